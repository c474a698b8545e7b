// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.primitives;

import com.cmcm.gl.engine.vos.Color4;

/**
 * A flat grid of (segW + 1) * (segH + 1) vertices centred on its origin, stored row by row with x
 * inner. Row 0 is the top edge (y = height / 2), column 0 the left edge (x = -width / 2). The UV of
 * the vertex in column i and row j is (i / segW, j / segH).
 */
public class Rectangle extends Object3dContainer {

    private final int mSegW;
    private final int mSegH;

    public Rectangle(float width, float height) {
        this(width, height, 1, 1);
    }

    public Rectangle(float width, float height, int segW, int segH) {
        super((segW + 1) * (segH + 1), segW * segH * 2);
        mSegW = segW;
        mSegH = segH;
        super.resize(width, height);
        buildPoints(width, height);
        buildUVs();
    }

    /**
     * The colour becomes the default colour. The four flags are accepted and not used by this
     * stand-in.
     */
    public Rectangle(float width, float height, int segW, int segH, Color4 color,
            boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        this(width, height, segW, segH);
        if (color != null) {
            Color4 defaultColor = super.getDefaultColor();
            defaultColor.r = color.r;
            defaultColor.g = color.g;
            defaultColor.b = color.b;
            defaultColor.a = color.a;
        }
    }

    /**
     * Takes the new size and lays the grid points out again for it. UVs are kept.
     */
    @Override
    public void resize(float width, float height) {
        super.resize(width, height);
        buildPoints(width, height);
    }

    private void buildPoints(float width, float height) {
        float[] p = points().getFastBuffer();
        int k = 0;
        for (int row = 0; row <= mSegH; row++) {
            float y = height / 2f - height * row / mSegH;
            for (int col = 0; col <= mSegW; col++) {
                p[k++] = -width / 2f + width * col / mSegW;
                p[k++] = y;
                p[k++] = 0f;
            }
        }
    }

    private void buildUVs() {
        float[] uv = uvs().getFastBuffer();
        int k = 0;
        for (int row = 0; row <= mSegH; row++) {
            for (int col = 0; col <= mSegW; col++) {
                uv[k++] = (float) col / mSegW;
                uv[k++] = (float) row / mSegH;
            }
        }
    }
}
