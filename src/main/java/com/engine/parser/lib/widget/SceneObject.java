/*
 * Wraps a 3D engine container so theme scripts can drive it: most members forward to mTarget, and
 * dispatch maps script method names onto those calls. init registers the object under a model name
 * with the theme's script engine, opens its own command isolate and runs the script's init. It
 * then installs draw, drag, desktop-effect and touch hooks, each only if the script defines the
 * matching function. dispatchDraw runs the start hooks, then the script's onDraw if present, else
 * the default draw. parseObjectFromAttrs applies layout attributes to an existing object. Most
 * methods need a non-null target, which recycle clears.
 */
package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.Engine;
import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;
import com.cmcm.gl.engine.shader.program.AdvanceShader;
import com.cmcm.gl.engine.shader.utils.ShaderUtils;
import com.cmcm.gl.engine.vos.Number3d;
import com.cmcm.gl.graphics.GraphicsCommander;
import com.engine.parser.lib.Theme3DProxy;
import com.engine.parser.lib.ThemeEvent;
import com.engine.parser.lib.ThemeFactory;
import com.engine.parser.lib.theme.ThemeFeatures;

import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;
import theme_engine.script.ScriptEngine;

public class SceneObject implements IFunction{

    private static final String TAG = "SceneObject";

    /**
     * Script method names matched by dispatch; setSecondResName is not handled here but by the
     * TextureSceneObject override.
     */
    public static final String METHOD_SET_POSITION_X = "setX";
    public static final String METHOD_SET_POSITION_Y = "setY";
    public static final String METHOD_SET_POSITION_Z = "setZ";
    public static final String METHOD_SET_ROTATION_X = "setRotationX";
    public static final String METHOD_SET_ROTATION_Y = "setRotationY";
    public static final String METHOD_SET_ROTATION_Z = "setRotationZ";
    public static final String METHOD_SET_SCALE_ALL = "setScaleAll";
    public static final String METHOD_SET_SCALE_X = "setScaleX";
    public static final String METHOD_SET_SCALE_Y = "setScaleY";
    public static final String METHOD_SET_SCALE_Z = "setScaleZ";
    public static final String METHOD_SET_ALPHA = "setAlpha";
    public static final String METHOD_SET_VISIBLE = "setVisible";
    public static final String METHOD_SET_SCALEUNIT = "setScaleUnit";
    public static final String METHOD_SET_SCALE = "setScale";
    public static final String METHOD_SET_DEPTH_TEST_ENABLED = "setDepthTestEnabled";
    public static final String METHOD_SET_RENDERFACETYPE = "setRenderFaceType";
    public static final String METHOD_SET_SECOND_RESNAME = "setSecondResName";
    public static final String METHOD_SET_LIGHTPOSITION = "setLightPosition";
    
    /**
     * Getter names: dispatch wraps the value in a new ParameterObject, while every setter and
     * unknown name yields null.
     */
    public static final String METHOD_GET_POSITION_X = "getX";
    public static final String METHOD_GET_POSITION_Y = "getY";
    public static final String METHOD_GET_POSITION_Z = "getZ";
    public static final String METHOD_GET_ROTATION_X = "getRotationX";
    public static final String METHOD_GET_ROTATION_Y = "getRotationY";
    public static final String METHOD_GET_ROTATION_Z = "getRotationZ";
    public static final String METHOD_GET_SCALE_X = "getScaleX";
    public static final String METHOD_GET_SCALE_Y = "getScaleY";
    public static final String METHOD_GET_SCALE_Z = "getScaleZ";
    public static final String METHOD_GET_ALPHA = "getAlpha";
    public static final String METHOD_GET_VISIBLE = "getVisible";
    
    /**
     * Drawing entry points for scripts; draw renders the target directly and skips the hooks that
     * dispatchDraw runs.
     */
    public static final String METHOD_DRAW = "draw";
    public static final String METHOD_DISPATCH_DRAW = "dispatchDraw";
    
