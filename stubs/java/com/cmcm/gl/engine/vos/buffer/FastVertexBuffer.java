// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.vos.buffer;

import java.nio.FloatBuffer;

/**
 * Vertex positions, three floats (x, y, z) a vertex, kept in one float array.
 */
public class FastVertexBuffer {

    private final float[] mData;
    private final FloatBuffer mBuffer;

    public FastVertexBuffer(int numVertices) {
        mData = new float[numVertices * 3];
        mBuffer = FloatBuffer.wrap(mData);
    }

    /**
     * The backing array; writes to it are the vertex data.
     */
    public float[] getFastBuffer() {
        return mData;
    }

    /**
     * A FloatBuffer over the same array as getFastBuffer(). The same buffer is returned each time.
     */
    public FloatBuffer buffer() {
        return mBuffer;
    }

    /**
     * The number of vertices.
     */
    public int size() {
        return mData.length / 3;
    }

    public void flush() {
    }

    public void onDataChanged() {
    }
}
