/*
 * Runs one scripted effect core: it registers itself with the theme's ScriptEngine under its model
 * name, connects script handlers to theme events, and each frame fades its alpha and has the
 * script or a root group draw. init must run before draw, because onDraw uses the engine, isolate
 * and model name set there. Every event callback and frame passes values to the script the same
 * way: it sets named parameters in the isolate, then calls a script function by name. Scene
 * objects added through addObject are prepared and recycled together, and touches are routed each
 * frame from EffectInfoManager to the root-group object hit at touch down.
 */
package com.engine.parser.lib.element;

import android.hardware.Sensor;
import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.utils.Utils;
import com.cmcm.gl.engine.matrix.MatrixStack;
import com.cmcm.gl.graphics.GraphicsCommander;
import com.cmcm.gl.util.Debug;
import com.engine.parser.lib.Theme3DProxy;
import com.engine.parser.lib.ThemeEvent;
import com.engine.parser.lib.theme.EffectInfoManager;
import com.engine.parser.lib.utils.Settings;
import com.engine.parser.lib.widget.Group;
import com.engine.parser.lib.widget.SceneObject;

import java.util.ArrayList;

import theme_engine.model.EntityNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;
import theme_engine.script.ScriptEngine;

public class ElementEffectCore implements IElement, IFunction {
    private static final String METHOD_DRAWCORE = "drawCore";
    protected Theme3DProxy mTheme;

    /**
     * Fade target: set to 0 when the fling mode state is 3 and to 1 when it is 0; any other state
     * leaves it unchanged.
     */
    private float mCoreTargetAlpha = 1.0f;
    /**
     * Eased toward the target in draw and handed to the script as drawCore_CoreCurrentAlpha.
     */
    private float mCoreCurrentAlpha = 1.0f;

    private ArrayList<SceneObject> mSceneObjects;
    private ScriptEngine mScripEngine;
    private String mModelName;
    private boolean mInit;
    /**
     * Set once any added object enables depth testing and never cleared, so every later frame
     * clears the depth buffer.
     */
    private boolean mIsDepthTestMode = false;
    /**
     * Holds only the last sensor listener created; if the script defines both sensor handlers,
     * both listeners stay registered but this field keeps the rotation-vector one.
     */
    private ThemeEvent.OnSensorChangedListener mSensorListener;
    private Group mRootGroup;
    /**
     * True from the onTouchDown sent to the hit object until its matching onTouchUp.
     */
    private boolean mIsTouched = false;


    public ElementEffectCore(Theme3DProxy theme) {
        this.mTheme = theme;
        this.mSceneObjects = new ArrayList<SceneObject>();
    }

