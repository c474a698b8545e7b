/*
 * Scene object whose target is a DAE scene loaded with a texture by EffectResourceUtils.parserDAE,
 * from a theme path or a resource id. Scripts can reset the current frame of one direct child or
 * of all direct children. Only children that are AnimationObject3dContainer instances are reset;
 * the others are skipped.
 */
package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.Engine;
import com.cmcm.gl.engine.c3dengine.primitives.AnimationObject3dContainer;
import com.cmcm.gl.engine.c3dengine.primitives.Object3d;
import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;
import com.engine.parser.lib.Theme3DProxy;
import com.engine.parser.lib.theme.EffectResourceUtils;

import theme_engine.script.CommandParser.ParameterObject;

public class ModelDAE extends TextureSceneObject {

    public static final String METHOD_RESET_DAE_FRAME = "resetDaeFrame";
    public static final String METHOD_RESET_DAE_FRAME_ALL = "resetDaeFrameAll";

    public ModelDAE(Theme3DProxy theme, String modelPath, String texturePath) {
        super(theme);
        setTarget(EffectResourceUtils.parserDAE(theme, modelPath, texturePath));
    }

    public ModelDAE(Theme3DProxy theme, int model, String texturePath) {
        super(theme);
        setTarget(EffectResourceUtils.parserDAE(Engine.getInstance()
                .getContext(), model, texturePath));
    }

    /**
     * The two reset names return null and never reach super.dispatch. Every other name is passed
     * to super.
     */
    @Override
    public ParameterObject dispatch(String methodName,ParameterObject... parameters) {
        
        if (METHOD_RESET_DAE_FRAME_ALL.equals(methodName)) {
            resetDaeFrameAll(getTarget());
        } else if (METHOD_RESET_DAE_FRAME.equals(methodName)) {
            // The float argument is truncated, so 1.9 resets child 1.
            resetDaeFrame(getTarget(), (int)parameters[0].mFValue);
        } else {
            return super.dispatch(methodName,parameters);
        }
        return null;
    }

    /**
     * Visits direct children only; nested containers are not searched.
     */
    private void resetDaeFrameAll(Object3dContainer container) {
        if (container != null) {
            int len = container.numChildren();
            for (int i = 0; i < len; i++) {
                Object3d child = container.getChildAt(i);
                if (child != null) {
                    if (child instanceof AnimationObject3dContainer) {
                        ((AnimationObject3dContainer) child)
                                .resetCurrentFrame();
                    }
                }
            }
        }
    }
    
    private void resetDaeFrame(Object3dContainer container, int index) {
        if (container != null) {
            int len = container.numChildren();
            // An index of len or more is ignored.
            if (index  < len) {
                Object3d child = container.getChildAt(index);
                if (child != null) {
                    if (child instanceof AnimationObject3dContainer) {
                        ((AnimationObject3dContainer) child)
                                .resetCurrentFrame();
                    }
                }
            }
        }
    }
}
