/*
 * Static store of the app context and the display size in pixels, filled by initSysSettings and
 * read by the wallpaper bitmap code.
 */
package com.engine.parser.lib.widget.livewallpaper;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Process-wide context and screen size for the live wallpaper classes. The values stay 0 and
 * null until initSysSettings is called with a context.
 */
public class KSystemUtils {

    private static Context sContext;
    private static int sScreenWidth;
    private static int sScreenHeight;

    private KSystemUtils() {
    }

    /**
     * Keeps the context and reads the display size in pixels from its resources.
     */
    public static void initSysSettings(Context context) {
        // A later call replaces the context and both sizes with values from the new context.
        sContext = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The pixel sizes follow the orientation current at this call, so after a rotation they
        // are out of date until initSysSettings runs again.
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }
}
