/*
 * Static, process-wide mailbox between the launcher and the theme. The launcher's setters write
 * touch, click, icon-drag, effect and fling state, and the theme's getters read it every frame.
 * Each field is volatile, so a write is visible to the drawing thread without locks, but a pair
 * such as x and y is not updated as one step. A click stays set until resetClickEventState clears
 * it, so every poll sees it until then.
 */
package com.engine.parser.lib.theme;

/**
 * What the launcher reports: touch, click, icon drag, the desktop effect and the fling mode. The
 * launcher sets it from its own thread, and the theme polls it once a frame. Coordinates are
 * screen pixels.
 */
public class EffectInfoManager {

    private static volatile boolean sTouched;
    private static volatile float sTouchX;
    private static volatile float sTouchY;

    private static volatile boolean sClicked;
    /**
     * Each click replaces the array rather than filling it in, so an array a reader already holds
     * keeps its two values.
     */
    private static volatile float[] sClickPosition = new float[2];

    private static volatile boolean sIconDraging;
    private static volatile float sDragIconStartX;
    private static volatile float sDragIconStartY;
    private static volatile float sDragIconCurrentX;
    private static volatile float sDragIconCurrentY;

    private static volatile boolean sEffectRunning;
    private static volatile int sFlingModeState;

    public static boolean isTouched() {
        return sTouched;
    }

    public static float touchX() {
        return sTouchX;
    }

    public static float touchY() {
        return sTouchY;
    }

    public static boolean isClicked() {
        return sClicked;
    }

    /**
     * Returns the stored array itself, which still holds the last click after
     * resetClickEventState.
     */
    public static float[] getClickPosition() {
        return sClickPosition;
    }

    public static void resetClickEventState() {
        sClicked = false;
    }

    public static boolean isIconDraging() {
        return sIconDraging;
    }

    public static float dragIconStartX() {
        return sDragIconStartX;
    }

    public static float dragIconStartY() {
        return sDragIconStartY;
    }

    public static float dragIconCurrentX() {
        return sDragIconCurrentX;
    }

    public static float dragIconCurrentY() {
        return sDragIconCurrentY;
    }

    public static boolean isEffectRunning() {
        return sEffectRunning;
    }

    /**
     * 0 shows the effect core and 3 fades it out.
     */
    public static int flingModeState() {
        return sFlingModeState;
    }

    /**
     * A finger is down, or has moved, at (x, y).
     */
    public static void touch(float x, float y) {
        // The coordinates are written before the flag, so a reader that sees this call's sTouched
        // also sees at least this call's x and y.
        sTouchX = x;
        sTouchY = y;
        sTouched = true;
    }

    /**
     * The finger is lifted; the last position is kept for the up event.
     */
    public static void touchUp() {
        sTouched = false;
    }

    public static void click(float x, float y) {
        // The position is stored before the flag for the same reason as in touch: a reader that
        // sees sClicked set also sees this click's position.
        sClickPosition = new float[] { x, y };
        sClicked = true;
    }

    /**
     * An icon is dragged from its start point and now stands at the current point.
     */
    public static void iconDrag(float startX, float startY, float currentX, float currentY) {
        sDragIconStartX = startX;
        sDragIconStartY = startY;
        sDragIconCurrentX = currentX;
        sDragIconCurrentY = currentY;
        // The flag is written last, so a reader that sees the drag start also sees the four
        // coordinates written here.
        sIconDraging = true;
    }

    public static void iconDragEnd() {
        sIconDraging = false;
    }

    public static void setEffectRunning(boolean running) {
        sEffectRunning = running;
    }

    public static void setFlingModeState(int state) {
        sFlingModeState = state;
    }
}
