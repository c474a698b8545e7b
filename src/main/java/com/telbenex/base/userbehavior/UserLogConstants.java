/*
 * Shared string constants for user-behavior logging. KEY_ names are field keys, VALUE_ names are
 * numeric codes written as strings, and MODULE_ names identify the reporting module. Keeping them
 * in one class means every sender uses the same spelling for each key, code and module.
 */
package com.telbenex.base.userbehavior;

/**
 * 统一维护所有的UserLog的key和action值。
 * 用于用户数据统计
 */
public class UserLogConstants {
    public static final String KEY_CONTEXT = "context";
    public static final String KEY_RESULT = "result";
    public static final String KEY_INLET = "inlet";
    public static final String KEY_CLASS = "class";

    public static final String KEY_CLICK = "click";
    public static final String KEY_PKGNAME = "pkgname";
    public static final String KEY_ACTION = "action";

    public static final String KEY_ISCML = "iscml";
    public static final String KEY_CMLINSTALLED = "cmlinstalled";
    public static final String KEY_LOCKERINSTALLED = "lockerinstalled";

    /**
     * Numeric codes are kept as strings; the codes run from 0 to 18, and 40 is the only larger
     * one.
     */
    public static final String VALUE_0 = "0";
    public static final String VALUE_1 = "1";
    public static final String VALUE_2 = "2";
    public static final String VALUE_3 = "3";
    public static final String VALUE_4 = "4";
    public static final String VALUE_5 = "5";
    public static final String VALUE_6 = "6";
    public static final String VALUE_7 = "7";
    public static final String VALUE_8 = "8";
    public static final String VALUE_9 = "9";
    public static final String VALUE_10 = "10";
    public static final String VALUE_11 = "11";
    public static final String VALUE_12 = "12";
    public static final String VALUE_13 = "13";
    public static final String VALUE_14 = "14";
    public static final String VALUE_15 = "15";
    public static final String VALUE_16 = "16";
    public static final String VALUE_17 = "17";
    public static final String VALUE_18 = "18";
    public static final String VALUE_40 = "40";

    /**
     * Each module name is a distinct string, so events from different modules can be told apart.
     */
    public static final String MODULE_TRY_DIALOG = "beautify_lwp_try_dialog";
    public static final String MODULE_NOTIFICATION = "beautify_lwp_notification";
    public static final String MODULE_THEME_SET = "beautify_theme_set";
    public static final String MODULE_BEAUTIFY_LIVEWP_USING = "beautify_livewp_using";
    public static final String MODULE_THEME_DETAIL = "beautify_theme_detail";
    public static final String MODULE_THEME_OPEN = "beautify_theme_open";
}
