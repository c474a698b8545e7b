package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;
import com.cmcm.gl.engine.c3dengine.widget.WipeWaterRectangle;
import com.engine.parser.lib.Theme3DProxy;
import com.engine.parser.lib.ThemeEvent;

import java.util.Map;

/**
 * Touch-driven wipe effect over a rectangle of the given size, or of the screen's.
 */
public class ImageWiper extends TextureSceneObject {

    public static final int MATCH_PARENT = -1;
    public static final int FILL_PARENT = -1;

    public static final int WRAP_CONTENT = -2;

    public static final String ATTR_INTERVAL = "interval";
    public static final String ATTR_EACHINTERVAL = "eachInterval";
    public static final String ATTR_PAINTWIDTH = "paintWidth";

    private float mWidth = 0f;
    private float mHeight = 0f;
    private boolean isInit = false;
    private ThemeEvent.OnTouchListener mEventTouchListener;

    private WipeWaterRectangle mWipeWater;

    public ImageWiper(Theme3DProxy theme, final float width, final float height) {
        super(theme, null);
        mWidth = width;
        mHeight = height;
        mWipeWater = new WipeWaterRectangle() {

            @Override
            public void onDrawStart() {
                super.onDrawStart();
                if (ImageWiper.this.isInit) {
                    return;
                }
                ImageWiper.this.isInit = true;
                // Both sizes must be MATCH_PARENT. The screen size is applied once, on the first
                // draw.
                if (ImageWiper.this.mWidth == MATCH_PARENT && ImageWiper.this.mHeight == MATCH_PARENT) {
                    setSize(CanvasInfo.SCREEN_WIDTH, CanvasInfo.SCREEN_HEIGHT);
                }
            }
        };
        setTarget(mWipeWater);
        // When neither size is MATCH_PARENT, the given width and height are applied at once. If
        // only one side is -1, neither branch sets a size.
        if (mWidth != MATCH_PARENT && mHeight != MATCH_PARENT) {
            mWipeWater.setSize(mWidth, mHeight);
        }
    }

    public void setIntervalSeconds(int seconds) {
        mWipeWater.setIntervalSeconds(seconds);
    }

    public void setEachSeconds(int seconds) {
        mWipeWater.setEachSeconds(seconds);
    }

    public void setPaintWidth(int width) {
        mWipeWater.setPaintWidth(width);
    }

    @Override
    public void init(String modelname) {
        super.init(modelname);
        // Every call registers a new listener on the theme's event source; recycle removes the
        // last one. On touch up the coordinates are ignored.
        mEventTouchListener = new ThemeEvent.OnTouchListener() {

            @Override
            public void onTouchDown(float x, float y) {
                mWipeWater.touchDown(x, y);
            }

            @Override
            public void onTouchMove(float x, float y) {
                mWipeWater.touchMove(x, y);
            }

            @Override
            public void onTouchUp(float x, float y) {
                mWipeWater.touchUp();
            }
        };

        mTheme.getEvent().addOnTouchListener(mEventTouchListener);
    }

    @Override
    public void recycle() {
        mTheme.getEvent().removeOnTouchListener(mEventTouchListener);
        super.recycle();
    }

    public static ImageWiper parseObjectFromAttrs(Map<String, String> attrs, ImageWiper imageWiper) {
        TextureSceneObject.parseObjectFromAttrs(attrs, imageWiper);

        // Each of interval, eachInterval and paintWidth that is present is applied. Integer.parseInt
        // throws on a non-integer value such as "1.5".
        if (attrs.containsKey(ATTR_INTERVAL)) {
            String value = attrs.get(ATTR_INTERVAL);
            imageWiper.setIntervalSeconds(Integer.parseInt(value));
        }
        if (attrs.containsKey(ATTR_EACHINTERVAL)) {
            String value = attrs.get(ATTR_EACHINTERVAL);
            imageWiper.setEachSeconds(Integer.parseInt(value));
        }
        if (attrs.containsKey(ATTR_PAINTWIDTH)) {
            String value = attrs.get(ATTR_PAINTWIDTH);
            imageWiper.setPaintWidth(Integer.parseInt(value));
        }
        return imageWiper;

    }

}
