// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.shader.program;

import com.cmcm.gl.engine.c3dengine.primitives.Object3d;

/**
 * A shader built from vertex and fragment source text. Nothing is compiled: onShaderCreated()
 * only gives the program a fresh non-zero id.
 */
public class AdvanceShader extends TextureShaderProgram {

    private static int sNextId = 1;

    /**
     * The program id; 0 until onShaderCreated() runs.
     */
    public int id;

    private String mVertexShader;
    private String mFragmentShader;

    public AdvanceShader() {
    }

    public AdvanceShader(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public void setVertexShader(String vertexShader) {
        mVertexShader = vertexShader;
    }

    public void setFragmentShader(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    @Override
    public void onShaderCreated() {
        synchronized (AdvanceShader.class) {
            id = sNextId++;
        }
    }

    @Override
    public void onShaderBind(Object3d parent) {
    }
}
