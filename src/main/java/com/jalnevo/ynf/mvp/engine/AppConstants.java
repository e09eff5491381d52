/*
 * Holds shared constants: the fixed cache directory where User stores its serialized state, plus
 * two string keys.
 */
package com.jalnevo.ynf.mvp.engine;

public class AppConstants {
    public final static String CACHE_PATH = "/data/data/com.jalnevo.ynf/cache/";
    private static final String APP_CONSTANTS_NAME = "AppConstants";
    public static final String EMAIL_KEY = "Email";
    public static final String NEED_CALLBACK_KEY = "NeedCallback";
}
