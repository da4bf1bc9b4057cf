// Stand-in for the Facebook SDK (com.facebook): routes activity results to Facebook callbacks. The
// stand-in's share dialog never starts an activity for a result, so it handles none.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