    /**
     * Attribute keys read by parseObjectFromAttrs; name is not read there, texture is read by the
     * TextureSceneObject variant, and the z rotation key comes from ThemeFactory.
     */
    public static final String SCENEOBJECT_ATTR_NAME = "name";
    public static final String SCENEOBJECT_ATTR_TEXTURE = "texture";
    public static final String SCENEOBJECT_ATTR_SCALE = "scale";
    public static final String SCENEOBJECT_ATTR_ALPHA = "alpha";
    public static final String SCENEOBJECT_ATTR_ROTATIONX = "rotationx";
    public static final String SCENEOBJECT_ATTR_ROTATIONY = "rotationy";
    public static final String SCENEOBJECT_ATTR_DEPTHTESTENABLED = "depthTestEnabled";
    public static final String SCENEOBJECT_ATTR_X = "x";
    public static final String SCENEOBJECT_ATTR_Y = "y";
    public static final String SCENEOBJECT_ATTR_Z = "z";
    public static final String SCENEOBJECT_ATTR_FACETYPE = "facetype";
    public static final String SCENEOBJECT_ATTR_SHADER_V = "shader_v";
    public static final String SCENEOBJECT_ATTR_SHADER_F = "shader_f";
    
    
    /**
     * Container that transforms, alpha, shaders, light and drawing all forward to; null before a
     * target is set and after recycle, when those calls throw.
     */
    protected Object3dContainer mTarget;
    protected Group mParent;
    protected Theme3DProxy mTheme;
    /**
     * When non-null, dispatchDraw calls it in place of draw(), so the target is rendered only if
     * the callback draws it.
     */
    protected CustomDrawCallback mCustomDrawCallback;
    protected OnDrawListener mListenerDraw;
    /**
     * While this is null, getHittingObjectTarget reports no hit even if the target itself is hit.
     */
    protected ThemeEvent.OnTouchListener mTouchListener;
    /**
     * Kept so recycle can remove the same instances from the theme event source; both stay null if
     * init found no matching script function.
     */
    private ThemeEvent.OnIconDragListener mIconDragListener;
    private ThemeEvent.OnDesktopEffectListener mDesktopEffectListener;
    
    /**
     * Every hook call passes mIsolate along with mModelName, so the script runs in the command
     * environment created for this object.
     */
    protected ScriptEngine mEngine;
    /**
     * Starts at 0 in both constructors and is replaced by the id from newCommandEnvIsolate in
     * init.
     */
    protected int mIsolate;
    protected String mModelName;
    
    // effective scale: the requested scale multiplied by the current scale unit
    protected float mScale = 1;
    /**
     * Last scale requested through setScale, kept so setScaleUnit can reapply it; e.g. setScale(2)
     * then setScaleUnit(1.5f) gives mScale 3.
     */
    private float mScaleValue = 1;
    /**
     * Checked only by dispatchDraw; hiding skips the whole draw pass but leaves the target's alpha
     * untouched.
     */
    protected boolean mVisible = true;
    
    public SceneObject(Theme3DProxy theme) {
        mIsolate = 0;
        mTheme = theme;
    }
    
    public SceneObject(Theme3DProxy theme, Object3dContainer target) {
        mIsolate = 0;
        mTheme = theme;
        setTarget(target);
    }
    
    public void setTarget(Object3dContainer target) {
        this.mTarget = target;
    }
    
    public Object3dContainer getTarget() {
        return mTarget;
    }

    public SceneObject parent() {
        return mParent;
    }

    public void parent(Group parent) {
        this.mParent = parent;
    }
    
    /**
     * Returns this only when a touch listener is set and the target reports a hit at (x, y) with
     * its third argument false; otherwise null, so objects without touch handlers never catch
     * touches.
     */
    public SceneObject getHittingObjectTarget(float x, float y) {
        if (getOnTouchListener() != null) {
            if (mTarget.getHittingObjectTarget(x, y, false) != null) {
                return this;
            }
        }
        return null;
    }
    
    /**
     * Order is the subclass onDrawStart hook, then the script draw-start listener, then either the
     * custom callback or draw(), then onDrawEnd; nothing runs while hidden.
     */
    public void dispatchDraw() {
        if (mVisible) {
            onDrawStart();
            
            if (mListenerDraw != null) {
                mListenerDraw.onDrawStart();
            }
            
            if (mCustomDrawCallback != null) {
                mCustomDrawCallback.onDraw();
            } else {
                draw();
            }
            
            onDrawEnd();
        }
    }

