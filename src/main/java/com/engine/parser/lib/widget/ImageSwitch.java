/*
 * Shows a cross-fading sequence of pictures through a CrossFadeRectangleContainer. The picture
 * list comes from the "src" attribute and is handed to the shared TransformFactory. On the first
 * draw, the container sets up its next texture. If the script defines onPreSwitch, that function
 * runs and the first switch starts; otherwise a standstill switch starts when more than one
 * picture is queued. preSwitch prepares a transform chosen by id, and doSwitch starts the prepared
 * animation.
 */
package com.engine.parser.lib.widget;

import com.engine.parser.lib.Theme3DProxy;
import com.engine.parser.lib.widget.livewallpaper.background.CrossFadeRectangleContainer;
import com.engine.parser.lib.widget.livewallpaper.background.TransformFactory;
import com.engine.parser.lib.widget.livewallpaper.background.transform.ITransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.StandstillTransform;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class ImageSwitch extends SceneObject {

    /**
     * The id -1 selects a StandstillTransform instead of a factory lookup.
     */
    public static final int TRANSFORM_DEFAULT_NO = -1;

    /**
     * Holds comma-separated picture names.
     */
    public static final String ATTR_SCR = "src";
    
    public static final String METHOD_PRESWITCH = "preSwitch";
    public static final String METHOD_GETTRANSFORMSIZE = "getTransformsSize";

    /**
     * True until the first onDrawStart. While true, preSwitch and doSwitch use the "current"
     * animation; afterwards they use the "next" one.
     */
    private boolean mFirst = true;
    
    private final CrossFadeRectangleContainer mCorssFadeRectangle;

    public static abstract class PrepareSwitchListener {
        public abstract void onPrepareSwitch();
    }
    
    public PrepareSwitchListener mSwitchListener;
    
    public ImageSwitch(Theme3DProxy theme) {
        super(theme, new CrossFadeRectangleContainer());
        // mTarget holds the container passed to super. The back-reference lets the container reach
        // this object.
        mCorssFadeRectangle = (CrossFadeRectangleContainer)mTarget;
        mCorssFadeRectangle.setImageSwitch(this);
    }

    /**
     * Reads mEngine and mModelName, so these must already be set. The listener is created only
     * when the script defines onPreSwitch, and it calls that function in this object's isolate.
     */
    public void appendInit() {
        if (mEngine.hasFunction(mModelName, "onPreSwitch")) {
            mSwitchListener = new PrepareSwitchListener() {
                public void onPrepareSwitch() {
                    mEngine.call(mIsolate, mModelName, "onPreSwitch");
                }
            };
        }
    }

    /**
     * For example, preSwitch(-1) before the first draw prepares a StandstillTransform as the
     * current animation.
     */
    public void preSwitch(int id) {
        ITransform transform = null;
        if (id == TRANSFORM_DEFAULT_NO) {
            transform = new StandstillTransform();
        } else {
            transform = TransformFactory.createTransform(id);
        }
        if (mFirst) {
            mCorssFadeRectangle.prepareCurAnim(transform);
        } else {
            mCorssFadeRectangle.prepareNextAnim(transform);
        }
    }

    public void doSwitch() {
        if (mFirst) {
            mCorssFadeRectangle.startCurAnim();
        } else {
            mCorssFadeRectangle.startNextAnim();
        }
    }

    @Override
    public void onDrawStart() {
        super.onDrawStart();
        // The script's onPreSwitch runs before doSwitch, so any preSwitch call it makes is
        // prepared before the animation starts.
        if (mFirst) {
            mCorssFadeRectangle.initChangeNextTexture();
            if (mSwitchListener != null) {
                mSwitchListener.onPrepareSwitch();
                doSwitch();
            } else if (TransformFactory.getInstance().getPicsSize() > 1) {
                preSwitch(TRANSFORM_DEFAULT_NO);
                doSwitch();
            }
            // Cleared on every path, so this block runs only once.
            mFirst = false;
        }
        mCorssFadeRectangle.onDrawStart();
    }

    @Override
    public ParameterObject dispatch(String methodName,ParameterObject... parameters) {
        // The float parameter is cast to int, so 2.7 selects 2. preSwitch still falls through to
        // super.dispatch; getTransformsSize returns the count directly.
        if (METHOD_PRESWITCH.equals(methodName)) {
            preSwitch((int)parameters[0].mFValue);
        } else if (METHOD_GETTRANSFORMSIZE.equals(methodName)) {
            return new ParameterObject((float) TransformFactory.transforms.length);
        } 
        
        return super.dispatch(methodName, parameters);
    }
    /**
     * Returns the given object unchanged when it or attrs is null. Names are split on commas
     * without trimming, and each one is resolved through the theme.
     */
    public static ImageSwitch parseImageSwitchFromAttrs(
            Theme3DProxy theme, Map<String, String> attrs, ImageSwitch imageSwitch) {

        if (imageSwitch != null && attrs != null) {
            if (attrs.containsKey(ATTR_SCR)) {
                String src = attrs.get(ATTR_SCR);
                String[] pics = src.split(",");
                for (int i = 0, size = pics.length; i < size; ++i) {
                    String pic = pics[i];
                    pics[i] = theme.getLiveWallpaperImagePath(pic);
                }
                // The queue lives in the TransformFactory singleton, so every ImageSwitch shares
                // it.
                TransformFactory.getInstance().buildPicsQueue(pics);
            }
            
            SceneObject.parseObjectFromAttrs(attrs, imageSwitch);

        }

        return imageSwitch;

    }

}
