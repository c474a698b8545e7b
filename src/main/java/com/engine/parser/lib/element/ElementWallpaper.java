/*
 * Connects a theme script model to host input events and drives its drawing each frame. init
 * registers this object as the model's function dispatcher. For each script handler the model
 * defines, it adds a listener that writes the event data as parameters into one isolate and then
 * calls that handler. Each frame, draw stores the scroll percent, clears depth if needed, resets
 * the matrix and routes polled touch input to a hit scene object. Then onDraw runs the script's
 * init once, followed by either the script's drawWallpaper or the root group's draw. Scene objects
 * added through addObject are prepared and recycled together.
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
import com.engine.parser.lib.theme.ThemeFeatures;
import com.engine.parser.lib.utils.Settings;
import com.engine.parser.lib.widget.Group;
import com.engine.parser.lib.widget.SceneObject;

import java.util.ArrayList;

import theme_engine.model.EntityNode;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;
import theme_engine.script.ScriptEngine;

public class ElementWallpaper implements IElement, IFunction{

	/**
	 * Function name that scripts pass to dispatch to read the percent from the latest draw call;
	 * dispatch compares it by exact string equality.
	 */
	public static final String METHOD_GET_WALLPAPER_PRECENT = "getWallpaperPrecent";
	
	/**
	 * Isolate created in init and passed to every addParameter and call, so each handler's
	 * parameters and its call use the same environment.
	 */
	private int mIsolate;
	private ScriptEngine mEngine;
	private String mModelName;
	
	protected Theme3DProxy  mTheme;
	protected ThemeEvent.OnIconDragListener mDragListener;
	protected ThemeEvent.OnSensorChangedListener mSensorListener;
	protected ThemeEvent.OnClickListener mClickListener;
	protected ThemeEvent.OnTouchListener mTouchListener;
	protected ThemeEvent.OnDesktopEffectListener mDesktopEffectListener;
	protected Settings.Observer mSettingsObserver;
	
	private Group mRootGroup;
	private ArrayList<SceneObject> mSceneObjects;
	/**
	 * Set as soon as any added object enables depth test and never cleared, so draw clears the
	 * depth buffer on every frame after that.
	 */
	private boolean mIsDepthTestMode = false;
	private boolean mInit;
	
	public ElementWallpaper(Theme3DProxy theme) {
		mTheme = theme;
		mSceneObjects = new ArrayList<SceneObject>();
	}
	
	/**
	 * Must run before draw, because onDraw uses mEngine, mIsolate and mModelName set here. A
	 * listener is added only when the model defines the matching handler, so a model without
	 * onClick never gets a click listener.
	 */
	public void init(EntityNode model) {
		mEngine = mTheme.getScriptEngine();
		mIsolate = mEngine.newCommandEnvIsolate();
		mModelName = model.getName();
		mEngine.getDispatch().regiestFunction(mModelName, this);
		// Passes the three gravity components as separate parameters. A null array skips the call,
		// and a non-null array must hold at least three values.
		if (mEngine.hasFunction(mModelName, "onSensorChanged")) {
			mSensorListener = new ThemeEvent.OnSensorChangedListener() {

				@Override
				public void onSensorChanged(float[] value) {
					if (value != null) {
						mEngine.addParameter(mIsolate, "onSensorChanged_sensorX", new ParameterObject(value[0]));
						mEngine.addParameter(mIsolate, "onSensorChanged_sensorY", new ParameterObject(value[1]));
						mEngine.addParameter(mIsolate, "onSensorChanged_sensorZ", new ParameterObject(value[2]));
						mEngine.call(mIsolate, mModelName, "onSensorChanged");
					}
				}
			};
			mTheme.getEvent().addOnSensorChangedListener(mSensorListener, Sensor.TYPE_GRAVITY);
		}
		// Unlike the gravity handler, this one passes the whole rotation vector array as a single
		// parameter.
		if (mEngine.hasFunction(mModelName, "onRotationVectorSensorChanged")) {
			mSensorListener = new ThemeEvent.OnSensorChangedListener() {

				@Override
				public void onSensorChanged(float[] value) {
					if (value != null) {
						mEngine.addParameter(mIsolate, "onRotationVectorSensorChanged_value", new ParameterObject(value));
						mEngine.call(mIsolate, mModelName, "onRotationVectorSensorChanged");
					}
				}
				
			};
			mTheme.getEvent().addOnSensorChangedListener(mSensorListener, Sensor.TYPE_ROTATION_VECTOR);
		}
		if (mEngine.hasFunction(mModelName, "onIconStartDrag")) {
			mDragListener = new ThemeEvent.OnIconDragListener() {

				@Override
				public void onIconStartDrag() {
					mEngine.call(mIsolate, mModelName, "onIconStartDrag");
				}

				@Override
				public void onIconEndDrag() {
					mEngine.call(mIsolate, mModelName, "onIconEndDrag");
				}
				
			};
			mTheme.getEvent().addOnIconDragListener(mDragListener);	
		}
		if (mEngine.hasFunction(mModelName, "onDesktopEffectStart")) {
			mDesktopEffectListener = new ThemeEvent.OnDesktopEffectListener() {
				
				@Override
				public void onDesktopEffectStart() {
					mEngine.call(mIsolate, mModelName, "onDesktopEffectStart");
				}
				
				@Override
				public void onDesktopEffectEnd() {
					mEngine.call(mIsolate, mModelName, "onDesktopEffectEnd");					
				}
			};
			mTheme.getEvent().addDesktopEffectListener(mDesktopEffectListener);
		}
		if (mEngine.hasFunction(mModelName, "onClick")) {
			mClickListener = new ThemeEvent.OnClickListener() {

				@Override
				public void onClick(float x, float y) {
					mEngine.addParameter(mIsolate, "onClick_x", new ParameterObject(x));
					mEngine.addParameter(mIsolate, "onClick_y", new ParameterObject(y));
					mEngine.call(mIsolate, mModelName, "onClick");
				}
			};
			mTheme.getEvent().addOnClickListener(mClickListener);
		}
		// One touch listener serves all three touch handlers, and it forwards down, move and up
		// even when only one of them is defined.
		if (mEngine.hasFunction(mModelName, "onTouchMove")
				|| mEngine.hasFunction(mModelName, "onTouchDown")
				|| mEngine.hasFunction(mModelName, "onTouchUp")) {
			if (mEngine.hasFunction(mModelName, "onTouchMove")) {
			    // Static feature flag that is set only when the move handler exists; nothing here
			    // resets it.
			    ThemeFeatures.Wallpaper.onTouchMove = true;
			}
			mTouchListener = new ThemeEvent.OnTouchListener() {

				@Override
				public void onTouchDown(float x, float y) {
					mEngine.addParameter(mIsolate, "onTouchDown_x", new ParameterObject(x));
					mEngine.addParameter(mIsolate, "onTouchDown_y", new ParameterObject(y));
					mEngine.call(mIsolate, mModelName, "onTouchDown");
				}

				@Override
				public void onTouchMove(float x, float y) {
					mEngine.addParameter(mIsolate, "onTouchMove_x", new ParameterObject(x));
					mEngine.addParameter(mIsolate, "onTouchMove_y", new ParameterObject(y));
					mEngine.call(mIsolate, mModelName, "onTouchMove");
				}

				@Override
				public void onTouchUp(float x, float y) {
					mEngine.addParameter(mIsolate, "onTouchUp_x", new ParameterObject(x));
					mEngine.addParameter(mIsolate, "onTouchUp_y", new ParameterObject(y));
					mEngine.call(mIsolate, mModelName, "onTouchUp");
				}
				
			};
			mTheme.getEvent().addOnTouchListener(mTouchListener);
		}
		if (mEngine.hasFunction(mModelName, "onSettingsChange")) {
			mSettingsObserver = new Settings.Observer() {
				
				@Override
				public void onChange(String key) {
					mEngine.addParameter(mIsolate, "onSettingsChange_name", new ParameterObject(key));
					mEngine.call(mIsolate, mModelName, "onSettingsChange");
				}
			};
			Settings.getInstance().addChange(mSettingsObserver);
		}
	}
	
	public void setRootGroup(Group group) {
		mRootGroup = group;
	}
	
	/**
	 * Forwards prepare to each added scene object in insertion order.
	 */
	public final void prepare(GraphicsCommander cmd) {
		for (int i = 0; i < mSceneObjects.size(); i++) {
			SceneObject obj = mSceneObjects.get(i);
			obj.prepare(cmd);
		}
	}
	
	private float mWallpaperPrecent;
	/**
	 * The percent is stored before drawing so that scripts calling getWallpaperPrecent during this
	 * frame read the current value. A null mvMtx keeps the current matrix.
	 */
	public final void draw(int width, int height, float precent, float[] mvMtx) {
		mWallpaperPrecent = precent;
		if (mIsDepthTestMode) {
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
		}
		if (mvMtx != null) {
			MatrixStack.glResetMatrix(mvMtx, 255.0f);
		}
		dispatchTouchEvent();
		onDraw(width, height);
	}
	
	private boolean mIsTouched = false;
	private boolean mWasTouched = false;
	private SceneObject mMouseTargetObject = null;
	/**
	 * Turns the polled global touch state into down, move and up events for one target per press.
	 * Example: in frame 1 the screen is touched, so a hit test picks target T and T gets down. In
	 * frame 2 the touch continues and T gets move. In frame 3 the touch is released, so T gets up
	 * and the target is cleared. If the hit test finds nothing, that press sends no events.
	 */
	private void dispatchTouchEvent() {
		if (mRootGroup != null) {
			if (EffectInfoManager.isTouched() && !mWasTouched) {
				// Converts the screen touch position into scene coordinates before the hit test.
				float[] mouseCoordinates = Utils.conversionCoordinatesSG(EffectInfoManager.touchX(), EffectInfoManager.touchY());
				mMouseTargetObject = mRootGroup.getHittingObjectTarget(mouseCoordinates[0], mouseCoordinates[1]);
				mWasTouched = true;
			}
			if (EffectInfoManager.isTouched() && mMouseTargetObject != null) {
				if (!mIsTouched) {
					mIsTouched = true;
					Debug.e("dddd", "hit target:" + mMouseTargetObject.getModelName() + ":onTouchDown");
					mMouseTargetObject.getOnTouchListener().onTouchDown(EffectInfoManager.touchX(), EffectInfoManager.touchY());
				} else {
					Debug.e("dddd", "hit target:" + mMouseTargetObject.getModelName() + ":onTouchMove");
					mMouseTargetObject.getOnTouchListener().onTouchMove(EffectInfoManager.touchX(), EffectInfoManager.touchY());
				}
			} else {
				if (mIsTouched) {
					mIsTouched = false;
					Debug.e("dddd", "hit target:" + mMouseTargetObject.getModelName() + ":onTouchUp");
					mMouseTargetObject.getOnTouchListener().onTouchUp(EffectInfoManager.touchX(), EffectInfoManager.touchY());
					mMouseTargetObject = null;
				}
			}
			// mWasTouched is reset only after release, so the hit test runs once per press rather
			// than once per frame.
			if (!EffectInfoManager.isTouched()) {
				mWasTouched = false;
			}
		}
	}
	
	public void destory() {
		recycle();
	}
	
	/**
	 * The width is published before the script runs. canvasScaleXXHDPI is the width divided by
	 * 1080, so 720 gives about 0.667 and 1440 gives about 1.333.
	 */
	public void onDraw(int w, int h) {
		mEngine.addParameter(mIsolate, "drawWallpaper_width", new ParameterObject(w));
		mEngine.addGlobalParameter("canvasWidth", new ParameterObject(w));
		mEngine.addGlobalParameter("canvasScaleXXHDPI", new ParameterObject(w / 1080f));
		// The script's init runs on the first frame, after canvasWidth is set, so it can read that
		// value.
		if (!mInit) {
			mEngine.call(mIsolate, mModelName, "init");
			mInit = true;
		}
		// With a root group set, the script's drawWallpaper is not called and the group draws
		// instead.
		if (mRootGroup == null) {
			mEngine.call(mIsolate, mModelName, "drawWallpaper");
		} else {
			mRootGroup.dispatchDraw();
		}
	}

	public float getWallpaperPrecent() {
		return mWallpaperPrecent;
	}
	 
	@Override
	public void recycle() {
		Settings.getInstance().removeChange(mSettingsObserver);
		for (int i = 0; i < mSceneObjects.size(); i++) {
			SceneObject obj = mSceneObjects.get(i);
			obj.recycle();
		}
		mSceneObjects.clear();
		mTheme = null;
	}

	@Override
	public void addObject(SceneObject object) {
		mSceneObjects.add(object);
		if (object.depthTestEnabled())
			mIsDepthTestMode = true;

	}

	@Override
	public ParameterObject dispatch(String func, ParameterObject... params) {
		if (METHOD_GET_WALLPAPER_PRECENT.equals(func)) {
			return new ParameterObject(getWallpaperPrecent());
		}
		return null;
	}
}
