/*
 * Wraps an engine particle emitter as a scriptable scene object. The constructor builds the
 * emitter through createParticle, which subclasses override to pick another emitter type. The
 * emitter is stored both as the scene object's target and in mParticle. Script calls come in
 * through dispatch and are matched by name onto setters that forward straight to the emitter,
 * while unmatched names go to the parent's dispatch.
 */
package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.c3dengine.particle.IParticleEmitter;
import com.cmcm.gl.engine.c3dengine.particle.Particle3DEmitter;
import com.engine.parser.lib.Theme3DProxy;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class ParticleEmitter extends TextureSceneObject {
	private static final String METHOD_SET_SPEED_X = "setSpeedX";
	private static final String METHOD_SET_SPEED_Y = "setSpeedY";
	private static final String METHOD_SET_SPEED_Z = "setSpeedZ";
	private static final String METHOD_SET_SPEED_RANGE_X = "setSpeedRangeX";
	private static final String METHOD_SET_SPEED_RANGE_Y = "setSpeedRangeY";
	private static final String METHOD_SET_SPEED_RANGE_Z = "setSpeedRangeZ";
	private static final String METHOD_SET_SPEED_REVER_X = "setSpeedReverX";
	private static final String METHOD_SET_SPEED_REVER_Y = "setSpeedReverY";
	private static final String METHOD_SET_SPEED_REVER_Z = "setSpeedReverZ";
	private static final String METHOD_SET_PARTICLE_COLOR = "setParticleColor";
	private static final String METHOD_SET_PARTICLE_SPEED = "setParticleSpeed";
	public static final String ATTR_MAXIMUM = "maximum";
	public static final String ATTR_SIZE = "size";
	public static final String ATTR_SURVIVALDURATION = "survivalDuration";
	/**
	 * Set only by createParticle; every setter here dereferences it.
	 */
	protected IParticleEmitter mParticle;

	public ParticleEmitter(Theme3DProxy proxy, int maximum,
			int survivalDuration, float size) {
		super(proxy);
		// Runs during construction, so a subclass override runs before that subclass's own
		// constructor body.
		createParticle(maximum, survivalDuration, size);
	}

	public void createParticle(int maximum, int survivalDuration, float size) {
		// The emitter is made the target and then read back, so getTarget and mParticle refer to
		// the same object.
		this.setTarget(Particle3DEmitter.make(maximum, survivalDuration, size));
		mParticle = (Particle3DEmitter) this.getTarget();
		mParticle.enableDefaultParticleShape();
	}

	public void setParticleColor(int[] colors) {
		mParticle.setParticleColor(colors);
	}

	public void setParticleSpeed(int speed) {
		mParticle.setCreateSpeed(speed);
	}

	public void setSpeedX(float speedX) {
		mParticle.setSpeedX(speedX);
	}

	public void setSpeedY(float speedY) {
		mParticle.setSpeedY(speedY);
	}

	public void setSpeedZ(float speedZ) {
		mParticle.setSpeedZ(speedZ);
	}

	public void setSpeedRangeX(float rangeX) {
		mParticle.setSpeedRangeX(rangeX);
	}

	public void setSpeedRangeY(float rangeY) {
		mParticle.setSpeedRangeY(rangeY);
	}

	public void setSpeedRangeZ(float rangeZ) {
		mParticle.setSpeedRangeZ(rangeZ);
	}

	public void setSpeedReverX(boolean isReverX) {
		mParticle.setSpeedReverseX(isReverX);
	}

	public void setSpeedReverY(boolean isReverY) {
		mParticle.setSpeedReverseY(isReverY);
	}

	public void setSpeedReverZ(boolean isReverZ) {
		mParticle.setSpeedReverseZ(isReverZ);
	}

	@Override
	public ParameterObject dispatch(String method, ParameterObject... params) {
		ParameterObject ret = null;
		if (METHOD_SET_SPEED_X.equals(method)) {
			setSpeedX(params[0].mFValue);
		} else if (METHOD_SET_SPEED_RANGE_X.equals(method)) {
			setSpeedRangeX(params[0].mFValue);
		} else if (METHOD_SET_SPEED_REVER_X.equals(method)) {
			setSpeedReverX(params[0].mBValue);
		} else if (METHOD_SET_SPEED_Y.equals(method)) {
			setSpeedY(params[0].mFValue);
		} else if (METHOD_SET_SPEED_RANGE_Y.equals(method)) {
			setSpeedRangeY(params[0].mFValue);
		} else if (METHOD_SET_SPEED_REVER_Y.equals(method)) {
			setSpeedReverY(params[0].mBValue);
		} else if (METHOD_SET_SPEED_Z.equals(method)) {
			setSpeedZ(params[0].mFValue);
		} else if (METHOD_SET_SPEED_RANGE_Z.equals(method)) {
			setSpeedRangeZ(params[0].mFValue);
		} else if (METHOD_SET_SPEED_REVER_Z.equals(method)) {
			setSpeedReverZ(params[0].mBValue);
		} else if (METHOD_SET_PARTICLE_COLOR.equals(method)) {
			setParticleColor(params[0].mIAValue);
		} else if (METHOD_SET_PARTICLE_SPEED.equals(method)) {
			// The cast drops the fraction, so a script value of 2.9 arrives as 2.
			setParticleSpeed((int) params[0].mFValue);
		} else
			ret = super.dispatch(method, params);
		return ret;
	}

	public static ParticleEmitter parseObjectFromAttrs(
			Map<String, String> attrs, ParticleEmitter particleEmitter) {
		// Adds no attributes of its own, so the maximum, size and survivalDuration names are not
		// read here. The base parser's result is cast back to this type.
		return (ParticleEmitter) TextureSceneObject.parseObjectFromAttrs(attrs, particleEmitter);
	}
}
