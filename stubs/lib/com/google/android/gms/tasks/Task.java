// Stand-in for Google Play services tasks (com.google.android.gms.tasks): the outcome of a finished call.
package com.google.android.gms.tasks;

public abstract class Task<T> {

    /** The result, or the failure thrown as exceptionType when it is one. */
    public abstract <X extends Throwable> T getResult(Class<X> exceptionType) throws X;
}
