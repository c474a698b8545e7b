// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.c3dengine.particle.animator.ParticleAnimator;
import com.cmcm.gl.engine.c3dengine.primitives.Object3d;

/**
 * A fixed pool of ParticleItems. Each draw calls onAnimationUpdate() on the animator of every
 * item that has one, in item order.
 */
public class Particle extends Object3d {

    private final ParticleItem[] mItems;

    /**
     * Makes count items, each a quad of four vertices.
     */
    public Particle(int count) {
        super(count * 4, count * 2);
        mItems = new ParticleItem[count];
        for (int i = 0; i < count; i++) {
            mItems[i] = new ParticleItem();
        }
    }

    public ParticleItem getItem(int index) {
        return mItems[index];
    }

    @Override
    public void draw() {
        super.draw();
        for (int i = 0; i < mItems.length; i++) {
            ParticleAnimator animator = mItems[i].getAnimator();
            if (animator != null) {
                animator.onAnimationUpdate();
            }
        }
    }
}
