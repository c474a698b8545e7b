// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.vos.TextureElement;

/**
 * A texture whose bitmap is made on demand. The first prepareTexture() creates the bitmap, once,
 * and gives the texture a fresh non-zero id. Object3d prepares it on the first draw that uses it.
 */
public abstract class RenewableTexture extends TextureElement {

    private Bitmap mBitmap;
    private boolean mPrepared;

    public RenewableTexture() {
        super(0);
    }

    /**
     * Makes the bitmap for this texture. Called once, from the first prepareTexture().
     */
    protected abstract Bitmap createBitmap();

    public void prepareTexture() {
        if (!mPrepared) {
            mPrepared = true;
            mBitmap = createBitmap();
            setId(TextureManager.nextId());
        }
    }

    /**
     * The bitmap made by the first prepareTexture(), or null before that.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
