// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.texture;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.vos.TextureElement;

/**
 * Hands out texture ids from one counter. Ids start at 1, so 0 always means "no texture".
 */
public class TextureManager {

    private static int sNextId = 1;

    /**
     * Gives the element a fresh non-zero id. The bitmap is not uploaded anywhere.
     */
    public static void replaceTexture(TextureElement element, Bitmap bitmap, boolean recycle) {
        element.setId(nextId());
    }

    /**
     * Sets the element's id back to 0.
     */
    public static void deleteTexture(TextureElement element) {
        element.setId(0);
    }

    static synchronized int nextId() {
        return sNextId++;
    }
}
