/*
 * Drives one particle of a 3D live-wallpaper particle system frame by frame. Callers configure
 * start position, speeds, gravity, spin, size and fade timings through the setters, and
 * onAnimationUpdate then advances the particle once per frame. The first update seeds the item
 * from the start values via initParticleItem. Later updates move and spin it, apply gravity, and
 * step its alpha through fade-in, steady and fade-out phases counted in frames. Updating stops
 * once the particle leaves the screen or outlives mLifeTime, and the ready-to-die and already-dead
 * flags let the owner see that and recycle it.
 */
package com.engine.parser.lib.widget.livewallpaper.particle;

import com.cmcm.gl.engine.c3dengine.particle.ParticleItem;
import com.cmcm.gl.engine.c3dengine.particle.animator.ParticleAnimator;
import com.cmcm.gl.engine.vos.Color4;
import com.engine.parser.lib.widget.livewallpaper.KSystemUtils;
import com.engine.parser.lib.widget.livewallpaper.LiveWallpaperConstants;

public class ParticleSystem3DAnimator extends ParticleAnimator
{
	private float mStartPosX = 0.0F;
	private float mStartPosY = 0.0F;
	private float mStartPosZ = 0.0F;

	private int mLifeTime = 0;

	private float mStartRotation = 0.0F;
	private float mEndRotation = 0.0F;

	private float mStartSpeedX = 0;
	private float mStartSpeedY = 0;
	private float mStartSpeedZ = 0;
	private Color4 mStartColor = new Color4(255, 255, 255, 0);
	private Color4 mEndColor = new Color4(255, 255, 255, 0);
	private float mStartScale = 1.0F;
	private float mEndScale = 1.0F;

	private float mGravityX = 0.0F;
	private float mGravityY = 0.0f;
	private float mGravityZ = 0.0f;

	private float mSpeedX = mStartSpeedX;
	private float mSpeedY = mStartSpeedY;
	private float mSpeedZ = mStartSpeedZ;

	private int mCurrentFrameCount = 0;
	/**
	 * Refetched at each animating update and in initParticleItem; killParticleItem uses whatever
	 * was fetched last.
	 */
	private ParticleItem mParticleItem = getParticleItem();

	/**
	 * Set when the particle leaves the screen or its life ends; it halts onAnimationUpdate until
	 * killParticleItem or initParticleItem clears it.
	 */
	private boolean mIsParticleReadytoDie = false;
	/**
	 * Set only by killParticleItem and cleared by initParticleItem; here it is only read through
	 * its getter.
	 */
	private boolean mIsParticleAlreadyDead = false;
	/**
	 * False until the first update has run initParticleItem, so that update seeds the item instead
	 * of moving it.
	 */
	private boolean mIsAnimatorReady = false;
	private boolean mIsPaused = false;

	/**
	 * When true, leaving the centered screen rectangle ends the particle early; see
	 * isParticleItemOutofScreen.
	 */
	private boolean mIsAutoDisappearedIfOutofScreen = true;

