/*
 * Eases a value towards a target that is measured relative to the first target ever given, and can
 * clamp that relative target into a range. Scripts reach the methods by name through dispatch, and
 * parseAttrFromModel sets speed and range from model attributes. step must be called repeatedly,
 * since each call covers only part of the remaining distance. Until a second setTargetValue
 * arrives, the target stays 0, so step pulls the value towards 0.
 */
package com.engine.parser.lib.utils;

import android.text.TextUtils;

import theme_engine.model.EntityNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class DValueInterpolator implements IFunction {

    private static final String FUNC_GET_VALUE = "getValue";
    private static final String FUNC_SET_STEEP = "setSpeed";
    private static final String FUNC_LIMIT_RANGE = "setLimitRange";
    private static final String FUNC_SET_TARGET_VALUE = "setTargetValue";
    private static final String FUNC_STEP = "step";

    private static final String ATTR_SPEED = "speed";
    private static final String ATTR_LIMIT_RANGE = "limitRange";

    private float mCurrentValue;
    private float mTargetValue;
    private float mSpeed;
    private float mLimitMinimum;
    private float mLimitMaximum;
    /**
     * Reference that raw targets are measured from; clamping moves it so that the excess is
     * absorbed rather than stored.
     */
    private float mSourceTargetValue;

    private boolean isFirstTargetValue;
    private boolean isLimitValue;

    public DValueInterpolator() {
        mSpeed = 1.0f;
        isFirstTargetValue = true;
        isLimitValue = false;
    }

    public void setLimitRange(float minimum, float maximum) {
        mLimitMinimum = minimum;
        mLimitMaximum = maximum;
        isLimitValue = true;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void step() {
        // Covers the fraction mSpeed of the remaining gap: from 0 towards 8 at speed 0.25 gives 2,
        // then 3.5. Speed 1 reaches the target in one step, and speeds above 1 overshoot it.
        mCurrentValue += (mTargetValue - mCurrentValue) * mSpeed;
    }

    // The first value only sets the reference; later targets are relative to it.
    public void setTargetValue(float targetValue) {
        if (isFirstTargetValue) {
            isFirstTargetValue = false;
            mSourceTargetValue = targetValue;
        } else {
            mTargetValue = targetValue - mSourceTargetValue;
            if (isLimitValue) {
                // With source 100 and range -10 to 10, a target of 130 gives 30, which is clamped
                // to 10, and the source becomes 120. A later target of 125 then yields 5, which is
                // inside the range.
                if (mTargetValue < mLimitMinimum) {
                    mTargetValue = mLimitMinimum;
                    mSourceTargetValue = targetValue - mTargetValue;
                } else if (mTargetValue > mLimitMaximum) {
                    mTargetValue = mLimitMaximum;
                    mSourceTargetValue = targetValue - mTargetValue;
                }
            }
        }
    }

    public void setValue(float value) {
        mCurrentValue = value;
    }

    public float getValue() {
        return mCurrentValue;
    }

    @Override
    public ParameterObject dispatch(String functionName,
            ParameterObject... args) {
        // Only getValue produces a result; the other names return null, and setValue is not
        // reachable by name.
        ParameterObject result = null;
        if (FUNC_GET_VALUE.equals(functionName)) {
            result = new ParameterObject(getValue());
        } else if (FUNC_SET_TARGET_VALUE.equals(functionName)) {
            setTargetValue(args[0].mFValue);
        } else if (FUNC_STEP.equals(functionName)) {
            step();
        } else if (FUNC_SET_STEEP.equals(functionName)) {
            setSpeed(args[0].mFValue);
        } else if (FUNC_LIMIT_RANGE.equals(functionName)) {
            setLimitRange(args[0].mFValue, args[1].mFValue);
        }
        return result;
    }

    public static DValueInterpolator parseAttrFromModel(
            DValueInterpolator mv, EntityNode model) {
        String value = model.getAttrs().get(ATTR_SPEED);
        if (!TextUtils.isEmpty(value)) {
            mv.setSpeed(Float.parseFloat(value));
        }
        value = model.getAttrs().get(ATTR_LIMIT_RANGE);
        if (!TextUtils.isEmpty(value)) {
            // The attribute is read as min,max. Text that is not a float throws
            // NumberFormatException, and a value without a comma throws
            // ArrayIndexOutOfBoundsException.
            String args[] = value.split(",");
            mv.setLimitRange(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
        }
        return mv;
    }

}