    /**
     * Skips the engine draw only when alpha is exactly 0; any other alpha, however small, still
     * draws.
     */
    public void draw() {
        if (mTarget.alpha() != 0)
            mTarget.dispatchDraw();
    }
    
    public void prepare(GraphicsCommander graphicsCommander) {
        mTarget.prepare(graphicsCommander);
    }

    /**
     * dispatch and parseObjectFromAttrs set transform components by assigning fields of the
     * vectors these methods return.
     */
    public Number3d rotation() {
        return mTarget.rotation();
    }

    public Number3d position() {
        return mTarget.position();
    }

    public Number3d scale() {
        return mTarget.scale();
    }

    public float alpha() {
        return mTarget.alpha();
    }

    public void alpha(float alpha) {
        mTarget.alpha(alpha);
    }

    public void setRenderFaceType(int type) {
        mTarget.setRenderFaceType(type);
    }
    
    /**
     * Same as setScale(scale, 1), so mScale ends up equal to scale.
     */
    public void setScale(float scale) {
        setScale(scale, 1f);
    }

    /**
     * Stores scale, then setScaleUnit multiplies it by up; e.g. setScale(0.5f, 4) passes 2 to the
     * target.
     */
    public void setScale(float scale, float up) {
        mScaleValue = scale;
        setScaleUnit(up);
    }
    
    /**
     * Reuses the stored mScaleValue, so changing only the unit keeps the requested scale: after
     * setScale(2), setScaleUnit(0.5f) sends 1.
     */
    public void setScaleUnit(float up) {
         mScale = mScaleValue * up;
        mTarget.setScaleUnit(mScale);
    }
    
    public boolean visible() {
        return mVisible;
    }

    /**
     * The Boolean is unboxed in the comparison, so a null argument throws NullPointerException.
     */
    public void visible(Boolean visible) {
        if (visible != mVisible) {
            mVisible = visible;
        }
    }
    
    public void setLightPosition(float x, float y, float z) {
        mTarget.setLightPosition(x, y, z);
    }

    public void depthTestEnabled(boolean enabled) {
        mTarget.depthTestEnabled(enabled);
    }

    public boolean depthTestEnabled() {
        return mTarget.depthTestEnabled();
    }
    
    public void onDrawStart() {}
    public void onDrawEnd() {}
    
    public void setOnDrawListener(OnDrawListener listener) {
        mListenerDraw = listener;
    }
    
    public void setCustomDrawCallback(CustomDrawCallback callback) {
        mCustomDrawCallback = callback;
    }
    
    /**
     * Replaces the target's shader with one built from the two source strings.
     */
    public void setShaderString(String vertexShader, String fragmentShader) {
        mTarget.setCustomShader(new AdvanceShader(vertexShader, fragmentShader));
    }
    
    /**
     * Both sources are loaded as text from resource ids through the engine singleton's context.
     */
    public void setShader(int vertexShaderId, int fragmentShaderId) {
        mTarget.setCustomShader(new AdvanceShader(ShaderUtils.loadText(
                Engine.getInstance().getContext(), vertexShaderId), ShaderUtils
                .loadText(
                        Engine.getInstance().getContext(),
                        fragmentShaderId)));
    }
    
    /**
     * Names are resolved to source text through mTheme.getShader before the shader is built.
     */
    public void setShader(String vertexShaderName, String fragmentShaderName) {
        setShaderString(mTheme.getShader(vertexShaderName), mTheme.getShader(fragmentShaderName));
    }
    
    /**
     * After this, mTarget is null and every delegating method throws. The drag and desktop-effect
     * listeners leave the theme's event source; the custom draw callback and touch listener are
     * kept. A second call skips the destroy step.
     */
    public void recycle() {
        if (mTarget != null) {
            mTarget.destroy();
            mTarget = null;
        }
        mListenerDraw = null;
        // Runs even when init registered no listener, so these removals may receive null.
        mTheme.getEvent().removeOnIconDragListener(mIconDragListener);
        mTheme.getEvent().removeDesktopEffectListener(mDesktopEffectListener);
    }
    
