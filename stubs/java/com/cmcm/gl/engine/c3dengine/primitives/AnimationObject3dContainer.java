// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.primitives;

/**
 * A container that plays frames: each draw advances the current frame by one.
 */
public class AnimationObject3dContainer extends Object3dContainer {

    private int mCurrentFrame;

    public AnimationObject3dContainer() {
        super();
    }

    @Override
    public void draw() {
        super.draw();
        mCurrentFrame++;
    }

    public void resetCurrentFrame() {
        mCurrentFrame = 0;
    }

    public int getCurrentFrame() {
        return mCurrentFrame;
    }
}
