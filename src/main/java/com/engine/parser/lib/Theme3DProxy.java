/*
 * Builds and owns the runtime for one 3D theme: it turns a parsed EntityNode model into a
 * wallpaper element and an effect-core element, and hands out the shared sensor, event hub,
 * variables, sound manager and script engine they use. Callers set the model (and the resource map
 * for Theme3DRes) before calling buildEffect, which either creates the built-in technology
 * elements or walks the model's two child subtrees. During that walk, interpolator and timer nodes
 * are registered with the script engine by name, and every other node is turned into a scene
 * object by ThemeFactory. Image lookups and GL-thread posting go through the host's
 * IResourceCallBack and fall back to null or no-op when it is absent.
 */
package com.engine.parser.lib;

import android.content.Context;
import android.graphics.Bitmap;

import com.engine.parser.lib.element.ElementEffectCore;
import com.engine.parser.lib.element.ElementWallpaper;
import com.engine.parser.lib.element.IElement;
import com.engine.parser.lib.sensor.Sensor;
import com.engine.parser.lib.themes.technology.ThemeTechElementEffectCore;
import com.engine.parser.lib.themes.technology.ThemeTechElementWallpaper;
import com.engine.parser.lib.utils.DValueInterpolator;
import com.engine.parser.lib.utils.Timer;
import com.engine.parser.lib.utils.ValueInterpolator;
import com.engine.parser.lib.utils.WaveInterpolator;
import com.engine.parser.lib.widget.Group;
import com.engine.parser.lib.widget.RootGroup;
import com.engine.parser.lib.widget.SceneObject;
import com.engine.parser.lib.widget.livewallpaper.KSystemUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import theme_engine.model.EntityNode;
import theme_engine.script.ScriptEngine;

public class Theme3DProxy {

    private ElementEffectCore mElementEffectCore;
    private ElementWallpaper mElementWallpaper;
    private Sensor mSensor;
    private Context mContext;
    private Theme3DRes mTheme3DRes;
    private ThemeEvent mEvent;
    private ThemeVariable mVariable;
    private ScriptEngine mScriptEngine;
    private Theme3DSdk.IResourceCallBack mResourceCallBack;
    private ThemeSoundManager mThemeSoundManager;
    /**
     * Timers created while parsing are kept here so destory can cancel them. They are also
     * reachable from scripts under their node names.
     */
    private List<Timer> mTimers = new ArrayList<Timer>();

    /**
     * Source model for buildEffect; stays null until setTheme3dModel is called.
     */
    private EntityNode mTheme3dModel;

    /**
     * Sensor is created first because ThemeEvent takes it. The variable, event and sound objects
     * are then registered under fixed names ("ThemeVariable", "ThemeEvent", "SoundManager") so
     * theme scripts can call into them through the dispatch table. resourceCallBack may be null;
     * the image, name and GL-thread helpers below check for that.
     */
    public Theme3DProxy(Context context, Theme3DSdk.IResourceCallBack resourceCallBack) {
        mContext = context;
        mSensor = new Sensor(context);
        mEvent = new ThemeEvent(mSensor);
        mTheme3DRes = new Theme3DRes();
        mVariable = new ThemeVariable();
        mScriptEngine = new ScriptEngine();
        mScriptEngine.getDispatch().regiestFunction("ThemeVariable", mVariable);
        mScriptEngine.getDispatch().regiestFunction("ThemeEvent", mEvent);
        KSystemUtils.initSysSettings(context);
        mResourceCallBack = resourceCallBack;
        mThemeSoundManager = new ThemeSoundManager(context);
        mScriptEngine.getDispatch().regiestFunction("SoundManager", mThemeSoundManager);
    }

    /**
     * Only the sensor is paused or resumed; timers and the script engine keep their state.
     */
    public void onPause() {
        mSensor.onPause();
    }

    public void onResume() {
        mSensor.onResume();
    }

