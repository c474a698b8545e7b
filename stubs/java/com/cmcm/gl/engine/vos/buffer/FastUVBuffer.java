// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.vos.buffer;

import java.nio.FloatBuffer;

/**
 * Texture coordinates, two floats (u, v) a vertex, kept in one float array.
 */
public class FastUVBuffer {

    private final float[] mData;
    private final FloatBuffer mBuffer;

    public FastUVBuffer(int numVertices) {
        mData = new float[numVertices * 2];
        mBuffer = FloatBuffer.wrap(mData);
    }

    /**
     * The backing array; writes to it are the UV data.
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
        return mData.length / 2;
    }

    public void flush() {
    }

    public void onDataChanged() {
    }
}
