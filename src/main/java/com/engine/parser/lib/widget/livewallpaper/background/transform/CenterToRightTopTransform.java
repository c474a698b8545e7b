/*
 * Uses direction (1, 1) at a fixed MOVE_SCALE, a diagonal slide with the scale unchanged.
 */
package com.engine.parser.lib.widget.livewallpaper.background.transform;

/**
 * At scale 1.2, moves from the centre towards the top right corner.
 */
public class CenterToRightTopTransform extends BaseTransform {

    public CenterToRightTopTransform() {
        super(MOVE_SCALE, MOVE_SCALE, 1f, 1f);
    }
}
