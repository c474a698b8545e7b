/*
 * Moves the image inside this widget to follow a pair of angle-like inputs, scaled by an intensity
 * and capped by a maximum jump. Script calls reach setParallaxTranslate, setMaxJump and
 * setParallaxIntensity through dispatch, and parseObjectFromAttrs sets the last two from
 * attributes. Each translate turns the input into a fraction of the image size and writes it
 * straight into the image position. It skips a move that would flip an image near its edge to the
 * other side.
 */
package com.engine.parser.lib.widget;

import com.engine.parser.lib.Theme3DProxy;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class ParallaxImage extends Image {
	public static final String ATTR_PARALLAX_INTENSITY = "parallaxintensity"; // 视差效果强度
	public static final String METHOD_SET_PARALLAX_INTENSITY = "setParallaxIntensity";
	public static final String ATTR_MAXJUMP = "maxjump"; // 最大移动距离
	public static final String METHOD_MAXJUMP = "setMaxJump";
	public static final String METHOD_SET_PARALLAX_TRANSLATE = "setParallaxTranslate";
	private float mMaxJump = 0.75f;
	private float mParallaxIntensity = 1.0f;
	private float mLimitX = 0;
	private float mLimitY = 0;

	public ParallaxImage(Theme3DProxy proxy, float w, float h) {
		super(proxy, w, h);
	}

	public void setParallaxIntensity(float intensity) {
		mParallaxIntensity = intensity;
	}

	public void setMaxJump(float f) {
		mMaxJump = f;
	}

	/**
	 * Example with width 200, intensity 2 and max jump 0.75: x = π/2 becomes 0.5, then 1.0, is
	 * capped to 0.75, and sets position x to 150. Any input beyond ±0.75π on either axis is
	 * dropped before scaling.
	 */
	private void setParallaxTranslate(float x, float y) {
		x = (float) (x / Math.PI);
		y = (float) (y / Math.PI);
		if (x > 0.75 || x < (-0.75) || y > 0.75 || y < (-0.75))
			return;
		x *= mParallaxIntensity;
		y *= mParallaxIntensity;

		if (mMaxJump > 0) {
			// 如果超出偏移上限的话，则修改偏移值正好为上限值
			if (Math.abs(x) > mMaxJump) {
				// abs(x)/x is ±1, so the sign is kept; x cannot be zero here because mMaxJump is
				// positive.
				x = Math.abs(x) / x * mMaxJump;
			}
			if (Math.abs(y) > mMaxJump) {
				y = Math.abs(y) / y * mMaxJump;
			}
		}

		float newPostitionX = mImageWidth * x;
		float newPostitionY = mImageHeight * y;
		float prePositionX = mImage.position().x;
		float prePositionY = mImage.position().y;

		// Skip the move when the image sits near its edge and would jump to the opposite side
		if (Math.abs(Math.abs(prePositionX / (mImageWidth * mParallaxIntensity)) - 1) < 0.25
				&& newPostitionX * prePositionX < 0)
			return;
		// Like the x check above, this returns before any write, so neither axis moves. Example
		// with height 200 and intensity 1: a previous y of 190 gives a ratio of 0.95, within 0.25
		// of 1, so a new y of -50 is skipped.
		if (Math.abs(Math.abs(prePositionY / (mImageHeight * mParallaxIntensity)) - 1) < 0.25
				&& newPostitionY * prePositionY < 0)
			return;

		mImage.position().x = newPostitionX;
		mImage.position().y = newPostitionY;
	}

	@Override
	public ParameterObject dispatch(String method, ParameterObject... params) {
		if (METHOD_MAXJUMP.equals(method)) {
			setMaxJump(params[0].mFValue);
		} else if (METHOD_SET_PARALLAX_INTENSITY.equals(method)) {
			setParallaxIntensity(params[0].mFValue);
		} else if (METHOD_SET_PARALLAX_TRANSLATE.equals(method)) {
			setParallaxTranslate(params[0].mFValue, params[1].mFValue);
		}
		// Always forwards to the parent, even after handling one of these methods, and returns the
		// parent's result.
		return super.dispatch(method, params);
	}

	public static ParallaxImage parseObjectFromAttrs(
			Map<String, String> attrs, ParallaxImage parallaxImage) {
		if (parallaxImage == null || attrs == null)
			return parallaxImage;
		// Base attributes go through TextureSceneObject's parser. Text that is not a number makes
		// Float.parseFloat throw NumberFormatException.
		TextureSceneObject.parseObjectFromAttrs(attrs, parallaxImage);
		if (attrs.containsKey(ATTR_MAXJUMP)) {
			parallaxImage.setMaxJump(Float.parseFloat(attrs.get(ATTR_MAXJUMP)));
		}
		if (attrs.containsKey(ATTR_PARALLAX_INTENSITY)) {
			parallaxImage.setParallaxIntensity(Float.parseFloat(attrs
					.get(ATTR_PARALLAX_INTENSITY)));
		}
		return parallaxImage;
	}

}
