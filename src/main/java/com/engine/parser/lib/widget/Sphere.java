/*
 * Scene object wrapping the engine sphere primitive built from radius, segmentsW and segmentsH,
 * with texture support inherited.
 */
package com.engine.parser.lib.widget;

import com.engine.parser.lib.Theme3DProxy;

public class Sphere extends TextureSceneObject {

    public Sphere(Theme3DProxy theme, float radius, int segmentsW, int segmentsH) {
        super(theme, new com.cmcm.gl.engine.c3dengine.primitives.Sphere(radius, segmentsW, segmentsH));
    }
}
