/*
 * Particle emitter variant that builds a tail emitter in place of the default one. It adds script
 * calls for orbit speed on each axis and reuses the parent's setters and dispatch for everything
 * else.
 */
package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.c3dengine.particle.TailParticle3DEmitter;
import com.engine.parser.lib.Theme3DProxy;

import theme_engine.script.CommandParser.ParameterObject;

public class ParticleTail extends ParticleEmitter {
	private static final String METHOD_SET_ORBIT_SPEED_X = "setOrbitSpeedX";
	private static final String METHOD_SET_ORBIT_SPEED_Y = "setOrbitSpeedY";
	private static final String METHOD_SET_ORBIT_SPEED_Z = "setOrbitSpeedZ";

	public ParticleTail(Theme3DProxy proxy, int maximum, int survivalDuration,
			float size) {
		super(proxy, maximum, survivalDuration, size);
	}
	
	/**
	 * Unlike the parent, this does not enable the default particle shape.
	 */
	@Override
	public void createParticle(int maximum, int survivalDuration, float size) {
		this.setTarget(TailParticle3DEmitter.make(maximum, survivalDuration, size));
		mParticle = (TailParticle3DEmitter) this.getTarget();
	}
	
	/**
	 * The cast holds because createParticle stores a TailParticle3DEmitter in mParticle.
	 */
	public void setOrbitSpeedX(float value) {
		((TailParticle3DEmitter)mParticle).setSpeedRX(value);
	}

	public void setOrbitSpeedY(float value) {
		((TailParticle3DEmitter)mParticle).setSpeedRY(value);
	}

	public void setOrbitSpeedZ(float value) {
		((TailParticle3DEmitter)mParticle).setSpeedRZ(value);
	}
	
	@Override
	public void setSpeedY(float speedY) {
		mParticle.setSpeedY(speedY);
	}
	
	@Override
	public void setSpeedZ(float speedZ) {
		mParticle.setSpeedZ(speedZ);
	}

	/**
	 * Orbit names return null. Other names fall to ParticleEmitter.dispatch, so the base speed and
	 * color calls still work.
	 */
	@Override
	public ParameterObject dispatch(String method, ParameterObject... params) {
		ParameterObject ret = null;
		if (METHOD_SET_ORBIT_SPEED_X.equals(method)) {
			setOrbitSpeedX(params[0].mFValue);
		} else if (METHOD_SET_ORBIT_SPEED_Y.equals(method)) {
			setOrbitSpeedY(params[0].mFValue);
		} else if (METHOD_SET_ORBIT_SPEED_Z.equals(method)) {
			setOrbitSpeedZ(params[0].mFValue);
		} else
			ret = super.dispatch(method, params);
		return ret;
	}
}
