// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;

/**
 * Particles started at a point. It simulates nothing; every value set is kept in a public field.
 * Each start() stores the point and counts one more start.
 */
public class Particle3DDrag extends Object3dContainer {

    public int count;
    public float size;

    public boolean defaultParticleShape;
    public int[] particleColor;
    public int particleDuration;

    public float startX;
    public float startY;
    public float startZ;
    public int startCount;

    public float speedMaxX;
    public float speedMinX;
    public boolean speedAllowReverseX;
    public float speedMaxY;
    public float speedMinY;
    public boolean speedAllowReverseY;
    public float speedMaxZ;
    public float speedMinZ;
    public boolean speedAllowReverseZ;

    public Particle3DDrag(int count, float size) {
        this.count = count;
        this.size = size;
    }

    public void enableDefaultParticleShape() {
        defaultParticleShape = true;
    }

    public void setParticleColor(int[] colors) {
        particleColor = colors;
    }

    public void start(float x, float y, float z) {
        startX = x;
        startY = y;
        startZ = z;
        startCount++;
    }

    public void setSpeedParamX(float maxSpeed, float minSpeed, boolean allowReverse) {
        speedMaxX = maxSpeed;
        speedMinX = minSpeed;
        speedAllowReverseX = allowReverse;
    }

    public void setSpeedParamY(float maxSpeed, float minSpeed, boolean allowReverse) {
        speedMaxY = maxSpeed;
        speedMinY = minSpeed;
        speedAllowReverseY = allowReverse;
    }

    public void setSpeedParamZ(float maxSpeed, float minSpeed, boolean allowReverse) {
        speedMaxZ = maxSpeed;
        speedMinZ = minSpeed;
        speedAllowReverseZ = allowReverse;
    }

    public void setParticleDuration(int duration) {
        particleDuration = duration;
    }
}
