// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.particle;

public interface IParticleEmitter {

    void enableDefaultParticleShape();

    void setParticleColor(int[] colors);

    void setCreateSpeed(int speed);

    void setSpeedX(float speed);

    void setSpeedY(float speed);

    void setSpeedZ(float speed);

    void setSpeedRangeX(float range);

    void setSpeedRangeY(float range);

    void setSpeedRangeZ(float range);

    void setSpeedReverseX(boolean reverse);

    void setSpeedReverseY(boolean reverse);

    void setSpeedReverseZ(boolean reverse);
}