    /**
     * Elements are nulled after release, so the getters return null afterwards and a second call
     * skips them. The timers' threads end here.
     */
    public void destory() {
        // Timers are cancelled before anything else is torn down because each holds this proxy and
        // the script engine.
        for (Timer timer : mTimers) {
            timer.cancel();
        }
        mTimers.clear();
        mTheme3DRes.destory();
        mSensor.destory();
        mEvent.destory();
        if (mElementEffectCore != null) {
            mElementEffectCore.destory();
            mElementEffectCore = null;
        }

        if (mElementWallpaper != null) {
            mElementWallpaper.destory();
            mElementWallpaper = null;
        }

        // The engine is shut down after the timers and elements that were given it are already
        // released.
        mScriptEngine.uninit();

        mThemeSoundManager.destory();
    }

    public ThemeEvent getEvent() {
        return mEvent;
    }

    public ThemeVariable getVariable() {
        return mVariable;
    }

    public ElementWallpaper getElementWallpaper() {
        return mElementWallpaper;
    }

    public ElementEffectCore getElementEffectCore() {
        return mElementEffectCore;
    }

    public ScriptEngine getScriptEngine() {
        return mScriptEngine;
    }

    /**
     * Must be set before buildEffect for a model-driven theme; a null model makes buildEffect
     * depend on isTechnologyTheme.
     */
    public void setTheme3dModel(EntityNode theme3dModel) {
        mTheme3dModel = theme3dModel;
    }

    public void setResMap(HashMap<String, Object> obj) {
        mTheme3DRes.setResMap(obj);
    }

    /**
     * Resolved through the map passed to setResMap, so that map must be set before elements
     * request resources.
     */
    public InputStream getModelResource(String source) {
        return mTheme3DRes.getModelResource(source);
    }

    /**
     * Asks the host for a bitmap in the "3d_model" category; gives null when no callback was
     * supplied.
     */
    public Bitmap getImageResouce(String source) {
        return getThemeIcon("3d_model", source);
    }

    /**
     * Asks the host for a file path in the "live_images" category; gives null without a callback.
     */
    public String getLiveWallpaperImagePath(String source) {
        return getImageFilePath("live_images", source);
    }

    public String getShader(String source) {
        return mTheme3DRes.getShader(source);
    }

    /**
     * Returns "" only when no model is set. Otherwise a missing attribute gives null.
     */
    public String getAttrs(String key) {
        String value = "";
        if (mTheme3dModel != null) {
            value = mTheme3dModel.getAttrs().get(key);
        }
        return value;
    }

    /**
     * The technology branch is taken only when no model is set. With a null model and
     * isTechnologyTheme false, nothing is built and the result reports whether elements already
     * exist, which is false on a fresh proxy. For example, model set and isTechnologyTheme true
     * still parses the model.
     */
    public boolean buildEffect(boolean isTechnologyTheme) {
        boolean ret = false;
        if (mTheme3dModel == null && isTechnologyTheme) {
            mElementEffectCore = new ThemeTechElementEffectCore(this);
            mElementWallpaper = new ThemeTechElementWallpaper(this);
            ret = true;
        } else {
            ret = parseTheme3dModel(mTheme3dModel);
        }
        return ret;
    }

