/*
 * Keeps the scale at MOVE_SCALE at both ends and passes direction (0, -1), so only the position
 * changes.
 */
package com.engine.parser.lib.widget.livewallpaper.background.transform;

/**
 * At scale 1.2, moves from the centre towards the bottom.
 */
public class CenterToBottomTransform extends BaseTransform {

    public CenterToBottomTransform() {
        super(MOVE_SCALE, MOVE_SCALE, 0f, -1f);
    }
}