	@Override
	public void onAnimationUpdate()
	{
		// Paused or finished particles are left exactly as they are; nothing moves or fades.
		if ((!mIsPaused) && (!mIsParticleReadytoDie))
		{
			if (!mIsAnimatorReady)
			{
				initParticleItem();
				mIsAnimatorReady = true;
			}
			else
			{
				mParticleItem = getParticleItem();
				if (isParticleItemOutofScreen(mParticleItem.getPositionX(), mParticleItem.getPositionY()))
				{
					// The item is hidden and flagged at once, and the frame counter is reset,
					// skipping the rest of this frame's motion.
					mParticleItem.alpha(0.0F);
					mIsParticleReadytoDie = true;
					mCurrentFrameCount = 0;
					return;
				}
				float rotation;
				if (mFloatingSpeedX != 0)
				{
					// Every 60 frames (frames 0, 60, 120, ...) a coin flip decides whether to draw
					// a new horizontal drift speed from the base value and variance.
					if ((mCurrentFrameCount % 60) == 0)
					{
						if (LiveWallpaperConstants.getRandomResultbyProbability(0.5f))
						{
							mSpeedX = LiveWallpaperConstants.getValuesByBasicvalueAndVariance(
									mFloatingSpeedX, mFloatingSpeedXVariance);

							// Flipping the sign when the item is at or right of mStartPosX means a
							// positive draw pushes it back toward its start, so the drift stays
							// around that x.
							if (mParticleItem.getPositionX() >= mStartPosX)
								mSpeedX = -mSpeedX;
						}
					}
				}
				// Gravity acts as a per-frame acceleration added after any drift reset, so on a
				// reset frame the speed is the drawn value plus gravity.
				mSpeedX += mGravityX;
				mSpeedY += mGravityY;
				mSpeedZ += mGravityZ;

				if (mAngularSpeedX != 0)
				{
					rotation = mParticleItem.getRotationX();

					// Only angles above 360 are wrapped, by one subtraction before the spin is
					// added; negative angles from a negative spin speed are not wrapped.
					if (rotation > 360.0F)
					{
						rotation -= 360.0F;
					}
					mParticleItem.setRotationX((rotation + mAngularSpeedX));
				}

				if (mAngularSpeedY != 0)
				{
					rotation = mParticleItem.getRotationY();

					if (rotation > 360.0F)
					{
						rotation -= 360.0F;
					}

					mParticleItem.setRotationY((rotation + mAngularSpeedY));
				}

				if (mAngularSpeedZ != 0)
				{
					rotation = mParticleItem.getRotationZ();

					if (rotation > 360.0F)
					{
						rotation -= 360.0F;
					}

					mParticleItem.setRotationZ((rotation + mAngularSpeedZ));
				}

				// Position moves by the speed just updated, so this frame's step already includes
				// gravity.
				mParticleItem.setPositionX(mParticleItem.getPositionX() + mSpeedX);
				mParticleItem.setPositionY(mParticleItem.getPositionY() + mSpeedY);
				mParticleItem.setPositionZ(mParticleItem.getPositionZ() + mSpeedZ);

				// Frames left for the steady phase between the fades. Example: life 300, fade-in
				// 30 and fade-out 60 give 210, so frames 0-29 fade in, frames 30-239 keep their
				// alpha, frames 240-299 fade out and frame 300 ends the particle.
				int normalStateLifeFrameCount = mLifeTime - (mFadingInAnimationTime + mFadingOutAnimationTime);
				if (mCurrentFrameCount < mFadingInAnimationTime)
				{
					// Each fade-in frame raises alpha by 255 / mFadingInAnimationTime, e.g. 8.5
					// for 30 frames; the helper does not read the first argument.
					updateParticleItemInAnimationState(mFadingInAnimationTime - mCurrentFrameCount,
							mFadingInAnimationTime, true);
				}
				else if ((mCurrentFrameCount < mFadingInAnimationTime)
						|| (mCurrentFrameCount >= mFadingInAnimationTime + normalStateLifeFrameCount))
				{
					// Reached once the count is at least mLifeTime - mFadingOutAnimationTime;
					// frames between the fade-in and this point leave alpha untouched.
					if (mCurrentFrameCount < mLifeTime)
					{
						updateParticleItemInAnimationState(
								mCurrentFrameCount - normalStateLifeFrameCount - mFadingInAnimationTime,
								mFadingOutAnimationTime, false);
					}
					else
					{
						// With no fade-out, the particle goes straight from its steady alpha to
						// hidden at mLifeTime.
						mIsParticleReadytoDie = true;
						mParticleItem.alpha(0.0F);
					}
				}
				// The counter advances only on animating frames, so a pause stretches the lifetime
				// instead of consuming it.
				mCurrentFrameCount += 1;
			}
		}
	}

