// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.buffer;

/**
 * Binds frame buffers for drawing. This stand-in draws nothing, so both calls do nothing.
 */
public class FrameBufferManager {

    public static void bindFrameBuffer(FrameBuffer frameBuffer) {
    }

    public static void unbindFrameBufferTexture() {
    }
}