    public String getModelName() {
        return mModelName;
    }
    
    /**
     * Registers this object under modelname, so script calls made on that name arrive at dispatch.
     */
    public void init(String modelname) {
        mEngine = mTheme.getScriptEngine();
        
        mModelName = modelname;
        mEngine.getDispatch().regiestFunction(modelname, this);
        
        // The isolate id is stored before the script init runs, and every later hook call reuses
        // it.
        mIsolate = mEngine.newCommandEnvIsolate();
        
        // The script's init runs before any hook below is installed, so none of this object's
        // script hooks fire during it.
        mEngine.call( mIsolate, mModelName, "init");
        
        // Each hook is installed only if the script defines its start-side function; for drag and
        // desktop effects the end-side function is then called without being checked.
        if (mEngine.hasFunction(mModelName, "onDrawStart")) {
            setOnDrawListener(new OnDrawListener() {
                @Override
                public void onDrawStart() {
                    mEngine.call( mIsolate, mModelName, "onDrawStart");
                }
            });
        }
        
        if (mEngine.hasFunction(mModelName, "onIconStartDrag")) {
            mIconDragListener = new ThemeEvent.OnIconDragListener() {
                @Override
                public void onIconStartDrag() {
                    mEngine.call( mIsolate, mModelName, "onIconStartDrag");
                }
                
                @Override
                public void onIconEndDrag() {
                    mEngine.call( mIsolate, mModelName, "onIconEndDrag");
                }
            };
            mTheme.getEvent().addOnIconDragListener(mIconDragListener);
        }
        
        if (mEngine.hasFunction(mModelName, "onDesktopEffectStart")) {
            mDesktopEffectListener = new ThemeEvent.OnDesktopEffectListener() {
                @Override
                public void onDesktopEffectStart() {
                    mEngine.call( mIsolate, mModelName, "onDesktopEffectStart");
                }
                
                @Override
                public void onDesktopEffectEnd() {
                    mEngine.call( mIsolate, mModelName, "onDesktopEffectEnd");
                }
            };
            mTheme.getEvent().addDesktopEffectListener(mDesktopEffectListener);
        }
        
        // A script onDraw replaces the default draw in dispatchDraw; the script must call draw to
        // render the target.
        if (mEngine.hasFunction(mModelName, "onDraw")) {
            setCustomDrawCallback(new CustomDrawCallback() {
                @Override
                public void onDraw() {
                    mEngine.call( mIsolate, mModelName, "onDraw");
                }
            });
        }
        
        // Any one of the three touch functions installs a listener that forwards all three events,
        // including ones the script lacks.
        if (mEngine.hasFunction(mModelName, "onTouchMove")
                || mEngine.hasFunction(mModelName, "onTouchDown")
                || mEngine.hasFunction(mModelName, "onTouchUp")) {
            
            if (mEngine.hasFunction(mModelName, "onTouchMove")) {
                // Sets a global feature flag that nothing in this class clears.
                ThemeFeatures.Wallpaper.onTouchMove = true;
            }
            
            ThemeEvent.OnTouchListener listener = new ThemeEvent.OnTouchListener() {
                @Override
                public void onTouchDown(float x, float y) {
                    // Coordinates are added as named parameters in this isolate before the call,
                    // so the script reads them as onTouchDown_x and onTouchDown_y; move and up
                    // follow the same pattern.
                    mEngine.addParameter( mIsolate, "onTouchDown_x", new ParameterObject(x));
                    mEngine.addParameter( mIsolate, "onTouchDown_y", new ParameterObject(y));
                    mEngine.call( mIsolate, mModelName, "onTouchDown");
                }
                
                @Override
                public void onTouchMove(float x, float y) {
                    mEngine.addParameter( mIsolate, "onTouchMove_x", new ParameterObject(x));
                    mEngine.addParameter( mIsolate, "onTouchMove_y", new ParameterObject(y));
                    mEngine.call( mIsolate, mModelName, "onTouchMove");
                }
                
                @Override
                public void onTouchUp(float x, float y) {
                    mEngine.addParameter( mIsolate, "onTouchUp_x", new ParameterObject(x));
                    mEngine.addParameter( mIsolate, "onTouchUp_y", new ParameterObject(y));
                    mEngine.call( mIsolate, mModelName, "onTouchUp");
                }
            };
            
            setTouchListener(listener);
            
            // calAABB runs once here, only for objects that handle touch; later transform changes
            // do not call it again in this class.
            calAABB();
        }
    }
    
