/*
 * A builder that collects string parameters into a Bundle for FireBaseReport.logEvent.
 */
package com.veldavel.sq.report;

import android.os.Bundle;

public class FireBaseParams {

    private final Bundle mParams;

    private FireBaseParams(Builder builder) {
        // The built object holds the builder's Bundle itself, so param calls made on the builder
        // after build also change it.
        mParams = builder.params;
    }

    public Bundle getBundleParams() {
        return mParams;
    }

    public static class Builder {
        private final Bundle params = new Bundle();

        public Builder param1(String name,String value) {
            params.putString(name,value);
            return this;
        }
        /**
         * Like param1, this stores the first argument as the key and the second as the value; a
         * repeated key overwrites the earlier value.
         */
        public Builder param2(String content,String userName) {
            params.putString(content,userName);
            return this;
        }

        public FireBaseParams build() {

            return new FireBaseParams(this);
        }
    }
}
