/*
 * Derives build switches from AppEnvConfig.DEBUG: signature checking and both crash-report flags
 * are on exactly when debug is off, and the remaining values are fixed constants.
 */
package com.telbenex.base.userbehavior;

public class AppEnv {
    public static final boolean DEBUG = AppEnvConfig.DEBUG;
    public static final boolean ENABLE_CRASH_LOG_REPORT;
    public static final boolean ENABLE_CRASH_POINT_REPORT;
    public static final boolean ENABLE_SIGN_CHECK;
    public static final String DEFAULT_CHANNEL = "themedefault";
    public static final boolean CONFIG_UPLOAD_CRASH_LOG_IN_SERVICE = true;
    public static final boolean TEST_SERVER_DEBUG = false;

    static {
        ENABLE_SIGN_CHECK = !DEBUG;
        ENABLE_CRASH_LOG_REPORT = !DEBUG;
        ENABLE_CRASH_POINT_REPORT = !DEBUG;
    }
}
