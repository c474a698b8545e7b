// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.vos.buffer;

import java.nio.FloatBuffer;

/**
 * Floats of a fixed count a vertex, kept in one float array.
 */
public class FastFloatBuffer {

    private final float[] mData;
    private final FloatBuffer mBuffer;
    private final int mStride;

    protected FastFloatBuffer(int numVertices, int stride) {
        mData = new float[numVertices * stride];
        mBuffer = FloatBuffer.wrap(mData);
        mStride = stride;
    }

    /**
     * The backing array; writes to it are the data.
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
        return mData.length / mStride;
    }

    public void flush() {
    }

    public void onDataChanged() {
    }
}
