// Stands in for the com.cmcm.gl renderer, which is not available here.
package com.cmcm.gl.engine.utils;

public class ErrorUtils {

    /**
     * Throws a RuntimeException carrying the message. The source object is not used.
     */
    public static void throwError(Object source, String message) {
        throw new RuntimeException(message);
    }
}
