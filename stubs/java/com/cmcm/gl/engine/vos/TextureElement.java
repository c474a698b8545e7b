// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.vos;

/**
 * A texture handle. Id 0 means no texture has been loaded.
 */
public class TextureElement {

    private int mId;

    public TextureElement(int id) {
        mId = id;
    }

    /**
     * The flag is accepted and not used by this stand-in.
     */
    public TextureElement(int id, boolean flag) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
