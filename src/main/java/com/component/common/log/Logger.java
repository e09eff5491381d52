/*
 * Routes log output to android.util.Log at five levels, each gated on the public static isDebug
 * flag. That flag starts from AppConfig.DEBUG and is read on every call, so changing it at runtime
 * takes effect at once. The short and alternate output names delegate to those level methods. The
 * caller-info names all return the prefix from buildCallerInfo, which walks a fresh stack trace
 * past the logging frames.
 */
package com.component.common.log;

import android.util.Log;

import com.jalnevo.ynf.AppConfig;

/**
 * 日志门面：android.util.Log 之上的静态封装。
 * <p>
 * isDebug 为 false 时不输出。callerInfo() 一族返回调用者位置前缀
 * "类名.方法名(文件:行号) "，用法为 Logger.debug(TAG, Logger.callerInfo() + "...")；
 * 各处调用者使用的不同名字（getCallerInfo、methodInfo、prefix、traceInfo、getMethodTag…）都是它。
 */
public class Logger {

    /** 是否输出日志 */
    public static boolean isDebug = AppConfig.DEBUG;

    // ---------------- 输出 ----------------

    public static void verbose(String tag, String msg) {
        // The message, including any caller prefix, is already built before this check, so that
        // cost remains when logging is off.
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void trace(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (isDebug) {
            // Log.e with a Throwable appends its stack trace to the message.
            Log.e(tag, msg, t);
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    // ---------------- 调用者位置 ----------------

    public static String callerInfo() {
        // Each alias here adds its own frame in Logger, which buildCallerInfo skips, so every name
        // reports the same caller.
        return buildCallerInfo();
    }

    public static String getCallerInfo() {
        return buildCallerInfo();
    }

    public static String getCallerPrefix() {
        return buildCallerInfo();
    }

    public static String caller() {
        return buildCallerInfo();
    }

    public static String callerMethod() {
        return buildCallerInfo();
    }

    public static String callerLocation() {
        return buildCallerInfo();
    }

    public static String methodInfo() {
        return buildCallerInfo();
    }

    public static String getMethodInfo() {
        return buildCallerInfo();
    }

    public static String currentMethod() {
        return buildCallerInfo();
    }

    public static String methodName() {
        return buildCallerInfo();
    }

    public static String getMethodName() {
        return buildCallerInfo();
    }

    public static String getMethodTag() {
        return buildCallerInfo();
    }

    public static String prefix() {
        return buildCallerInfo();
    }

    public static String getPrefix() {
        return buildCallerInfo();
    }

    public static String logPrefix() {
        return buildCallerInfo();
    }

    public static String logPrefixWithCaller() {
        return buildCallerInfo();
    }

    public static String getMessagePrefix() {
        return buildCallerInfo();
    }

    public static String traceInfo() {
        return buildCallerInfo();
    }

    public static String tracePrefix() {
        return buildCallerInfo();
    }

    public static String getTrace() {
        return buildCallerInfo();
    }

    public static String getStackInfo() {
        return buildCallerInfo();
    }

    public static String location() {
        return buildCallerInfo();
    }

    public static String getLocation() {
        return buildCallerInfo();
    }

    public static String randomNonce() {
        return buildCallerInfo();
    }

    /**
     * 第一个不属于日志类（本类及 com.app.util.LogUtil）的栈帧：
     * "简单类名.方法名(文件:行号) "
     */
    private static String buildCallerInfo() {
        // Frames of this class and of LogUtil are skipped wherever they appear, so the first
        // remaining frame is the code that asked for the prefix.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            String className = element.getClassName();
            // LogUtil is matched by full class name, so code that logs through it is reported
            // instead of LogUtil; renaming or moving that class would put LogUtil into every
            // prefix.
            if (className.equals(Logger.class.getName()) || className.equals("com.app.util.LogUtil")) {
                continue;
            }
            // Keeps the text after the last dot: com.app.ui.MainActivity becomes MainActivity, and
            // an inner class keeps its $ form, e.g. MainActivity$1.
            String simpleName = className.substring(className.lastIndexOf('.') + 1);
            // Example: "MainActivity.onCreate(MainActivity.java:42) ", whose trailing space lets a
            // message follow directly.
            return simpleName + "." + element.getMethodName()
                    + "(" + element.getFileName() + ":" + element.getLineNumber() + ") ";
        }
        // Reached only if every frame belongs to a logging class.
        return "";
    }
}
