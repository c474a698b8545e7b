// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.c3dengine.primitives;

/**
 * A UV sphere centred on its origin with (segW + 1) * (segH + 1) vertices, stored row by row from
 * the top pole (y = radius) to the bottom pole, with the angle around the y axis inner. The UV of
 * the vertex in column i and row j is (i / segW, j / segH).
 */
public class Sphere extends Object3dContainer {

    public Sphere(float radius, int segW, int segH) {
        super((segW + 1) * (segH + 1), segW * segH * 2);
        float[] p = points().getFastBuffer();
        float[] uv = uvs().getFastBuffer();
        int k = 0;
        int t = 0;
        for (int row = 0; row <= segH; row++) {
            double phi = Math.PI * row / segH;
            float y = (float) (radius * Math.cos(phi));
            float ring = (float) (radius * Math.sin(phi));
            for (int col = 0; col <= segW; col++) {
                double theta = 2 * Math.PI * col / segW;
                p[k++] = (float) (-ring * Math.cos(theta));
                p[k++] = y;
                p[k++] = (float) (ring * Math.sin(theta));
                uv[t++] = (float) col / segW;
                uv[t++] = (float) row / segH;
            }
        }
    }
}
