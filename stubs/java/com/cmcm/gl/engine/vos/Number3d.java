// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.vos;

/**
 * A mutable 3D vector.
 */
public class Number3d {

    public float x;
    public float y;
    public float z;

    public Number3d() {
    }

    public Number3d(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setAll(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Sets x, y and z to 0.
     */
    public void reset() {
        x = 0;
        y = 0;
        z = 0;
    }

    /**
     * Rotates this vector about the X axis by the given angle in radians.
     */
    public void rotateX(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float newY = y * cos - z * sin;
        float newZ = y * sin + z * cos;
        y = newY;
        z = newZ;
    }

    /**
     * Rotates this vector about the Z axis by the given angle in radians.
     */
    public void rotateZ(float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float newX = x * cos - y * sin;
        float newY = x * sin + y * cos;
        x = newX;
        y = newY;
    }
}
