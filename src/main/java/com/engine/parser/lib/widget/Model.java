/*
 * Scene object whose target is a mesh loaded by EffectResourceUtils.parserObj, either from a theme
 * path or from a resource id through the engine's context.
 */
package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.Engine;
import com.engine.parser.lib.Theme3DProxy;
import com.engine.parser.lib.theme.EffectResourceUtils;

public class Model extends TextureSceneObject {

    public Model(Theme3DProxy theme, String modelPath) {
        super(theme);
        setTarget(EffectResourceUtils.parserObj(theme, modelPath));
    }
    
    public Model(Theme3DProxy theme, int modelId) {
        super(theme);
        setTarget(EffectResourceUtils.parserObj(Engine.getInstance()
                .getContext(), modelId));
    }

}
