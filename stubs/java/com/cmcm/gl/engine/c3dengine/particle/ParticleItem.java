// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.particle;

import com.cmcm.gl.engine.c3dengine.particle.animator.ParticleAnimator;

/**
 * One particle of a Particle: its transform, size, alpha (0..255, starting at 255) and animator.
 */
public class ParticleItem {

    private float mAlpha = 255f;
    private ParticleAnimator mAnimator;

    private float mPositionX;
    private float mPositionY;
    private float mPositionZ;
    private float mRotationX;
    private float mRotationY;
    private float mRotationZ;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mScaleZ = 1f;
    private float mWidth;
    private float mHeight;

    public float alpha() {
        return mAlpha;
    }

    public void alpha(float alpha) {
        mAlpha = alpha;
    }

    public ParticleAnimator getAnimator() {
        return mAnimator;
    }

    /**
     * Also tells the animator that it drives this item.
     */
    public void setAnimator(ParticleAnimator animator) {
        mAnimator = animator;
        if (animator != null) {
            animator.setParticleItem(this);
        }
    }

    public float getPositionX() {
        return mPositionX;
    }

    public void setPositionX(float x) {
        mPositionX = x;
    }

    public float getPositionY() {
        return mPositionY;
    }

    public void setPositionY(float y) {
        mPositionY = y;
    }

    public float getPositionZ() {
        return mPositionZ;
    }

    public void setPositionZ(float z) {
        mPositionZ = z;
    }

    public float getRotationX() {
        return mRotationX;
    }

    public void setRotationX(float rotation) {
        mRotationX = rotation;
    }

    public float getRotationY() {
        return mRotationY;
    }

    public void setRotationY(float rotation) {
        mRotationY = rotation;
    }

    public float getRotationZ() {
        return mRotationZ;
    }

    public void setRotationZ(float rotation) {
        mRotationZ = rotation;
    }

    public void setScaleX(float scale) {
        mScaleX = scale;
    }

    public void setScaleY(float scale) {
        mScaleY = scale;
    }

    public void setScaleZ(float scale) {
        mScaleZ = scale;
    }

    public void width(float width) {
        mWidth = width;
    }

    public void height(float height) {
        mHeight = height;
    }
}