    /**
     * Without a callback the runnable is dropped and never runs.
     */
    public void postGLThread(Runnable runnable) {
        if (mResourceCallBack != null) {
            mResourceCallBack.postGLThread(runnable);
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Falls back to "default" when no callback was supplied.
     */
    public String getThemeName() {
        return mResourceCallBack != null ? mResourceCallBack.getThemeName() :  "default";
    }

    public void setDebug(boolean isDebug) {
        mScriptEngine.setDebug(isDebug);
    }

    private String getImageFilePath(final String type, final String source) {
        return mResourceCallBack != null ? mResourceCallBack.getImageFilePath(type, source) : null;
    }

    private Bitmap getThemeIcon(final String type, final String source) {
        return mResourceCallBack != null ? mResourceCallBack
                .getThemeIcon(type, source) : null;
    }

    /**
     * Expects the model's first child to hold the wallpaper subtree and the second the effect
     * core; a model with fewer than two children throws IndexOutOfBoundsException. The result is
     * true if at least one element was built.
     */
    private boolean parseTheme3dModel(EntityNode model) {
        if (model != null) {
            mElementWallpaper = parseElementWallpaper(model.getChildren().get(0));
            mElementEffectCore = parseElementCore(model.getChildren().get(1));
        }
        return mElementWallpaper != null || mElementEffectCore != null;
    }

    /**
     * Returns null when the subtree or its child list is null, which leaves only the effect core
     * to build. init runs before the children are parsed, so the element is set up before scene
     * objects are attached to it.
     */
    private ElementWallpaper parseElementWallpaper(EntityNode model) {
        ElementWallpaper elementWallpaper = null;
        if (model != null && model.getChildren() != null) {
            elementWallpaper = new ElementWallpaper(this);
            elementWallpaper.init(model);
            List<EntityNode> objs = model.getChildren();
            SceneObject so;
            for (EntityNode obj : objs) {
                if (!parseModule(obj)) {
                    so = parseModel(obj, elementWallpaper);
                    // Only a RootGroup result becomes the element's root; if several children
                    // produce one, the last wins. Other scene objects returned here are not kept
                    // by this method.
                    if (so instanceof RootGroup) {
                        elementWallpaper.setRootGroup((Group) so);
                    }
                }
            }
        }
        return elementWallpaper;
    }

    /**
     * Unlike the wallpaper path there is no null check: the subtree and its child list must be
     * non-null. It always returns a new element.
     */
    private ElementEffectCore parseElementCore(EntityNode model) {
        ElementEffectCore elementEffectCore = new ElementEffectCore(this);
        elementEffectCore.init(model);
        SceneObject so;
        List<EntityNode> objs = model.getChildren();
        for (EntityNode obj : objs) {
            if (!parseModule(obj)) {
                so = parseModel(obj, elementEffectCore);
                if (so instanceof RootGroup) {
                    elementEffectCore.setRootGroup((Group) so);
                }
            }
        }
        return elementEffectCore;
    }

    /**
     * Returns true for the four helper node kinds, which are registered with the script engine
     * under the node's name and are not scene objects. Any other node returns false so the caller
     * parses it as a scene object.
     */
    private boolean parseModule(EntityNode model) {
        boolean isParsed = true;
        if (model instanceof theme_engine.model.theme3d.ValueInterpolator) {
            ValueInterpolator core = ThemeFactory.createValueInterpolator(model);
            mScriptEngine.getDispatch().regiestFunction(model.getName(), core);
        } else if (model instanceof theme_engine.model.theme3d.DValueInterpolator) {
            DValueInterpolator core = ThemeFactory.createDValueInterpolator(model);
            mScriptEngine.getDispatch().regiestFunction(model.getName(), core);
        } else if (model instanceof theme_engine.model.theme3d.WaveInterpolator) {
            WaveInterpolator core = ThemeFactory.createWaveInterpolator(model);
            mScriptEngine.getDispatch().regiestFunction(model.getName(), core);
        } else if (model instanceof theme_engine.model.theme3d.Timer) {
            // The timer gets the engine and this proxy before registration, and it is added to
            // mTimers so destory can cancel it.
            Timer timer = ThemeFactory.createTimer(model);
            timer.setScriptEngine(mScriptEngine);
            timer.setProxy(this);
            mTimers.add(timer);
            mScriptEngine.getDispatch().regiestFunction(model.getName(), timer);
        } else {
            isParsed = false;
        }
        return isParsed;
    }

    /**
     * The parent is passed so the factory can bind the new scene object to the element being
     * built.
     */
    private SceneObject parseModel(EntityNode model, IElement parent) {
        return ThemeFactory.parseModel(this, model, parent);
    }

    public ThemeSoundManager getThemeSoundManager() {
        return mThemeSoundManager;
    }
}