	/**
	 * Resets the item to the configured start state: size, rotation, start speeds, position, alpha
	 * and a uniform scale, plus a zeroed frame count and cleared flags. It clears
	 * mIsAnimatorReady, so if called outside onAnimationUpdate, the next update runs it again
	 * before animating.
	 */
	public void initParticleItem()
	{
		mParticleItem = getParticleItem();

		mParticleItem.width(mItemWidth);
		mParticleItem.height(mItemHeight);

		// X and Y rotations are zeroed; Z is zeroed and then given mStartRotation.
		mParticleItem.setRotationX(0.0F);
		mParticleItem.setRotationY(0.0F);
		mParticleItem.setRotationZ(0.0F);

		mParticleItem.setRotationZ(mStartRotation);

		mSpeedX = mStartSpeedX;
		mSpeedY = mStartSpeedY;
		mSpeedZ = mStartSpeedZ;

		mParticleItem.setPositionX(mStartPosX);
		mParticleItem.setPositionY(mStartPosY);
		mParticleItem.setPositionZ(mStartPosZ);

		// Alpha starts from the start colour's alpha component, and the fade steps add to or
		// subtract from this value.
		mParticleItem.alpha(mStartColor.a);
		mParticleItem.setScaleX(mStartScale);
		mParticleItem.setScaleY(mStartScale);
		mParticleItem.setScaleZ(mStartScale);

		mCurrentFrameCount = 0;

		this.mIsParticleReadytoDie = false;
		this.mIsParticleAlreadyDead = false;
		this.mIsAnimatorReady = false;
	}

	/**
	 * Hides the item and marks it dead, clearing ready-to-die so that flag no longer blocks
	 * onAnimationUpdate; position and speed are left for initParticleItem to reset.
	 */
	public void killParticleItem()
	{
		mParticleItem.alpha(0.0F);
		mCurrentFrameCount = 0;
		mIsParticleAlreadyDead = true;
		mIsParticleReadytoDie = false;
	}

	/**
	 * Coordinates are centered on the screen: with a 1080-pixel width, an x outside -540..540 is
	 * off-screen. Z is not checked, and the result is false whenever auto-disappear is off.
	 */
	private boolean isParticleItemOutofScreen(float x, float y)
	{
		boolean outOfScreen = false;
		if (mIsAutoDisappearedIfOutofScreen)
		{
			int screenWidth = KSystemUtils.getScreenWidth();
			int screenHeight = KSystemUtils.getScreenHeight();

			if ((x < -screenWidth / 2) || (x > screenWidth / 2) || (y < -screenHeight / 2) || (y > screenHeight / 2))
				outOfScreen = true;
		}
		return outOfScreen;
	}

	/**
	 * Steps alpha by one frame's share of 255, upward for fade-in and downward for fade-out; only
	 * totalAnimationFrames and the direction affect the alpha change.
	 */
	private void updateParticleItemInAnimationState(int animationFrameCount, int totalAnimationFrames, boolean isAnimationIn)
	{
		float alphaChangePerFrame = 255.0F / totalAnimationFrames;
		float sizeScaleChangePerFrame = 1.0F / totalAnimationFrames;

		if (!isAnimationIn)
		{
			alphaChangePerFrame = -alphaChangePerFrame;
			sizeScaleChangePerFrame = -sizeScaleChangePerFrame;
		}

		mParticleItem.alpha(mParticleItem.alpha() + alphaChangePerFrame);
	}

	public void setStartPosX(float startPosX)
	{
		mStartPosX = startPosX;
	}

	public void setStartPosY(float startPosY)
	{
		mStartPosY = startPosY;
	}

	public void setSpeedVariance(float speedVariance)
	{
		mSpeedVariance = speedVariance;
	}

	public void setFloatingSpeedX(float floatingSpeedX)
	{
		mFloatingSpeedX = floatingSpeedX;
	}

	public void setFloatingSpeedY(float floatingSpeedY)
	{
		mFloatingSpeedY = floatingSpeedY;
	}

	public void setGravityX(float gravityX)
	{
		mGravityX = gravityX;
	}

	public void setGravityY(float gravityY)
	{
		mGravityY = gravityY;
	}

