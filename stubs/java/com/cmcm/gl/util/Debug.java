// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.util;

import android.util.Log;

public class Debug {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