    public void calAABB() {
        mTarget.calAABB();
    }
    
    public void setTouchListener(ThemeEvent.OnTouchListener listener) {
        mTouchListener = listener;
    }
    
    public ThemeEvent.OnTouchListener getOnTouchListener() {
        return mTouchListener;
    }

    /**
     * Called by dispatchDraw after the object's own onDrawStart and before drawing.
     */
    public abstract static class OnDrawListener {
        
        public abstract void onDrawStart();
    }
    
    /**
     * When set, dispatchDraw calls this instead of draw().
     */
    public abstract static class CustomDrawCallback {
        
        public abstract void onDraw();
    }
    
    @Override
    public ParameterObject dispatch(String method, ParameterObject... params) {
        if (METHOD_SET_POSITION_X.equals(method)) {
            position().x = params[0].mFValue;
        } else if (METHOD_SET_POSITION_Y.equals(method)) {
            position().y = params[0].mFValue;
        } else if (METHOD_SET_POSITION_Z.equals(method)) {
            position().z = params[0].mFValue;
        } else if (METHOD_SET_ROTATION_X.equals(method)) {
            rotation().x = params[0].mFValue;
        } else if (METHOD_SET_ROTATION_Y.equals(method)) {
            rotation().y = params[0].mFValue;
        } else if (METHOD_SET_ROTATION_Z.equals(method)) {
            rotation().z = params[0].mFValue;
        } else if (METHOD_SET_SCALE.equals(method)) {
            // setScale resets the unit to 1; e.g. after setScaleUnit(2), a setScale(3) call sends
            // 3, not 6.
            setScale(params[0].mFValue);
        } else if (METHOD_SET_SCALE_X.equals(method)) {
            // Per-axis writes go straight to the target's scale vector and leave mScaleValue and
            // mScale unchanged; setScaleAll does the same for all three axes.
            scale().x = params[0].mFValue;
        } else if (METHOD_SET_SCALE_Y.equals(method)) {
            scale().y = params[0].mFValue;
        } else if (METHOD_SET_SCALE_Z.equals(method)) {
            scale().z = params[0].mFValue;
        } else if (METHOD_SET_SCALE_ALL.equals(method)) {
            scale().setAll(params[0].mFValue, params[1].mFValue, params[2].mFValue);
        } else if (METHOD_SET_ALPHA.equals(method)) {
            alpha(params[0].mFValue);
        } else if (METHOD_SET_VISIBLE.equals(method)) {
            visible(params[0].mBValue);
        } else if (METHOD_SET_SCALEUNIT.equals(method)) {
            setScaleUnit(params[0].mFValue);
        } else if (METHOD_SET_DEPTH_TEST_ENABLED.equals(method)) {
            depthTestEnabled(params[0].mBValue);
        } else if (METHOD_SET_RENDERFACETYPE.equals(method)) {
            // The face type arrives as a float and is truncated toward zero, e.g. 2.9 becomes 2.
            setRenderFaceType((int)params[0].mFValue);
        } else if (METHOD_SET_LIGHTPOSITION.equals(method)) {
            setLightPosition(params[0].mFValue, params[1].mFValue, params[2].mFValue);
        } else if(METHOD_GET_POSITION_X.equals(method)) {
            return new ParameterObject(position().x);
        } else if (METHOD_GET_POSITION_Y.equals(method)) {
            return new ParameterObject(position().y);
        } else if (METHOD_GET_POSITION_Z.equals(method)) {
            return new ParameterObject(position().z);
        } else if (METHOD_GET_ROTATION_X.equals(method)) {
            return new ParameterObject(rotation().x);
        } else if (METHOD_GET_ROTATION_Y.equals(method)) {
            return new ParameterObject(rotation().y);
        } else if (METHOD_GET_ROTATION_Z.equals(method)) {
            return new ParameterObject(rotation().z);
        } else if (METHOD_GET_SCALE_X.equals(method)) {
            return new ParameterObject(scale().x);
        } else if (METHOD_GET_SCALE_Y.equals(method)) {
            return new ParameterObject(scale().y);
        } else if (METHOD_GET_SCALE_Z.equals(method)) {
            return new ParameterObject(scale().z);
        } else if (METHOD_GET_ALPHA.equals(method)) {
            return new ParameterObject(alpha());
        } else if (METHOD_GET_VISIBLE.equals(method)) {
            return new ParameterObject(visible());
        }  else if (METHOD_DISPATCH_DRAW.equals(method)) {
            // Runs every draw hook, including a script onDraw, so calling dispatchDraw from inside
            // onDraw recurses without end; scripts use draw there.
            dispatchDraw();
        } else if (METHOD_DRAW.equals(method)) {
            draw();
        }
        return null;
    }
    
