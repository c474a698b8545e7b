/*
 * Public entry point for hosts: it creates one Theme3DProxy in its constructor and forwards each
 * lifecycle, build and accessor call to it unchanged. A typical order is setResMap and
 * setTheme3dModel, then buildEffect, then reading the built elements, with onPause and onResume in
 * between and destory at the end. getSettings is the one exception, returning the process-wide
 * Settings instance rather than anything held by the proxy.
 */
package com.engine.parser.lib;

import android.content.Context;
import android.graphics.Bitmap;

import com.engine.parser.lib.element.ElementEffectCore;
import com.engine.parser.lib.element.ElementWallpaper;
import com.engine.parser.lib.utils.Settings;

import java.util.HashMap;

import theme_engine.model.EntityNode;
import theme_engine.script.ScriptEngine;

public class Theme3DSdk {

    private Theme3DProxy mTheme3DProxy;

    public Theme3DSdk(Context context, IResourceCallBack resourceCallBack) {
        mTheme3DProxy = new Theme3DProxy(context, resourceCallBack);
    }

    public Theme3DProxy getProxy() {
        return mTheme3DProxy;
    }

    public void setDebug(boolean isDebug) {
        mTheme3DProxy.setDebug(isDebug);
    }

    public void onPause() {
        mTheme3DProxy.onPause();
    }

    public void onResume() {
        mTheme3DProxy.onResume();
    }

    public void destory() {
        mTheme3DProxy.destory();
    }

    public boolean buildEffect(boolean isTechnologyTheme) {
        return mTheme3DProxy.buildEffect(isTechnologyTheme);
    }

    public ElementWallpaper getElementWallpaper() {
        return mTheme3DProxy.getElementWallpaper();
    }

    public ElementEffectCore getElementEffectCore() {
        return mTheme3DProxy.getElementEffectCore();
    }

    public ThemeEvent getEvent() {
        return mTheme3DProxy.getEvent();
    }

    public ThemeVariable getVariable() {
        return mTheme3DProxy.getVariable();
    }

    public ScriptEngine getScriptEngine() {
        return mTheme3DProxy.getScriptEngine();
    }

    public void setResMap(HashMap<String, Object> obj) {
        mTheme3DProxy.setResMap(obj);
    }

    public String getAttrs(String key) {
        return mTheme3DProxy.getAttrs(key);
    }

    public void setTheme3dModel(EntityNode theme3dModel) {
        mTheme3DProxy.setTheme3dModel(theme3dModel);
    }

    public Settings getSettings() {
        return Settings.getInstance();
    }

    /**
     * Implemented by the host to supply images, image paths, the theme name and access to its GL
     * thread. Passing null is allowed; the proxy then returns null paths and bitmaps, uses
     * "default" as the name and drops posted runnables.
     */
    public static interface IResourceCallBack {

        String getImageFilePath(String type, String imageName);

        Bitmap getThemeIcon(String iconType, String iconName);

        String getThemeName();

        void postGLThread(Runnable runnable);
    }
}
