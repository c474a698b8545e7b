// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.api.CEngine;

public class Engine {

    private static final Engine sInstance = new Engine();

    private Engine() {
    }

    public static Engine getInstance() {
        return sInstance;
    }

    /**
     * The context set with CEngine.setContext.
     */
    public Context getContext() {
        return CEngine.getContext();
    }
}
