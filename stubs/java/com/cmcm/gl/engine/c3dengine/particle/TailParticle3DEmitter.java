// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.particle;

/**
 * A particle emitter whose particles also orbit. The orbit speeds are kept in speedRX, speedRY and
 * speedRZ.
 */
public class TailParticle3DEmitter extends Particle3DEmitter {

    public float speedRX;
    public float speedRY;
    public float speedRZ;

    protected TailParticle3DEmitter(int maximum, int survivalDuration, float size) {
        super(maximum, survivalDuration, size);
    }

    public static TailParticle3DEmitter make(int maximum, int survivalDuration, float size) {
        return new TailParticle3DEmitter(maximum, survivalDuration, size);
    }

    public void setSpeedRX(float speed) {
        speedRX = speed;
    }

    public void setSpeedRY(float speed) {
        speedRY = speed;
    }

    public void setSpeedRZ(float speed) {
        speedRZ = speed;
    }
}
