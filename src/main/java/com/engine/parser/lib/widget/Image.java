/*
 * Scene object whose target is a textured Rectangle of the given width and height, split into segW
 * by segH segments. When both sizes are MATCH_PARENT, the rectangle is built at -1 by -1 and
 * resizes to the CanvasInfo screen size the first time it starts drawing.
 */
package com.engine.parser.lib.widget;

import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;
import com.cmcm.gl.engine.c3dengine.primitives.Rectangle;
import com.engine.parser.lib.Theme3DProxy;

public class Image extends TextureSceneObject {

    // image size is same as screen
    public static final int MATCH_PARENT = -1;
    /**
     * Has the same value as MATCH_PARENT, so the two are treated alike.
     */
    public static final int FILL_PARENT = -1;

    public static final int WRAP_CONTENT = -2;
    
    protected float mImageWidth = 0;
    protected float mImageHeight = 0;

    protected Rectangle mImage;
    /**
     * Makes the screen-size check run on the first draw only.
     */
    private boolean isInit = false;

    /**
     * Uses one segment in each direction.
     */
    public Image(Theme3DProxy theme, final float width, final float height) {
        this(theme, width, height, 1, 1);
    }

    public Image(Theme3DProxy theme, final float width, final float height, int segW, int segH) {
        // The target stays null until setTarget installs the rectangle below.
        super(theme, null);

        mImageWidth = width;
        mImageHeight = height;

        mImage = new Rectangle(mImageWidth, mImageHeight, segW, segH) {
            
            @Override
            public void onDrawStart() {
                super.onDrawStart();
                
            if (!isInit) {
                isInit = true;

                // Both sides must be -1. If only one side is -1, both keep their given values.
                if ( mImageWidth == MATCH_PARENT && mImageHeight == MATCH_PARENT) {
                    mImageWidth = CanvasInfo.SCREEN_WIDTH;
                    mImageHeight = CanvasInfo.SCREEN_HEIGHT;
                    resize(mImageWidth,mImageHeight);
                    }
                }
            }
            
        };
        
        setTarget(mImage);
    }

}
