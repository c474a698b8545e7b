// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.renderer;

public class GLRenderer {

    private static volatile int sFrame;

    /**
     * The number of the current frame; 0 until the host first calls nextFrame().
     */
    public static int getFrame() {
        return sFrame;
    }

    /**
     * Host hook: advances the frame number by one.
     */
    public static synchronized void nextFrame() {
        sFrame++;
    }
}
