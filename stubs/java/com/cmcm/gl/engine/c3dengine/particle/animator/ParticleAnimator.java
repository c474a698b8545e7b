// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.particle.animator;

import com.cmcm.gl.engine.c3dengine.particle.ParticleItem;

/**
 * Moves one ParticleItem. Particle calls onAnimationUpdate() once per draw.
 */
public abstract class ParticleAnimator {

    private ParticleItem mParticleItem;

    public abstract void onAnimationUpdate();

    /**
     * The item this animator was set on with ParticleItem.setAnimator, or null.
     */
    public ParticleItem getParticleItem() {
        return mParticleItem;
    }

    /**
     * Called by ParticleItem.setAnimator.
     */
    public void setParticleItem(ParticleItem item) {
        mParticleItem = item;
    }
}