    /**
     * Applies only the keys present and leaves other properties as they were; returns target
     * unchanged if either argument is null. A malformed number throws NumberFormatException, while
     * any boolean text other than true, in any case, parses as false.
     */
    public static SceneObject parseObjectFromAttrs (Map<String, String> attrs, SceneObject target) {
        if(target == null || attrs == null) return target;
        
        // Goes through setScale, which also resets the scale unit to 1.
        if(attrs.containsKey(SCENEOBJECT_ATTR_SCALE))
            target.setScale(Float.parseFloat(attrs.get(SCENEOBJECT_ATTR_SCALE)));
        
        if(attrs.containsKey(SCENEOBJECT_ATTR_ALPHA))
            target.alpha(Float.parseFloat(attrs.get(SCENEOBJECT_ATTR_ALPHA)));
        
        if(attrs.containsKey(SCENEOBJECT_ATTR_ROTATIONX))
            target.rotation().x = Float.parseFloat(attrs.get(SCENEOBJECT_ATTR_ROTATIONX));
        
        if(attrs.containsKey(SCENEOBJECT_ATTR_ROTATIONY))
            target.rotation().y = Float.parseFloat(attrs.get(SCENEOBJECT_ATTR_ROTATIONY));
        
        if(attrs.containsKey(ThemeFactory.SCENEOBJECT_ATTR_RZ))
            target.rotation().z = Float.parseFloat(attrs.get(ThemeFactory.SCENEOBJECT_ATTR_RZ));
        
        if(attrs.containsKey(SCENEOBJECT_ATTR_DEPTHTESTENABLED))
            target.depthTestEnabled(Boolean.parseBoolean(attrs.get(SCENEOBJECT_ATTR_DEPTHTESTENABLED)));

        if(attrs.containsKey(SCENEOBJECT_ATTR_X))
            target.position().x = Float.parseFloat(attrs.get(SCENEOBJECT_ATTR_X));
        if(attrs.containsKey(SCENEOBJECT_ATTR_Y))
            target.position().y = Float.parseFloat(attrs.get(SCENEOBJECT_ATTR_Y));
        if(attrs.containsKey(SCENEOBJECT_ATTR_Z))
            target.position().z = Float.parseFloat(attrs.get(SCENEOBJECT_ATTR_Z));
        
        if(attrs.containsKey(SCENEOBJECT_ATTR_FACETYPE))
            target.setRenderFaceType(Integer.parseInt(attrs.get(SCENEOBJECT_ATTR_FACETYPE)));
        
        // A shader is set only when both the vertex and fragment names are present; one alone is
        // ignored.
        if (attrs.containsKey(SCENEOBJECT_ATTR_SHADER_V) && attrs.containsKey(SCENEOBJECT_ATTR_SHADER_F)) {
            target.setShader(attrs.get(SCENEOBJECT_ATTR_SHADER_V), attrs.get(SCENEOBJECT_ATTR_SHADER_F));
        }
        return target;
    }
}
