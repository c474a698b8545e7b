/*
 * Uses the same scale at both ends with direction (-1, -1), giving a diagonal slide with no zoom.
 */
package com.engine.parser.lib.widget.livewallpaper.background.transform;

/**
 * At scale 1.2, moves from the centre towards the bottom left corner.
 */
public class CenterToLeftBottomTransform extends BaseTransform {

    public CenterToLeftBottomTransform() {
        super(MOVE_SCALE, MOVE_SCALE, -1f, -1f);
    }
}
