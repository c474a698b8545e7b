/*
 * Exposes a preset particle system to theme scripts as a textured scene object. The container is
 * created in the constructor and handed to TextureSceneObject as its target. init sets up its
 * style before the script's init runs. Each draw moves the bound texture into the particles, and
 * dispatch adds a startEmitter command to the script methods the parent handles.
 */
package com.engine.parser.lib.widget;

import com.engine.parser.lib.Theme3DProxy;
import com.engine.parser.lib.widget.livewallpaper.particle.ParticleSystem3DContainer;

import theme_engine.script.CommandParser.ParameterObject;

/**
 * Wraps a ParticleSystem3DContainer of one preset type ("halo", "star", "emitter"...). The
 * texture set on this object is passed on to the particles.
 */
public class Particle2D extends TextureSceneObject {

    public static final String METHOD_START_EMITTER = "startEmitter";

    private final ParticleSystem3DContainer mParticleSystem;

    public Particle2D(Theme3DProxy theme, String type) {
        super(theme, new ParticleSystem3DContainer(type));
        // Kept with its concrete type so the particle methods can be called without a cast each
        // time.
        mParticleSystem = (ParticleSystem3DContainer) getTarget();
    }

    /**
     * The particle system starts before the script's init runs, so init already sees it running.
     */
    @Override
    public void init(String modelname) {
        mParticleSystem.initStyle();
        super.init(modelname);
    }

    /**
     * Only the "emitter" preset needs this: it emits nothing unless startEmitter is called,
     * typically once per frame from the script.
     */
    public void startEmitter() {
        mParticleSystem.startEmitter();
    }

    @Override
    public void draw() {
        // prepareTexture binds the texture to the container; only then can initTexture copy it to
        // the particles. The second prepareTexture inside super.draw does nothing more.
        prepareTexture();
        mParticleSystem.initTexture();
        super.draw();
    }

    @Override
    public ParameterObject dispatch(String method, ParameterObject... params) {
        if (METHOD_START_EMITTER.equals(method)) {
            startEmitter();
            // startEmitter gives the script no value, so the result is null.
            return null;
        }
        // Any other method name goes to the parent's dispatch.
        return super.dispatch(method, params);
    }
}
