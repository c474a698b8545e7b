// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.buffer;

import com.cmcm.gl.engine.texture.TextureManager;
import com.cmcm.gl.engine.vos.TextureElement;

/**
 * Owns one offscreen FrameBuffer. init() makes it, with a fresh texture id;
 * releaseAndDeleteBuffer() sets that id back to 0.
 */
public class FrameBufferTarget {

    private FrameBuffer mFrameBuffer;

    public void init(int width, int height) {
        TextureElement texture = new TextureElement(0);
        TextureManager.replaceTexture(texture, null, false);
        mFrameBuffer = new FrameBuffer(texture);
    }

    public void prepareBufferStart() {
    }

    public void prepareBuffer() {
    }

    /**
     * The buffer made by init(), or null before init().
     */
    public FrameBuffer getFrameBuffer() {
        return mFrameBuffer;
    }

    public void releaseAndDeleteBuffer() {
        if (mFrameBuffer != null) {
            TextureManager.deleteTexture(mFrameBuffer.texture());
        }
    }
}
