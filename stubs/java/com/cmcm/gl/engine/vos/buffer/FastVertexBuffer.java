// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.vos.buffer;

/**
 * Vertex positions, three floats (x, y, z) a vertex.
 */
public class FastVertexBuffer extends FastFloatBuffer {

    public FastVertexBuffer(int numVertices) {
        super(numVertices, 3);
    }
}
