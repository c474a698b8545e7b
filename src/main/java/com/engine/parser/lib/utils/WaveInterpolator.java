/*
 * Produces a sine wave one sample per step, scaled by an amplitude and optionally folded so that
 * it never goes negative. step computes the sample from the current angle before advancing it, so
 * the first step after construction yields 0. Scripts set and read the wave through dispatch, and
 * parseAttrFromModel applies frequency, amplitude and reverse from model attributes.
 */
package com.engine.parser.lib.utils;

import android.text.TextUtils;

import theme_engine.model.EntityNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class WaveInterpolator implements IFunction {

    private static final String FUNC_GET_VALUE = "getValue";
    private static final String FUNC_STEP = "step";
    private static final String FUNC_SET_AMPLITUDE = "setAmplitude";
    private static final String FUNC_SET_FREQUENCY = "setFrequency";
    private static final String FUNC_SET_REVERSE = "setReverse";

    private static final String ATTR_AMLITUDE = "amplitude";
    private static final String ATTR_FREQUENCY = "frequency";
    private static final String ATTR_REVERSE = "reverse";

    private float mValue;
    private float mAmplitude;

    /**
     * Until setFrequency is called the advance is 0, so every step yields sin 0 and the value
     * stays 0.
     */
    private double mCurrentAngle = 0;
    private double mFrequency;

    /**
     * One sixtieth of a full turn, in radians.
     */
    private static double FREQUENCY_UNIT = (2 * Math.PI) / 60;

    private boolean mReverse = true;

    public WaveInterpolator() {
    }

    // Without reverse the negative half of the sine wave is mirrored upwards.
    public void step() {
        double value = Math.sin(mCurrentAngle);
        if (!mReverse && value < 0) {
            value = Math.abs(value);
        }
        mValue = (float) (mAmplitude * value);
        mCurrentAngle += mFrequency;
    }

    public float getValue() {
        return mValue;
    }

    public void setFrequency(float frequency) {
        // The argument works inversely: 1000 gives a full turn divided by 60 per step, a cycle
        // every 60 steps, while 500 gives a cycle every 30 steps. A value of 0 makes the step
        // infinite, and every later sample NaN.
        mFrequency = FREQUENCY_UNIT * (1000.0f / frequency);
    }

    public void setAmplitude(float amplitude) {
        mAmplitude = amplitude;
    }

    public void setReverse(boolean isReverse) {
        mReverse = isReverse;
    }

    @Override
    public ParameterObject dispatch(String functionName,
            ParameterObject... args) {
        // Only getValue returns a result; reverse arrives in mBValue and the other arguments in
        // mFValue.
        ParameterObject result = null;
        if (FUNC_GET_VALUE.equals(functionName)) {
            result = new ParameterObject(getValue());
        } else if (FUNC_SET_FREQUENCY.equals(functionName)) {
            setFrequency(args[0].mFValue);
        } else if (FUNC_STEP.equals(functionName)) {
            step();
        } else if (FUNC_SET_AMPLITUDE.equals(functionName)) {
            setAmplitude(args[0].mFValue);
        } else if (FUNC_SET_REVERSE.equals(functionName)) {
            setReverse(args[0].mBValue);
        }
        return result;
    }

    public static WaveInterpolator parseAttrFromModel(
            WaveInterpolator mv, EntityNode model) {
        String value = model.getAttrs().get(ATTR_FREQUENCY);
        if (!TextUtils.isEmpty(value)) {
            mv.setFrequency(Float.parseFloat(value));
        }
        value = model.getAttrs().get(ATTR_AMLITUDE);
        if (!TextUtils.isEmpty(value)) {
            mv.setAmplitude(Float.parseFloat(value));
        }
        value = model.getAttrs().get(ATTR_REVERSE);
        if (!TextUtils.isEmpty(value)) {
            mv.setReverse(Boolean.parseBoolean(value));
        }
        return mv;
    }

}
