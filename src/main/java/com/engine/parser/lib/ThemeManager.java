/*
 * Process-wide singleton that holds one parsed theme: a Theme3DSdk and the config array parsed for
 * it. Each of the two parse methods installs a resource callback, creates the SDK, parses configs
 * into mConfigs and gives their resource map to the SDK. It then builds the effect, sets up sounds
 * and sets the parsed flag. The two differ only in which config parser runs. Drawing and preparing
 * forward to the SDK's wallpaper and effect-core elements when they exist, so before a parse or
 * after destory these calls do nothing. destory releases the SDK and clears the configs.
 */
package com.engine.parser.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.cmcm.gl.engine.c3dengine.api.CEngine;
import com.cmcm.gl.graphics.GraphicsCommander;
import com.engine.parser.lib.theme.ThemeConfigUtil;
import com.engine.parser.lib.utils.Product;

import java.io.File;
import java.util.HashMap;

public class ThemeManager {

	/**
	 * Created the first time getInstance is called and kept for the life of the process.
	 */
	private static ThemeManager mInstance;

	private Theme3DSdk mTheme3DSdk;

	private SparseArray<Object> mConfigs;

	/**
	 * Set true only at the end of a successful parse and reset by destory.
	 */
	private boolean isParsered = false;

	private Theme3DSdk.IResourceCallBack mResourceCallBack;

	private ThemeManager() {

	}

	public static ThemeManager getInstance() {
		if (mInstance == null) {
			mInstance = new ThemeManager();
		}
		return mInstance;
	}

	/**
	 * 从Assest解析CMT
	 *
	 * @param context
	 * @param assestFile
	 */
	public void parserCMTFormAssest(Context context, File assestFile) {
		// The callbacks read mConfigs when they are called, not when they are created, so they see
		// configs replaced by a later parse and return null after destory. Icons are always
		// fetched at DENSITY_XHIGH.
		mResourceCallBack = new Theme3DSdk.IResourceCallBack() {
			@Override
			public Bitmap getThemeIcon(String themeName, String iconName) {
				return mConfigs != null ? ThemeConfigUtil.getThemeBitmap(context,
						themeName, iconName, DisplayMetrics.DENSITY_XHIGH, mConfigs)
						: null;
			}

			@Override
			public String getImageFilePath(String themeName, String imageName) {
				return mConfigs != null ? ThemeConfigUtil.getImageFilePath(
						themeName, imageName, mConfigs) : null;
			}

			@Override
			public void postGLThread(final Runnable run) {
				// Runnables are queued to the engine's GL render thread rather than run on the
				// caller's thread.
				CEngine.getRenderMessager().postGLThreadRunnable(run);
			}

			@Override
			public String getThemeName() {
				// Without a context the theme name falls back to "default".
				return context != null ? context.getPackageName() : "default";
			}

		};
		// The SDK is created first because config parsing receives it. The resource map entry of
		// the parsed configs is then handed to the SDK, before buildEffect runs, and to the sound
		// manager.
		mTheme3DSdk = new Theme3DSdk(context, mResourceCallBack);
		mConfigs = ThemeConfigUtil.parseCMTConfigs(context, assestFile, mTheme3DSdk);
		// The resource map entry is cast unchecked to a HashMap. Any other type throws
		// ClassCastException here.
		mTheme3DSdk.setResMap((HashMap<String, Object>)mConfigs.get(ThemeConfigUtil.CONFIG_RES_MAP));
		mTheme3DSdk.buildEffect(false);

		// The same map goes to the sound manager, which sets up nothing unless the map holds a
		// "3DSounds" entry with an audio list.
		mTheme3DSdk.getProxy().getThemeSoundManager().setUp(
				(HashMap<String, Object>) mConfigs.get(ThemeConfigUtil.CONFIG_RES_MAP));
		isParsered = true;
	}

	/**
	 * 设置产品
	 *
	 * @param product
	 */
	public void setProduct(int product) {
		Product.setProduct(product);
	}

