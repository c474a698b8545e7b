// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.matrix;

import com.cmcm.gl.engine.vos.Color4;

/**
 * Matrix and colour state of the renderer. This stand-in draws nothing, so every call does nothing.
 */
public class MatrixStack {

    public static void glPushMatrix() {
    }

    public static void glPopMatrix() {
    }

    public static void glResetMatrix(float[] matrix, float alpha) {
    }

    public static void glColor(float alpha, Color4 color) {
    }
}
