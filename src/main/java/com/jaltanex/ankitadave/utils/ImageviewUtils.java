/*
 * Loads a drawable downscaled by a power of two: a bounds-only first decode reads its size, then a
 * second decode applies the chosen sample size.
 */
package com.jaltanex.ankitadave.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageviewUtils {

    /**
     * Decodes a drawable at the largest power-of-two reduction that still covers the given size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sampleSize = 1;
        // Doubles while both halved sides still reach the request: 4000x3000 asking 500x500 stops
        // at 4, giving 1000x750.
        while (options.outHeight / (sampleSize * 2) >= reqHeight && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