	/**
	 * 取数据
	 *
	 * @return
	 */
	public SparseArray<Object> getConfig() {
		return mConfigs;
	}

	/**
	 * 绘制壁纸
	 *
	 * @param wpow
	 * @param wpoh
	 */
	public void drawWallpaper(int wpow, int wpoh) {
		// Drawing is skipped when there is no SDK or the theme defines no wallpaper element.
		if (mTheme3DSdk != null && mTheme3DSdk.getElementWallpaper() != null) {
			mTheme3DSdk.getElementWallpaper().draw(wpow, wpoh, 0, null);
		}
	}

	public void drawCore(int width, int height) {
		if (mTheme3DSdk != null && mTheme3DSdk.getElementEffectCore() != null) {
			mTheme3DSdk.getElementEffectCore().draw(width, height,
					0, 0, null);
		}
	}

	/**
	 * 绘制
	 *
	 * @param wpow
	 * @param wpoh
	 */
	public void draw(int wpow, int wpoh) {
		// The wallpaper is drawn before the effect core. The effect-draw event fires after both,
		// and only when an SDK exists.
		drawWallpaper(wpow, wpoh);

		drawCore(wpow, wpoh);

		if(mTheme3DSdk != null){
			mTheme3DSdk.getEvent().onEffectDraw();
		}
	}

	public void prepare(GraphicsCommander gc) {
		// The same two elements are prepared in the same order that draw uses.
		if (mTheme3DSdk != null) {
			if (mTheme3DSdk.getElementWallpaper() != null) {
				mTheme3DSdk.getElementWallpaper().prepare(gc);
			}
			if (mTheme3DSdk.getElementEffectCore() != null) {
				mTheme3DSdk.getElementEffectCore().prepare(gc);
			}
		}
	}

	public boolean isParsered() {
		return isParsered;
	}

	/**
	 * 析构
	 */
	public void destory() {
		// mConfigs is cleared, so the resource callbacks return null from here on, and the SDK is
		// dropped, so draw and prepare do nothing until the next parse.
		if (mTheme3DSdk != null) {
			mTheme3DSdk.destory();
		}
		mTheme3DSdk = null;
		isParsered = false;
		mConfigs = null;
	}

	public void parserConfigFormFile(Context context, File configFile) {
		// Same sequence as parserCMTFormAssest, but configs come from parseCMTThemeConfigs, which
		// takes the config file and the SDK but no context.
		mResourceCallBack = new Theme3DSdk.IResourceCallBack() {
			@Override
			public Bitmap getThemeIcon(String themeName, String iconName) {
				return mConfigs != null ? ThemeConfigUtil.getThemeBitmap(context,
						themeName, iconName, DisplayMetrics.DENSITY_XHIGH, mConfigs)
						: null;
			}

			@Override
			public String getImageFilePath(String themeName, String imageName) {
				return mConfigs != null ? ThemeConfigUtil.getImageFilePath(
						themeName, imageName, mConfigs) : null;
			}

			@Override
			public void postGLThread(final Runnable run) {
				CEngine.getRenderMessager().postGLThreadRunnable(run);
			}

			@Override
			public String getThemeName() {
				return context != null ? context.getPackageName() : "default";
			}
		};
		mTheme3DSdk = new Theme3DSdk(context, mResourceCallBack);
		mConfigs = ThemeConfigUtil.parseCMTThemeConfigs(configFile, mTheme3DSdk);
		mTheme3DSdk.setResMap((HashMap<String, Object>)mConfigs.get(ThemeConfigUtil.CONFIG_RES_MAP));
		mTheme3DSdk.buildEffect(false);
		mTheme3DSdk.getProxy().getThemeSoundManager().setUp(
				(HashMap<String, Object>)mConfigs.get(ThemeConfigUtil.CONFIG_RES_MAP));
		isParsered = true;
	}

}
