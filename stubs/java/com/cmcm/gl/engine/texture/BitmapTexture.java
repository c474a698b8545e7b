// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

/**
 * A texture made from a bitmap. Its id is 0 until prepareTexture() runs.
 */
public class BitmapTexture {

    private final Bitmap mBitmap;
    private int mId;

    public BitmapTexture(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * Takes a fresh non-zero id on the first call; later calls keep it.
     */
    public void prepareTexture() {
        if (mId == 0) {
            mId = TextureManager.nextId();
        }
    }

    public int getID() {
        return mId;
    }
}
