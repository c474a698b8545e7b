// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.shader.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ShaderUtils {

    /**
     * Reads a raw resource as UTF-8 text.
     */
    public static String loadText(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("cannot read shader resource " + resId, e);
        }
    }
}
