/*
 * Eases a value towards a settable target by a fixed fraction per step, and snaps to it once
 * within a critical distance. Scripts reach getValue, setTargetValue, step and setSpeed through
 * dispatch. setValue and setCritical are Java-only, apart from the critcal model attribute read by
 * parseAttrFromModel.
 */
package com.engine.parser.lib.utils;

import android.text.TextUtils;

import theme_engine.model.EntityNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class ValueInterpolator implements IFunction {

    private static final String FUNC_GET_VALUE = "getValue";
    private static final String FUNC_SET_STEEP = "setSpeed";
    private static final String FUNC_SET_TARGET_VALUE = "setTargetValue";
    private static final String FUNC_STEP = "step";

    private static final String ATTR_SPEED = "speed";
    private static final String ATTR_CRITCAL = "critcal";

    private float mCurrentValue;
    private float mTargetValue;
    /**
     * 0 turns snapping off, leaving the value to approach the target by ever smaller steps.
     */
    private float mCritical = 0.0f;
    private float mSpeed = 1.0f;

    public ValueInterpolator() {
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    // Snaps to the target once closer than the critical distance.
    public void step() {
        // Current 0, target 10, speed 0.5 and critical 1 give 5, 7.5, 8.75 and then 9.375, whose
        // gap of 0.625 is under 1, so the value snaps to 10. Once the value equals the target,
        // step does nothing.
        if (mCurrentValue != mTargetValue) {
            mCurrentValue += (mTargetValue - mCurrentValue) * mSpeed;
            if (mCritical != 0.0f && Math.abs(mCurrentValue - mTargetValue) < mCritical) {
                mCurrentValue = mTargetValue;
            }
        }
    }

    public void setCritical(float critical) {
        this.mCritical = critical;
    }

    public void setTargetValue(float targetValue) {
        this.mTargetValue = targetValue;
    }

    public void setValue(float value) {
        this.mCurrentValue = value;
    }

    public float getValue() {
        return mCurrentValue;
    }

    @Override
    public ParameterObject dispatch(String functionName,
            ParameterObject... args) {
        // Only getValue produces a result; every other name returns null.
        ParameterObject result = null;
        if (FUNC_GET_VALUE.equals(functionName)) {
            result = new ParameterObject(getValue());
        } else if (FUNC_SET_TARGET_VALUE.equals(functionName)) {
            setTargetValue(args[0].mFValue);
        } else if (FUNC_STEP.equals(functionName)) {
            step();
        } else if (FUNC_SET_STEEP.equals(functionName)) {
            setSpeed(args[0].mFValue);
        }
        return result;
    }

    public static ValueInterpolator parseAttrFromModel(
            ValueInterpolator mv, EntityNode model) {
        String value = model.getAttrs().get(ATTR_SPEED);
        if (!TextUtils.isEmpty(value)) {
            mv.setSpeed(Float.parseFloat(value));
        }
        // Unparsable numbers throw NumberFormatException from Float.parseFloat.
        value = model.getAttrs().get(ATTR_CRITCAL);
        if (!TextUtils.isEmpty(value)) {
            mv.setCritical(Float.parseFloat(value));
        }
        return mv;
    }

}
