/*
 * Passes scale 1 at both ends and direction (0, 0), the only shown transform with neither zoom nor
 * slide.
 */
package com.engine.parser.lib.widget.livewallpaper.background.transform;

/**
 * Holds the rectangle still: scale 1, centred.
 */
public class StandstillTransform extends BaseTransform {

    public StandstillTransform() {
        super(1f, 1f, 0f, 0f);
    }
}