	/**
	 * Total lifetime in animating frames, counted from the first update after initialization.
	 */
	public void setLifeTime(int lifeTime)
	{
		mLifeTime = lifeTime;
	}

	public void setStartSpeedX(float startSpeedX)
	{
		mStartSpeedX = startSpeedX;
	}

	public void setStartSpeedY(float startSpeedY)
	{
		mStartSpeedY = startSpeedY;
	}

	public void setStartSpeedZ(float startSpeedZ)
	{
		mStartSpeedZ = startSpeedZ;
	}

	public boolean ismIsPaused()
	{
		return mIsPaused;
	}

	public void setIsPaused(boolean isPaused)
	{
		mIsPaused = isPaused;
	}

	public boolean ismIsParticleReadytoDie()
	{
		return mIsParticleReadytoDie;
	}

	public boolean ismIsParticleAlreadyDead()
	{
		return mIsParticleAlreadyDead;
	}

	public void setFloatingSpeedXVariance(float floatingSpeedXVariance)
	{
		mFloatingSpeedXVariance = floatingSpeedXVariance;
	}

	public void setFloatingSpeedYVariance(float floatingSpeedYVariance)
	{
		mFloatingSpeedYVariance = floatingSpeedYVariance;
	}

	public void setItemWidth(int itemWidth)
	{
		mItemWidth = itemWidth;
	}

	public void setItemHeight(int itemHeight)
	{
		mItemHeight = itemHeight;
	}

	/**
	 * Frame count of the fade-in; together with the fade-out, it is subtracted from mLifeTime to
	 * size the steady phase.
	 */
	public void setFadingInAnimationTime(int fadingInAnimationTime)
	{
		mFadingInAnimationTime = fadingInAnimationTime;
	}

	public void setFadingOutAnimationTime(int fadingOutAnimationTime)
	{
		mFadingOutAnimationTime = fadingOutAnimationTime;
	}

	public void setStartRotation(float startRotation)
	{
		mStartRotation = startRotation;
	}

	public void setEndRotation(float endRotation)
	{
		mEndRotation = endRotation;
	}

	public void setGravityZ(float gravityZ)
	{
		mGravityZ = gravityZ;
	}

	public void setStartColor(Color4 startColor)
	{
		mStartColor = startColor;
	}

	public void setEndColor(Color4 endColor)
	{
		mEndColor = endColor;
	}

	public void setStartScale(float startScale)
	{
		mStartScale = startScale;
	}

	public void setEndScale(float endScale)
	{
		mEndScale = endScale;
	}

	public void setStartPosZ(float startPosZ)
	{
		mStartPosZ = startPosZ;
	}

	public void setAngularSpeedX(float angularSpeedX)
	{
		mAngularSpeedX = angularSpeedX;
	}

	public void setAngularSpeedY(float angularSpeedY)
	{
		mAngularSpeedY = angularSpeedY;
	}

	public void setAngularSpeedZ(float angularSpeedZ)
	{
		mAngularSpeedZ = angularSpeedZ;
	}

	public void setIsAutoDisappearedIfOutofScreen(boolean isAutoDisappearedIfOutofScreen)
	{
		mIsAutoDisappearedIfOutofScreen = isAutoDisappearedIfOutofScreen;
	}

	private float mAngularSpeedX;
	private float mAngularSpeedY;
	private float mAngularSpeedZ;
	private float mSpeedVariance;
	private float mFloatingSpeedXVariance;
	private float mFloatingSpeedYVariance;
	/**
	 * Default size of 30 by 30, applied to the item by initParticleItem.
	 */
	private int mItemWidth = 30;
	private int mItemHeight = 30;
	private int mFadingInAnimationTime = 0;
	private int mFadingOutAnimationTime = 0;

	/**
	 * Zero turns off the periodic horizontal drift reset in onAnimationUpdate.
	 */
	private float mFloatingSpeedX = 0;
	private float mFloatingSpeedY = 0;
}
