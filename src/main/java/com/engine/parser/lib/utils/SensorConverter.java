/*
 * Wraps SensorManager rotation math for scripts, which reach each public conversion by name
 * through dispatch, with arrays in mFAValue and integers in mFValue. covertRotationVector runs the
 * whole chain (rotation vector to matrix, axis remap, then orientation) in static buffers shared
 * by all callers, so each call overwrites the array returned by the call before. The other
 * SensorManager wrappers fill and return arrays supplied by the caller. getParallaxX and
 * getParallaxY pick single angles out of an orientation array, and a private helper measures a
 * signed angle between two vectors using dotVertex and cross.
 */
package com.engine.parser.lib.utils;

import android.hardware.SensorManager;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

public class SensorConverter implements IFunction {

    private static final String FUNC_CONVERT_ROTATION_VECTOR = "covertRotationVector";
    private static final String FUNC_GET_ROTATION_MATRIX_FROM_VECTOR = "getRotationMatrixFromVector";
    private static final String FUNC_REMAP_COORDINATE_SYSTEM = "remapCoordinateSystem";
    private static final String FUNC_GET_ORIENTATION = "getOrientation";
    private static final String FUNC_GET_PARALLAX_X = "getParallaxX";
    private static final String FUNC_GET_PARALLAX_Y = "getParallaxY";

    /**
     * Scratch space for covertRotationVector: a 4x4 matrix, plus an orientation buffer of which
     * getOrientation fills only the first three entries.
     */
    private static final float[] mRotationMatrix = new float[16];
    private static final float[] mOrientation = new float[9];
    private static final float[] mResult = new float[3];
    private static float mPrevMat[] = new float[] {
        1, 0, 0, 0,
        0, 1, 0, 0,
        0, 0, 1, 0,
        0, 0, 0, 1
    };
    private static float mvf[] = new float[] {
        1, 1, 1, 1
    };
    private static float mv1[] = new float[] {
        1, 0, 0, 1
    };
    private static float mv2[] = new float[] {
        1, 0, 0, 1
    };
    /**
     * Receives the cross product computed in getRotationDiff.
     */
    private static float mv3[] = new float[] {
        1, 0, 0, 1
    };

    // Returns pitch, azimuth and roll in degrees.
    public static float[] covertRotationVector(float[] accValues) {
        SensorManager.getRotationMatrixFromVector(mRotationMatrix, accValues);
        SensorManager.remapCoordinateSystem(mRotationMatrix, SensorManager.AXIS_X,
                SensorManager.AXIS_Z, mRotationMatrix);
        SensorManager.getOrientation(mRotationMatrix, mOrientation);

        // getOrientation yields azimuth, pitch and roll in radians, so indices 1 and 0 swap places
        // here.
        mResult[0] = (float) Math.toDegrees(mOrientation[1]);
        mResult[1] = (float) Math.toDegrees(mOrientation[0]);
        mResult[2] = (float) Math.toDegrees(mOrientation[2]);
        return mResult;
    }

    /**
     * Zeroes component pos in both vectors to project them onto the plane normal to that axis,
     * takes the unsigned angle, and signs it by the pos component of their cross product before
     * restoring both vectors. For example, n (1,0,0), v (0,1,0) and pos 2 give +90, and swapped
     * inputs give -90.
     */
    private static float getRotationDiff(float[] n, float[] v, int pos) {
        float nv = n[pos];
        float vv = v[pos];
        n[pos] = 0;
        v[pos] = 0;
        float angleDiff = dotVertex(n, v);
        cross(n, v, mv3);
        angleDiff *= (mv3[pos] > 0 ? 1 : -1);
        n[pos] = nv;
        v[pos] = vv;
        return angleDiff;
    }

    private static float dotVertex(float[] object1, float[] object2) {
        float ab = object1[0] * object2[0] + object1[1] * object2[1] + object1[2] * object2[2];
        float lea = (float) Math.sqrt(object1[0] * object1[0] + object1[1]
                * object1[1] + object1[2] * object1[2]);
        float leb = (float) Math.sqrt(object2[0] * object2[0] + object2[1]
                * object2[1] + object2[2] * object2[2]);
        // A zero-length vector makes the ratio 0/0, and rounding can push it just past 1 or -1.
        // Both make acos NaN, which is reported as 0 degrees.
        float yy = (float) Math.toDegrees(Math.acos(ab / (lea * leb)));
        return Float.isNaN(yy) ? 0.0f : yy;
    }

    /**
     * Writes the cross product into vector one component at a time, so vector must not be either
     * input, or later components would read overwritten values.
     */
    public static float[] cross(float[] object1, float[] object2, float[] vector) {
        vector[0] = object1[1] * object2[2] - object1[2] * object2[1];
        vector[1] = object2[0] * object1[2] - object2[2] * object1[0];
        vector[2] = object1[0] * object2[1] - object1[1] * object2[0];
        return vector;
    }

    public static float[] getRotationMatrixFromVector(float[] R, float[] rotationVector) {
        SensorManager.getRotationMatrixFromVector(R, rotationVector);
        return R;
    }

    public static float[] remapCoordinateSystem(float[] inR, int X, int Y, float[] outR) {
        SensorManager.remapCoordinateSystem(inR, X, Y, outR);
        return outR;
    }

    public static float[] getOrientation(float[] R, float[] values) {
        SensorManager.getOrientation(R, values);
        return values;
    }

    /**
     * Index 2 holds roll as filled by getOrientation.
     */
    public static float getParallaxX(float[] orientation) {
        return orientation[2];
    }

    /**
     * Negates index 1, which is pitch in getOrientation's layout, not in covertRotationVector's
     * reordered result.
     */
    public static float getParallaxY(float[] orientation) {
        return -orientation[1];
    }

    @Override
    public ParameterObject dispatch(String functionName,
            ParameterObject... args) {
        ParameterObject result = null;
        if (FUNC_CONVERT_ROTATION_VECTOR.equals(functionName)) {
            result = new ParameterObject(covertRotationVector(args[0].mFAValue));
        } else if (FUNC_GET_ROTATION_MATRIX_FROM_VECTOR.equals(functionName)) {
            result = new ParameterObject(
                    getRotationMatrixFromVector(args[0].mFAValue, args[1].mFAValue));
        } else if (FUNC_REMAP_COORDINATE_SYSTEM.equals(functionName)) {
            result = new ParameterObject(
                    remapCoordinateSystem(args[0].mFAValue,
                            (int) args[1].mFValue,
                            (int) args[2].mFValue,
                            args[3].mFAValue));
        } else if (FUNC_GET_ORIENTATION.equals(functionName)) {
            result = new ParameterObject(getOrientation(args[0].mFAValue, args[1].mFAValue));
        } else if (FUNC_GET_PARALLAX_X.equals(functionName)) {
            result = new ParameterObject(getParallaxX(args[0].mFAValue));
        } else if (FUNC_GET_PARALLAX_Y.equals(functionName)) {
            result = new ParameterObject(getParallaxY(args[0].mFAValue));
        }
        return result;
    }
}
