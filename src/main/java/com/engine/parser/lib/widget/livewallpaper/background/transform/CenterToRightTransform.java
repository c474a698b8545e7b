/*
 * Uses direction (1, 0) at a fixed MOVE_SCALE, so the rectangle slides along x only and keeps its
 * scale.
 */
package com.engine.parser.lib.widget.livewallpaper.background.transform;

/**
 * At scale 1.2, moves from the centre towards the right.
 */
public class CenterToRightTransform extends BaseTransform {

    public CenterToRightTransform() {
        super(MOVE_SCALE, MOVE_SCALE, 1f, 0f);
    }
}
