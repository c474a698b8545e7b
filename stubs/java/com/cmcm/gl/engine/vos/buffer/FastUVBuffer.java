// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.vos.buffer;

/**
 * Texture coordinates, two floats (u, v) a vertex.
 */
public class FastUVBuffer extends FastFloatBuffer {

    public FastUVBuffer(int numVertices) {
        super(numVertices, 2);
    }
}
