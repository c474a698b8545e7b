/*
 * Wraps a drag-type particle effect as a scriptable scene object. The effect is made in the
 * constructor, handed to the parent as its target and kept in mParticle. dispatch maps script
 * names onto setters for per-axis speed ranges, colors and duration, and onto start, which
 * launches particles from a point on the z = 0 plane. Every call, matched or not, is then passed
 * to the parent's dispatch.
 */
package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.c3dengine.particle.Particle3DDrag;
import com.engine.parser.lib.Theme3DProxy;

import theme_engine.script.CommandParser.ParameterObject;

public class ParticlePoint extends TextureSceneObject {
	public static final String METHOD_SET_SPEED_PARAM_X = "setSpeedParamX";
	public static final String METHOD_SET_SPEED_PARAM_Y = "setSpeedParamY";
	public static final String METHOD_SET_SPEED_PARAM_Z = "setSpeedParamZ";
	public static final String METHOD_SET_PARTICLE_COLOR = "setParticleColor";
	public static final String METHOD_SET_PARTICLE_DURATION = "setParticleDuration";
	public static final String METHOD_START = "start";
	
	public static final String ATTR_SIZE = "size";
	public static final String ATTR_COUNT = "count";
	public static final String ATTR_DURATION = "duration";
	private Particle3DDrag mParticle;
	
	public ParticlePoint(Theme3DProxy proxy, int count, float size) {
		super(proxy, new Particle3DDrag(count, size));
		// Read back from getTarget, so mParticle and the target are the same instance.
		mParticle = (Particle3DDrag) getTarget();
		mParticle.enableDefaultParticleShape();
	}
	
	public void setParticleColor(int[] colors){
		mParticle.setParticleColor(colors);
	}
	
	public void start(float x, float y){
		mParticle.start(x, y, 0);
	}
	
	/**
	 * Argument order is max speed, then min speed, then whether the direction may flip.
	 */
	public void setSpeedParamX(float maxSpeed, float minSpeed, boolean allowReverse){
		mParticle.setSpeedParamX(maxSpeed, minSpeed, allowReverse);
	}
	
	public void setSpeedParamY(float maxSpeed, float minSpeed, boolean allowReverse){
		mParticle.setSpeedParamY(maxSpeed, minSpeed, allowReverse);
	}
	
	public void setSpeedParamZ(float maxSpeed, float minSpeed, boolean allowReverse){
		mParticle.setSpeedParamZ(maxSpeed, minSpeed, allowReverse);
	}
	
	public void setParticleDuration(int durationTime){
		mParticle.setParticleDuration(durationTime);
	}

	/**
	 * The speed branches need three params (two numbers and a flag) and start needs two numbers,
	 * so fewer params throw ArrayIndexOutOfBoundsException. The parent's result is returned even
	 * after a branch ran.
	 */
	@Override
	public ParameterObject dispatch(String method, ParameterObject... params) {
		if(METHOD_SET_SPEED_PARAM_X.equals(method)){
			setSpeedParamX(params[0].mFValue, params[1].mFValue, params[2].mBValue);
		}else if(METHOD_SET_SPEED_PARAM_Y.equals(method)){
			setSpeedParamY(params[0].mFValue, params[1].mFValue, params[2].mBValue);
		}else if(METHOD_SET_SPEED_PARAM_Z.equals(method)){
			setSpeedParamZ(params[0].mFValue, params[1].mFValue, params[2].mBValue);
		}else if(METHOD_SET_PARTICLE_COLOR.equals(method)){
			setParticleColor(params[0].mIAValue);
		}else if(METHOD_SET_PARTICLE_DURATION.equals(method)){
			// The cast truncates, so 1500.7 becomes 1500.
			setParticleDuration((int) params[0].mFValue);
		}else if(METHOD_START.equals(method)){
			start(params[0].mFValue,params[1].mFValue);
		}
		return super.dispatch(method, params);
	}
}
