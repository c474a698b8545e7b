// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;

/**
 * A particle emitter. It simulates nothing; every value set is kept in the public field of the
 * same name.
 */
public class Particle3DEmitter extends Object3dContainer implements IParticleEmitter {

    public int maximum;
    public int survivalDuration;
    public float size;

    public boolean defaultParticleShape;
    public int[] particleColor;
    public int createSpeed;

    public float speedX;
    public float speedY;
    public float speedZ;
    public float speedRangeX;
    public float speedRangeY;
    public float speedRangeZ;
    public boolean speedReverseX;
    public boolean speedReverseY;
    public boolean speedReverseZ;

    protected Particle3DEmitter(int maximum, int survivalDuration, float size) {
        this.maximum = maximum;
        this.survivalDuration = survivalDuration;
        this.size = size;
    }

    public static Particle3DEmitter make(int maximum, int survivalDuration, float size) {
        return new Particle3DEmitter(maximum, survivalDuration, size);
    }

    @Override
    public void enableDefaultParticleShape() {
        defaultParticleShape = true;
    }

    @Override
    public void setParticleColor(int[] colors) {
        particleColor = colors;
    }

    @Override
    public void setCreateSpeed(int speed) {
        createSpeed = speed;
    }

    @Override
    public void setSpeedX(float speed) {
        speedX = speed;
    }

    @Override
    public void setSpeedY(float speed) {
        speedY = speed;
    }

    @Override
    public void setSpeedZ(float speed) {
        speedZ = speed;
    }

    @Override
    public void setSpeedRangeX(float range) {
        speedRangeX = range;
    }

    @Override
    public void setSpeedRangeY(float range) {
        speedRangeY = range;
    }

    @Override
    public void setSpeedRangeZ(float range) {
        speedRangeZ = range;
    }

    @Override
    public void setSpeedReverseX(boolean reverse) {
        speedReverseX = reverse;
    }

    @Override
    public void setSpeedReverseY(boolean reverse) {
        speedReverseY = reverse;
    }

    @Override
    public void setSpeedReverseZ(boolean reverse) {
        speedReverseZ = reverse;
    }
}
