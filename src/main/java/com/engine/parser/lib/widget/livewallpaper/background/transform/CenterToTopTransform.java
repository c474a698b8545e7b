/*
 * Uses direction (0, 1) at a fixed MOVE_SCALE, so the rectangle slides along y only and keeps its
 * scale.
 */
package com.engine.parser.lib.widget.livewallpaper.background.transform;

/**
 * At scale 1.2, moves from the centre towards the top.
 */
public class CenterToTopTransform extends BaseTransform {

    public CenterToTopTransform() {
        super(MOVE_SCALE, MOVE_SCALE, 0f, 1f);
    }
}
