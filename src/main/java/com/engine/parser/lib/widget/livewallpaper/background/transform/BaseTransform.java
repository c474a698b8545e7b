/*
 * Base for transforms that zoom and drift a TransformRectangle as an animation's percent advances.
 * perTransform resets the rectangle to the start scale at the centre. transform then interpolates
 * scale and offset, so percent 0 gives the start state and 1 the end state. Subclasses pass the
 * two scales and the two directions to the constructor.
 */
package com.engine.parser.lib.widget.livewallpaper.background.transform;

import com.engine.parser.lib.widget.livewallpaper.background.TransformRectangle;

/**
 * Scales the rectangle linearly from one value to another (x and y; z stays 1) while moving it
 * linearly away from the centre (0, 0). The move ends at dirX tenths of the rectangle's width and
 * dirY tenths of its height; y grows upward, so dirY 1 moves towards the top. A 1.2 scale leaves
 * a tenth of the size spare on each side, so the move never uncovers the screen.
 */
public abstract class BaseTransform implements ITransform {

    /**
     * Scale used while moving: large enough that a shift of a tenth keeps the screen covered.
     */
    protected static final float MOVE_SCALE = 1.2f;
    /**
     * The fraction of the rectangle's width or height that dirX and dirY are multiplied by.
     */
    private static final float MOVE_RATIO = 0.1f;

    private final float mFromScale;
    private final float mToScale;
    private final float mDirX;
    private final float mDirY;

    protected BaseTransform(float fromScale, float toScale, float dirX, float dirY) {
        mFromScale = fromScale;
        mToScale = toScale;
        mDirX = dirX;
        mDirY = dirY;
    }

    @Override
    public void perTransform(TransformRectangle rectangle) {
        // z is held at 1, so only the flat size changes.
        rectangle.scale().setAll(mFromScale, mFromScale, 1f);
        rectangle.position().x = 0f;
        rectangle.position().y = 0f;
    }

    @Override
    public void transform(TransformRectangle rectangle, float percent) {
        // Example: from 1.2 to 1.0, percent 0.5 gives 1.1.
        float scale = mFromScale + (mToScale - mFromScale) * percent;
        rectangle.scale().setAll(scale, scale, 1f);
        // Adding 0 turns a -0 (a leftward or downward move at percent 0) into 0.
        rectangle.position().x = mDirX * MOVE_RATIO * rectangle.width() * percent + 0f;
        // Example at percent 1: dirY 1 on a 1920-high rectangle gives y = 192, and dirX -1 on a
        // 1080-wide one gave x = -108 above.
        rectangle.position().y = mDirY * MOVE_RATIO * rectangle.height() * percent + 0f;
    }
}
