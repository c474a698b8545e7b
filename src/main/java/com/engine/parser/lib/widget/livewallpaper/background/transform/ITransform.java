package com.engine.parser.lib.widget.livewallpaper.background.transform;

import com.engine.parser.lib.widget.livewallpaper.background.TransformRectangle;

/**
 * Animates a wallpaper rectangle over one transform run.
 */
public interface ITransform {

    /**
     * Sets the rectangle's start state.
     */
    void perTransform(TransformRectangle rectangle);

    /**
     * Sets the rectangle's state at percent, from 0 (start) to 1 (end).
     */
    void transform(TransformRectangle rectangle, float percent);
}
