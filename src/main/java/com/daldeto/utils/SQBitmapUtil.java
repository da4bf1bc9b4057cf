package com.daldeto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class SQBitmapUtil {

    /**
     * Decodes a base64 image (without its "data:...," prefix); null when it is not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        // Malformed base64 throws IllegalArgumentException here; only bytes that are no image give
        // null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
