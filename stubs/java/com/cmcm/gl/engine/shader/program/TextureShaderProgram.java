// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.shader.program;

import com.cmcm.gl.engine.c3dengine.primitives.Object3d;

/**
 * A shader an Object3d draws with. Object3d calls onShaderCreated() once, on the first draw that
 * uses the shader, and onShaderBind(object) on every draw.
 */
public class TextureShaderProgram {

    public void onShaderCreated() {
    }

    public void onShaderBind(Object3d parent) {
    }
}