    /**
     * A listener is created only for handlers the model's script defines, and each one forwards
     * its event to that script function. Registering this object under the model name makes its
     * dispatch reachable from scripts.
     */
    public void init(EntityNode model) {
        mScripEngine = mTheme.getScriptEngine();
        // The isolate id returned here is passed to every addParameter and call this core makes.
        mIsolate = mScripEngine.newCommandEnvIsolate();
        mModelName = model.getName();
        mScripEngine.getDispatch().regiestFunction(mModelName, this);
        if (mScripEngine.hasFunction(mModelName, "onIconStartDrag")) {
            mIconDragListener = new ThemeEvent.OnIconDragListener() {
                @Override
                public void onIconStartDrag() {
                    mScripEngine.call(mIsolate, mModelName, "onIconStartDrag");
                }

                @Override
                public void onIconEndDrag() {
                    mScripEngine.call(mIsolate, mModelName, "onIconEndDrag");
                }
            };
            mTheme.getEvent().addOnIconDragListener(mIconDragListener);

        }
        if (mScripEngine.hasFunction(mModelName, "onSensorChanged")) {
            mSensorListener = new ThemeEvent.OnSensorChangedListener() {
                @Override
                public void onSensorChanged(float[] values) {
                    // The array must hold at least three values; a null array is ignored, but a
                    // shorter one throws ArrayIndexOutOfBoundsException.
                    if (values != null) {
                        mScripEngine.addParameter(mIsolate, "onSensorChanged_sensorX", new ParameterObject(values[0]));
                        mScripEngine.addParameter(mIsolate, "onSensorChanged_sensorY", new ParameterObject(values[1]));
                        mScripEngine.addParameter(mIsolate, "onSensorChanged_sensorZ", new ParameterObject(values[2]));
                        mScripEngine.call(mIsolate, mModelName, "onSensorChanged");
                    }
                }
            };
            mTheme.getEvent().addOnSensorChangedListener(mSensorListener, Sensor.TYPE_GRAVITY);
        }

        if (mScripEngine.hasFunction(mModelName, "onRotationVectorSensorChanged")) {
            mSensorListener = new ThemeEvent.OnSensorChangedListener() {
                @Override
                public void onSensorChanged(float[] values) {
                    if (values != null) {
                        // The whole array goes to the script as one parameter rather than split
                        // into x, y and z.
                        mScripEngine.addParameter(mIsolate, "onRotationVectorSensorChanged_value", new ParameterObject(values));
                        mScripEngine.call(mIsolate, mModelName, "onRotationVectorSensorChanged");
                    }
                }
            };
            mTheme.getEvent().addOnSensorChangedListener(mSensorListener, Sensor.TYPE_ROTATION_VECTOR);

        }


        // Only onDesktopEffectStart decides whether the listener is registered; once registered,
        // it calls both the start and end handlers.
        if (mScripEngine.hasFunction(mModelName, "onDesktopEffectStart") ) {
            ThemeEvent.OnDesktopEffectListener desktopEffectListener = new ThemeEvent.OnDesktopEffectListener() {

                @Override
                public void onDesktopEffectStart() {
                    mScripEngine.call(mIsolate, mModelName, "onDesktopEffectStart");
                }

                @Override
                public void onDesktopEffectEnd() {
                    mScripEngine.call(mIsolate, mModelName, "onDesktopEffectEnd");
                }
            };
            mTheme.getEvent().addDesktopEffectListener(desktopEffectListener);
        }

        // One listener serves all three touch handlers if any of them exists, and each callback
        // sets its own x and y parameters before calling.
        if (mScripEngine.hasFunction(mModelName, "onTouchMove") ||
                mScripEngine.hasFunction(mModelName, "onTouchDown") ||
                mScripEngine.hasFunction(mModelName, "onTouchUp")) {
            ThemeEvent.OnTouchListener touchListener = new ThemeEvent.OnTouchListener() {
                @Override
                public void onTouchDown(float x, float y) {
                    mScripEngine.addParameter(mIsolate, "onTouchDown_x", new ParameterObject(x));
                    mScripEngine.addParameter(mIsolate, "onTouchDown_y", new ParameterObject(y));
                    mScripEngine.call(mIsolate, mModelName, "onTouchDown");
                }

                @Override
                public void onTouchMove(float x, float y) {
                    mScripEngine.addParameter(mIsolate, "onTouchMove_x", new ParameterObject(x));
                    mScripEngine.addParameter(mIsolate, "onTouchMove_y", new ParameterObject(y));
                    mScripEngine.call(mIsolate, mModelName, "onTouchMove");
                }

                @Override
                public void onTouchUp(float x, float y) {
                    mScripEngine.addParameter(mIsolate, "onTouchUp_x", new ParameterObject(x));
                    mScripEngine.addParameter(mIsolate, "onTouchUp_y", new ParameterObject(y));
                    mScripEngine.call(mIsolate, mModelName, "onTouchUp");
                }
            };
            mTheme.getEvent().addOnTouchListener(touchListener);
        }

        // Kept in a field so recycle can remove it from the shared Settings.
        if (mScripEngine.hasFunction(mModelName, "onSettingsChange")) {
            mSettingsObserver = new Settings.Observer() {
                @Override
                public void onChange(String name) {
                    mScripEngine.addParameter(mIsolate, "onSettingsChange_name", new ParameterObject(name));
                    mScripEngine.call(mIsolate, mModelName, "onSettingsChange");
                }
            };
            Settings.getInstance().addChange(mSettingsObserver);
        }

    }

    @Override
    public void addObject(SceneObject so) {
        this.mSceneObjects.add(so);
        if (so.depthTestEnabled()) {
            mIsDepthTestMode = true;
        }
    }

    public void setRootGroup(Group rootGroup) {
        this.mRootGroup = rootGroup;
    }

    /**
     * Passes the GraphicsCommander to each scene object in the order they were added.
     */
    public final void prepare(GraphicsCommander gc) {
        for (int i = 0; i < mSceneObjects.size(); i++) {
            SceneObject meshobj = mSceneObjects.get(i);
            meshobj.prepare(gc);
        }
    }


    private int mIsolate;

    public final void draw(int width, int height, float coreAlpha, float coordinateScale, float[] lockMatrix) {
        // Clears the previous frame's depth values so they cannot hide this frame's depth-tested
        // objects.
        if (mIsDepthTestMode) {
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        }

        if (EffectInfoManager.flingModeState() == 3) {
            mCoreTargetAlpha = 0.f;
        } else if (EffectInfoManager.flingModeState() == 0) {
            mCoreTargetAlpha = 1.f;
        }

        // Each frame closes 15% of the gap to the target; fading from 1 to 0 gives 0.85, then
        // 0.7225, and so on, reaching below 0.01 on frame 29.
        mCoreCurrentAlpha += (mCoreTargetAlpha - mCoreCurrentAlpha) * 0.15f;
        // Snapping lands the alpha exactly on 0 or 1, so the check below stops drawing once the
        // core has fully faded out.
        if (Math.abs(mCoreCurrentAlpha - mCoreTargetAlpha) < 0.01) {
            mCoreCurrentAlpha = mCoreTargetAlpha;
        }

        if (mCoreCurrentAlpha > 0.f) {
            if (lockMatrix != null) {
                // The alpha is scaled from the 0 to 1 range to the 0 to 255 range.
                MatrixStack.glResetMatrix(lockMatrix, mCoreCurrentAlpha * 255);
            }
            onDraw(width, height, mCoreCurrentAlpha);
        }

        // Touch routing runs even on frames where the core is faded out and not drawn.
        dispatchTouchEvent();

    }

