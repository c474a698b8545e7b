// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

/**
 * A renewable texture whose bitmap comes from a BitmapCreater, asked once when the texture is
 * first prepared.
 */
public class O3DTexture extends RenewableTexture {

    public interface BitmapCreater {
        Bitmap create();
    }

    private final BitmapCreater mCreater;

    public O3DTexture(BitmapCreater creater) {
        mCreater = creater;
    }

    @Override
    protected Bitmap createBitmap() {
        return mCreater.create();
    }
}
