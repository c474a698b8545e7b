/*
 * Wraps a RippleWaterRectangle as a theme scene object that ripples where the theme is touched, or
 * where script calls triggerWater. In transparency mode it registers itself as the parent group's
 * draw listener. onGroupStartDraw then binds an offscreen framebuffer so the group draws into it.
 * onDrawStart unbinds it and points the ripple's texture at that framebuffer's texture, so the
 * ripple distorts what the group drew. Texture mode skips this capture and only fixes the
 * rectangle size. init registers a touch listener and recycle removes it.
 */
package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.buffer.FrameBufferManager;
import com.cmcm.gl.engine.buffer.FrameBufferTarget;
import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;
import com.cmcm.gl.engine.c3dengine.widget.RippleWaterRectangle;
import com.cmcm.gl.engine.vos.TextureElement;
import com.engine.parser.lib.Theme3DProxy;
import com.engine.parser.lib.ThemeEvent;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public class WaterRipple extends TextureSceneObject implements Group.GroupOnDrawListener {
	public static final String FUNC_ONTOUCH = "onTouch";
	public static final String ATTR_DAMPING = "damping";
    public static final String ATTR_DISPLACEMENT = "displacement";
    public static final String ATTR_TICK = "tick";
    public static final String METHOD_TRIGGER_WATER = "triggerWater";
	
	private RippleWaterRectangle mWaterRipple;
	public static final int MODE_TEXTURE = 0;
	public static final int MODE_TRANSPARENCY = 1;
	/**
	 * Set by whichever constructor is used; parent() and the framebuffer capture both depend on
	 * it.
	 */
	private int mMode = MODE_TRANSPARENCY;
	private FrameBufferTarget mBuffer;
	private TextureElement mTexture;
	private ThemeEvent.OnTouchListener mEventTouchListener;
	
	public WaterRipple(Theme3DProxy theme) {
		super(theme, new RippleWaterRectangle());
		mWaterRipple = (RippleWaterRectangle) getTarget();
		mMode = MODE_TRANSPARENCY;
		// Starts with id 0. onDrawStart replaces the id with the framebuffer texture once a
		// framebuffer exists.
		mTexture = new TextureElement(0);
		mWaterRipple.setTexture(mTexture);
	}
	
	public WaterRipple(Theme3DProxy theme, float w, float h) {
	    	super(theme, new RippleWaterRectangle());
	    	mWaterRipple = (RippleWaterRectangle)getTarget();
        	// No texture element is created here, so mTexture stays null. onDrawStart never
        	// reaches it, because mBuffer is only created through the group listener, which this
        	// mode never registers.
        	mMode = MODE_TEXTURE;
        	mWaterRipple.setSize(w, h);
	}
    
    @Override
    public void parent(Group parent) {
    	super.parent(parent);
		if (mMode == MODE_TRANSPARENCY) {
			parent.setGroupOnDrawListener(this);
		}
    }
    
    public void setDamping(float val) {
    	mWaterRipple.setDamping(val);
    }
    
    public void setDisplacement(float val) {
    	mWaterRipple.setDisplacement(val);
    }
    
    public void setTick(float val) {
		mWaterRipple.setTick(val);
	}

    @Override
    public void onGroupStartDraw() {
	    	// The capture always covers the whole screen. The framebuffer is created once, at the
	    	// size seen on the first call, and a later size change does not recreate it.
	    	mWaterRipple.setSize(CanvasInfo.SCREEN_WIDTH, CanvasInfo.SCREEN_HEIGHT);
        if (mBuffer == null) {
            mBuffer = new FrameBufferTarget();
            mBuffer.init((int) mWaterRipple.width(), (int) mWaterRipple.height());
        }
	
        // The buffer is bound as the last step, so the group's following draws target it until
        // onDrawStart unbinds it.
        mBuffer.prepareBufferStart();
        mBuffer.prepareBuffer();
        FrameBufferManager.bindFrameBuffer(mBuffer.getFrameBuffer());
    }
    
    private void releaseBuffer() {
		if (mBuffer != null) {
            mBuffer.releaseAndDeleteBuffer();
            mBuffer = null;
        }
    }
	
    @Override
    public void recycle() {
        // The framebuffer is released and set to null, so a later onGroupStartDraw would build a
        // fresh one.
        releaseBuffer();
        mTheme.getEvent().removeOnTouchListener(mEventTouchListener);
        super.recycle();
    }

	@Override
	public void onDrawStart() {
		if (mBuffer != null) {
            FrameBufferManager.unbindFrameBufferTexture();
            // Redirects the ripple's texture to the captured frame; this works because the
            // transparency constructor gave the ripple mTexture.
            mTexture.setId(mBuffer.getFrameBuffer().getTextureId());
        }
	}
	
	@Override
	public void init(String modelname) {
		super.init(modelname);
		// Down, move and up events all pass their position to the same onTouch call.
		mEventTouchListener = new ThemeEvent.OnTouchListener() {
			@Override
			public void onTouchUp(float x, float y) {
				onTouch(x, y);
			}
			@Override
			public void onTouchDown(float x, float y) {
				onTouch(x, y);
			}
			@Override
			public void onTouchMove(float x, float y) {
				onTouch(x, y);
			}
		};
		mTheme.getEvent().addOnTouchListener(mEventTouchListener);
	}
    
    public void onTouch(float x, float y) {
		mWaterRipple.touch(x, y);
    }
    
    @Override
 	public ParameterObject dispatch(String func, ParameterObject... params) {
 		ParameterObject result = null;
 		if (METHOD_TRIGGER_WATER.equals(func)) {
 			// Script arguments are truncated to whole numbers before use; for example 12.7 becomes
 			// 12. This branch returns null.
 			onTouch((int)params[0].mFValue, (int)params[1].mFValue);
 		} else {
 			result = super.dispatch(func, params);
 		}
 		return result;
 	}

    public static WaterRipple parseObjectFromAttrs(Map<String, String> attrs,
            WaterRipple object) {
        // Base attributes are applied first. Each ripple attribute is optional, and a value that
        // Float.valueOf cannot parse throws NumberFormatException.
        TextureSceneObject.parseObjectFromAttrs(attrs, object);
        if (attrs.containsKey(ATTR_DAMPING)) {
           	object.setDamping(Float.valueOf(attrs.get(ATTR_DAMPING)));
        }
        if (attrs.containsKey(ATTR_DISPLACEMENT)) {
            object.setDisplacement(Float.valueOf(attrs.get(ATTR_DISPLACEMENT)));
        }
        if (attrs.containsKey(ATTR_TICK)) {
            object.setTick(Float.valueOf(attrs.get(ATTR_TICK)));
        }
        return object;
    } 
}
