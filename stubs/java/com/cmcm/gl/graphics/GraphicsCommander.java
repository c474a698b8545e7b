// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.graphics;

/**
 * Handed to prepare() calls. It carries nothing in this stand-in.
 */
public class GraphicsCommander {

    public GraphicsCommander() {
    }
}
