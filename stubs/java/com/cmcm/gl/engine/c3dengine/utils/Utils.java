// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;

public class Utils {

    /**
     * Converts screen pixels (origin top-left, y down) to scene coordinates (origin at the screen
     * centre, y up).
     */
    public static float[] conversionCoordinatesSG(float x, float y) {
        return new float[]{x - CanvasInfo.SCREEN_WIDTH / 2f, CanvasInfo.SCREEN_HEIGHT / 2f - y};
    }

    public static Bitmap makeBitmapFromResourceId(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
