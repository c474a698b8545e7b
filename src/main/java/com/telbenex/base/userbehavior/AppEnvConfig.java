/*
 * Holds the compile-time debug switch that AppEnv derives its flags from, plus a build number.
 */
package com.telbenex.base.userbehavior;

public class AppEnvConfig {
    public static final boolean DEBUG = false;

    public static final String BUILD_NO = "72321";
}