    /**
     * A per-frame state machine: the first touched frame hit-tests once in scene coordinates,
     * later touched frames send down and then moves, and the first untouched frame sends up and
     * clears the target. It does nothing without a root group.
     */
    private void dispatchTouchEvent() {

        if (mRootGroup != null) {
            //T:DOWN
            if (EffectInfoManager.isTouched() && !mWasTouched) {
                float[] positionSG = Utils.conversionCoordinatesSG(EffectInfoManager.touchX(), EffectInfoManager.touchY());
                mMouseTargetObject = mRootGroup.getHittingObjectTarget(positionSG[0], positionSG[1]);
                mWasTouched = true;
            }
            //TOUCH
            if (EffectInfoManager.isTouched() && mMouseTargetObject != null) {
                if (mIsTouched == false) {
                    mIsTouched = true;
                    Debug.e("dddd", "hit target:" + mMouseTargetObject.getModelName() + ":onTouchDown");

                    mMouseTargetObject.getOnTouchListener().onTouchDown(EffectInfoManager.touchX(), EffectInfoManager.touchY());
                } else {
                    Debug.e("dddd", "hit target:" + mMouseTargetObject.getModelName() + ":onTouchMove");

                    mMouseTargetObject.getOnTouchListener().onTouchMove(EffectInfoManager.touchX(), EffectInfoManager.touchY());

                }
            }
            //UP
            else if (mIsTouched) {
                mIsTouched = false;
                Debug.e("dddd", "hit target:" + mMouseTargetObject.getModelName() + ":onTouchUp");

                // Up uses the touch coordinates EffectInfoManager reports on the release frame.
                mMouseTargetObject.getOnTouchListener().onTouchUp(EffectInfoManager.touchX(), EffectInfoManager.touchY());
                mMouseTargetObject = null;
            }
            // Reset only when released, so the next press hit-tests again.
            if (!EffectInfoManager.isTouched()) {
                mWasTouched = false;
            }
        }

    }

    /**
     * Object hit at touch down; it receives every move and the up until release.
     */
    private SceneObject mMouseTargetObject = null;
    private boolean mWasTouched = false;
    private ThemeEvent.OnIconDragListener mIconDragListener;
    private Settings.Observer mSettingsObserver;

    /**
     * Publishes the canvas width and a scale relative to a 1080-wide canvas as globals, e.g. width
     * 720 gives about 0.667. It then sets this core's drawCore parameters and runs script init
     * once before drawing.
     */
    public void onDraw(int width, int height, float coreAlpha) {
        mScripEngine.addGlobalParameter("canvasWidth", new ParameterObject(width));
        mScripEngine.addGlobalParameter("canvasScaleXXHDPI", new ParameterObject(width / 1080f));

        mScripEngine.addParameter(mIsolate, METHOD_DRAWCORE + "_width", new ParameterObject(width));
        mScripEngine.addParameter(mIsolate, METHOD_DRAWCORE + "_height", new ParameterObject(height));
        mScripEngine.addParameter(mIsolate, METHOD_DRAWCORE + "_CoreCurrentAlpha", new ParameterObject(coreAlpha));

        // Script init runs on the first drawn frame, after the parameters above are set, so it can
        // read the canvas size.
        if (!mInit) {
            mScripEngine.call(mIsolate, mModelName, "init");
            mInit = true;
        }


        // With a root group set, the script's drawCore is not called; the group draws instead.
        if (mRootGroup == null) {
            mScripEngine.call(mIsolate, mModelName, METHOD_DRAWCORE);
        } else {
            mRootGroup.dispatchDraw();

        }
    }

    /**
     * After this, mSceneObjects is null, so addObject, prepare or a second recycle would throw
     * NullPointerException. The settings observer is removed from the shared Settings.
     */
    @Override
    public void recycle() {
        Settings.getInstance().removeChange(mSettingsObserver);
        // Each object is recycled before the list is cleared and dropped.
        for (int i = 0; i < mSceneObjects.size(); i++) {
            SceneObject meshobj = mSceneObjects.get(i);
            meshobj.recycle();
        }
        mSceneObjects.clear();
        mSceneObjects = null;
    }

    /**
     * Delegates to recycle, so the same rules about the list being null afterwards apply.
     */
    public void destory() {
        recycle();
    }


    /**
     * Returns null for every key, so script calls routed to this model name yield no value.
     */
    @Override
    public ParameterObject dispatch(String key, ParameterObject... args) {
        return null;
    }


}
