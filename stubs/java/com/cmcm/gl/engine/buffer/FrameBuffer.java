// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.buffer;

import com.cmcm.gl.engine.vos.TextureElement;

/**
 * An offscreen buffer made by FrameBufferTarget.init. Its texture id is non-zero until the target
 * releases it.
 */
public class FrameBuffer {

    private final TextureElement mTexture;

    FrameBuffer(TextureElement texture) {
        mTexture = texture;
    }

    public int getTextureId() {
        return mTexture.getId();
    }

    TextureElement texture() {
        return mTexture;
    }
}
