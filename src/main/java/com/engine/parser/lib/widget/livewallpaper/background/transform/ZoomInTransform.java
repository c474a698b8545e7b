/*
 * Starts at scale 1, ends at MOVE_SCALE and has a zero direction, so it zooms without sliding.
 */
package com.engine.parser.lib.widget.livewallpaper.background.transform;

/**
 * Grows from scale 1 to 1.2, centred.
 */
public class ZoomInTransform extends BaseTransform {

    public ZoomInTransform() {
        super(1f, MOVE_SCALE, 0f, 0f);
    }
}
