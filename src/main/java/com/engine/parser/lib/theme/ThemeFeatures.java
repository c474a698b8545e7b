/*
 * Process-wide static flags the launcher reads to learn which input the current theme handles.
 */
package com.engine.parser.lib.theme;

/**
 * What the loaded theme handles, for the launcher to read.
 */
public class ThemeFeatures {

    public static class Wallpaper {
        /**
         * Set when a theme handles onTouchMove, so the launcher passes moves on to it.
         */
        public static boolean onTouchMove = false;
    }
}
