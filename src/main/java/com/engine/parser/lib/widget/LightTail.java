/*
 * Draws a light tail: a strip of quads whose head moves on a sphere and whose body trails after
 * it. LightTail keeps two angles in radians and a radius. On each draw it rotates the point (0, 0,
 * radius) by angleX about X and angleZ about Z, then hands that head position to LightTailTarget.
 * The target places its two head vertices across the head and moves each later pair a fixed
 * fraction toward the pair before it, so the tail lags behind the head. Scripts set speeds, the
 * radius or an absolute angle offset through dispatch, and call step to advance.
 */
package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;
import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;
import com.cmcm.gl.engine.vos.Number3d;
import com.engine.parser.lib.Theme3DProxy;

import java.util.ArrayList;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class LightTail extends TextureSceneObject {

    public static final String METHOD_SET_RADIUS = "radius";
    public static final String METHOD_SET_STEP_ANGLE = "angleOffset";
    public static final String METHOD_SET_SPEED_X = "speedX";
    public static final String METHOD_SET_SPEED_Z = "speedZ";
    public static final String METHOD_STEP = "step";

    private double mAngleX;
    private double mAngleZ;

    /**
     * Degrees-to-radians factor, so setSpeedX and setSpeedZ store radians per step.
     */
    private double ANGLEUNIT = Math.PI / 180;

    /**
     * The defaults of 10.0 bypass setSpeedX and setSpeedZ, so they are used directly as radians.
     */
    public double mAngleSpeedX = 10.0;
    public double mAngleSpeedZ = 10.0;

    private float mRadius;

    private Number3d mCalNumber3d = new Number3d();

    public LightTail(Theme3DProxy theme, float radius, String texturePath) {
        super(theme, new LightTailTarget());
        setTexture(texturePath);
        mRadius = radius;
    }

    public void setSpeedX(float value) {
        mAngleSpeedX = ANGLEUNIT * value;
    }

    public void setSpeedZ(float value) {
        mAngleSpeedZ = ANGLEUNIT * value;
    }

    /**
     * Sets both angles absolutely, as offset times speed. For example, a speed of 2 degrees
     * (0.0349 rad) with offset 90 gives about 3.14 rad. The float cast limits the result to float
     * precision.
     */
    public void angleOffset(float offset) {
        mAngleX = (float) (offset * mAngleSpeedX);
        mAngleZ = (float) (offset * mAngleSpeedZ);
    }

    @Override
    public void onDrawStart() {
        // The head is rebuilt from scratch each frame, so rotations never accumulate. The X
        // rotation is applied before the Z rotation.
        mCalNumber3d.x = 0f;
        mCalNumber3d.y = 0f;
        mCalNumber3d.z = mRadius;
        mCalNumber3d.rotateX((float) mAngleX);
        mCalNumber3d.rotateZ((float) mAngleZ);
        ((LightTailTarget) getTarget()).setPosition(mCalNumber3d, mAngleX, mAngleZ);
    }

    /**
     * The angles change only here and in angleOffset.
     */
    public void step() {
        mAngleX += mAngleSpeedX;
        mAngleZ += mAngleSpeedZ;
    }

    public void setRadius(float value) {
        mRadius = value;
    }

    /**
     * Parses only the SceneObject attributes. When obj or attrs is null, obj is returned
     * unchanged.
     */
    public static LightTail parseObjectFromAttrs(Map<String, String> attrs, LightTail obj) {
        if (obj != null && attrs != null) {
            SceneObject.parseObjectFromAttrs(attrs, obj);
        }
        return obj;
    }

    @Override
    public ParameterObject dispatch(String methodName, ParameterObject... parameters) {

        // Every recognised name also continues to super.dispatch, and that call's return value is
        // returned.
        if (METHOD_SET_RADIUS.equals(methodName)) {
            setRadius(parameters[0].mFValue);
        } else if (METHOD_STEP.equals(methodName)) {
            step();
        } else if (METHOD_SET_STEP_ANGLE.equals(methodName)) {
            angleOffset(parameters[0].mFValue);
        } else if (METHOD_SET_SPEED_X.equals(methodName)) {
            setSpeedX(parameters[0].mFValue);
        } else if (METHOD_SET_SPEED_Z.equals(methodName)) {
            setSpeedZ(parameters[0].mFValue);
        }

        return super.dispatch(methodName, parameters);
    }

    /**
     * A Rectangle whose vertex positions are rewritten each frame from mPositions. VBO use is
     * turned off alongside this per-frame buffer write.
     */
    public static class LightTailTarget extends Rectangle {

        /**
         * With one column and 8 segments there are 9 rows of two points, 18 in all, which matches
         * the 54 floats in mPointPosition.
         */
        private static final int TAILCOUNT = 8;
        /**
         * The fraction of the gap that each trailing pair closes per frame. For example, a gap of
         * 10 shrinks to 8.8.
         */
        private final float SPEED = 0.12f;
        private float[] mPointPosition;
        private ArrayList<Number3d> mPositions;

        private float mWidth;
        private float mHeight;

        private float mHalfWidth;
        private float mDistance;

        private Number3d mCalNumber3d = new Number3d();
        private int mPointSize;

        public LightTailTarget() {
            // The 200 by 200 size is superseded, because reset writes every point position itself.
            super(200f, 200f, 1, TAILCOUNT);
            useVBO(false);
            mPointPosition = new float[6 * 3 * 3];
            mPositions = new ArrayList<Number3d>();
            mWidth = CanvasInfo.xxhdpi(40f);
            mHeight = CanvasInfo.xxhdpi(40f);
            mHalfWidth = mWidth / 2f;
            // Sets the rest-pose row spacing, so row 8 sits one full mHeight below row 0.
            mDistance = mHeight / TAILCOUNT;

            flipVerticalUV();
            // Each point gets one Number3d. Row i uses index 2i for its -x vertex and 2i+1 for its
            // +x vertex.
            mPointSize = points().size();
            for (int i = 0; i < mPointSize; ++i) {
                mPositions.add(new Number3d());
            }
            reset();
        }

        /**
         * Row 0 is placed at the head, offset by half the width along X and rotated about Z only.
         * Rows 1 to 8 then each ease toward the row before them, in order, so row i follows row
         * i-1's updated position. For example, row 0 at x 10 and row 1 at x 0 moves row 1 to 1.2.
         */
        public void setPosition(Number3d head, double angleX, double angleZ) {

            {
                Number3d p = mPositions.get(0);
                mCalNumber3d.reset();
                mCalNumber3d.x = -mHalfWidth;
                mCalNumber3d.rotateZ((float) angleZ);
                p.x = mCalNumber3d.x + head.x;
                p.y = mCalNumber3d.y + head.y;
                p.z = mCalNumber3d.z + head.z;
            }

            {
                Number3d p = mPositions.get(1);
                mCalNumber3d.reset();
                mCalNumber3d.x = mHalfWidth;
                mCalNumber3d.rotateZ((float) angleZ);
                p.x = mCalNumber3d.x + head.x;
                p.y = mCalNumber3d.y + head.y;
                p.z = mCalNumber3d.z + head.z;
            }

            for (int i = 1; i < TAILCOUNT + 1; ++i) {
                Number3d p1 = mPositions.get(i * 2);
                Number3d p2 = mPositions.get(i * 2 + 1);
                Number3d p3 = mPositions.get((i - 1) * 2);
                Number3d p4 = mPositions.get((i - 1) * 2 + 1);
                p1.x += (p3.x - p1.x) * SPEED;
                p1.y += (p3.y - p1.y) * SPEED;
                p1.z += (p3.z - p1.z) * SPEED;
                p2.x += (p4.x - p2.x) * SPEED;
                p2.y += (p4.y - p2.y) * SPEED;
                p2.z += (p4.z - p2.z) * SPEED;
            }

            updateBuufer();
        }

        /**
         * Rest pose: a vertical strip running from y 0 downward in steps of mDistance, with z left
         * as it is.
         */
        private void reset() {
            float y = 0;
            for (int i = 0; i < TAILCOUNT + 1; ++i) {
                Number3d p1 = mPositions.get(i * 2);
                p1.x = -mHalfWidth;
                p1.y = y;
                Number3d p2 = mPositions.get(i * 2 + 1);
                p2.x = mHalfWidth;
                p2.y = y;
                y -= mDistance;
            }
            updateBuufer();
        }

        /**
         * Writes the points from buffer position 0 in mPositions order, so that order must match
         * the Rectangle's own point order.
         */
        private void updateBuufer() {
            for (int i = 0; i < mPositions.size(); ++i) {
                Number3d p1 = mPositions.get(i);
                int index = i * 3;
                mPointPosition[index] = p1.x;
                mPointPosition[index + 1] = p1.y;
                mPointPosition[index + 2] = p1.z;
            }

            points().buffer().position(0);
            points().buffer().put(mPointPosition);
        }

    }

}
