// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.core;

/**
 * Screen and canvas sizes. The canvas origin is the screen centre with y pointing up, so the left
 * border is -width/2 and the top border is height/2. Defaults to 1080 x 1920.
 */
public class CanvasInfo {

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    public static float CANVAS_WIDTH;
    public static float CANVAS_HEIGHT;
    public static float CANVAS_BORDER_LEFT;
    public static float CANVAS_BORDER_RIGHT;
    public static float CANVAS_BORDER_TOP;
    public static float CANVAS_BORDER_BOTTOM;

    static {
        setScreenSize(1080, 1920);
    }

    /**
     * Host hook: sets the screen size and every canvas value derived from it.
     */
    public static void setScreenSize(int width, int height) {
        SCREEN_WIDTH = width;
        SCREEN_HEIGHT = height;
        CANVAS_WIDTH = width;
        CANVAS_HEIGHT = height;
        CANVAS_BORDER_LEFT = -width / 2f;
        CANVAS_BORDER_RIGHT = width / 2f;
        CANVAS_BORDER_TOP = height / 2f;
        CANVAS_BORDER_BOTTOM = -height / 2f;
    }

    /**
     * Scales a size given for a 1080-pixel-wide screen to the current screen width.
     */
    public static float xxhdpi(float value) {
        return value * SCREEN_WIDTH / 1080f;
    }
}
