// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.vos;

/**
 * A colour with 0..255 channels.
 */
public class Color4 {

    public int r;
    public int g;
    public int b;
    public int a;

    public Color4(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /**
     * Splits a packed 0xAARRGGBB value into its channels.
     */
    public Color4(int argb) {
        this.a = (argb >>> 24) & 0xff;
        this.r = (argb >>> 16) & 0xff;
        this.g = (argb >>> 8) & 0xff;
        this.b = argb & 0xff;
    }
}
