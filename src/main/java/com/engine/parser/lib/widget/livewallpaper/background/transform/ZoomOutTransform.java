/*
 * Mirrors ZoomInTransform: it starts at MOVE_SCALE, ends at 1 and has a zero direction, so it
 * zooms without sliding.
 */
package com.engine.parser.lib.widget.livewallpaper.background.transform;

/**
 * Shrinks from scale 1.2 to 1, centred.
 */
public class ZoomOutTransform extends BaseTransform {

    public ZoomOutTransform() {
        super(MOVE_SCALE, 1f, 0f, 0f);
    }
}
