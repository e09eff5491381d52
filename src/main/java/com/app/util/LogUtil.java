/*
 * Routes output two ways. Local android.util.Log and Logger calls run only while the static
 * debugEnabled flag is true. Error reports go through MobclickAgent.reportError regardless of that
 * flag. The report methods build one string from the tag, the context's class name and the message
 * or throwable, and overloads without a Context use YNFApplication.INSTANCE. Most other methods
 * are aliases that forward to one of these paths, so the name alone does not tell whether a call
 * is local-only or reported: logException(tag, t) reports, while printException(tag, t) only logs.
 */
package com.app.util;

import android.content.Context;
import android.util.Log;

import com.component.common.log.Logger;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.base.YNFApplication;

public class LogUtil {

    /**
     * Off by default, so every local log call does nothing until this is set to true.
     */
    public static boolean debugEnabled = false;

    /**
     * logging in debug mode
     */
    public static void logDebugMessage(String tag, String info) {
        // Skips messages that StringUtils.isEmpty rejects, and writes through Logger.warning
        // rather than Log.d.
        if (debugEnabled && !StringUtils.isEmpty(info)) {
            Logger.warning(tag, info);
        }
    }


    /**
     * Report information
     */
    public static void reportError(Context ctx, String TAG, String msg) {

        if (debugEnabled) {
            Log.e(TAG, msg);
        }

        // The class name defaults to empty, so a null ctx still produces a report; the try keeps a
        // failing lookup from stopping it.
        String className = "";
        try {
            if (ctx != null && ctx.getClass() != null) {
                className = ctx.getClass().getName();
            }
        } catch (Exception e) {
            // Do nothing
        }
        // Sent even when debugEnabled is false. The string is tag, two spaces, class name, one
        // space, message, so tag "T", class a.B and message "x" give "T  a.B x".
        MobclickAgent.reportError(ctx, TAG + "  " + className + " " + msg);
    }

    /**
     * Report information
     */
    public static void reportException(Context ctx, String tag, Throwable t) {

        // Only a non-null message is logged locally. The report below uses the throwable's
        // toString, which includes its class name.
        if (debugEnabled && t.getMessage() != null) {
            Log.e(tag, t.getMessage());
        }

        String className = "";
        try {
            if (ctx != null && ctx.getClass() != null) {
                className = ctx.getClass().getName();
            }
        } catch (Exception e) {
            // Do nothing
        }
        MobclickAgent.reportError(ctx, tag + "  " + className + " " + t);
    }


    public static void reportException(String tag, Throwable t) {
        // Uses YNFApplication.INSTANCE as the Context, so the report names the application class,
        // or has an empty name if INSTANCE is null.
        reportException(YNFApplication.INSTANCE, tag, t);
    }

    public static void reportMessage(String tag, String msg) {
        reportError(YNFApplication.INSTANCE, tag, msg);
    }

    /**
     * logging in debug mode
     */
    public static void logError(String tag, String msg, Throwable t) {
        if (debugEnabled) {
            // t may be null, as the two-argument error methods pass; Log.e accepts a null
            // throwable.
            Log.e(tag, msg, t);
        }
    }

    /**
     * logging in debug mode
     */
    public static void logWarning(String tag, String msg) {
        if (debugEnabled) {

            Log.w(tag, msg);
        }
    }

    /**
     * logging in debug mode
     */
    public static void warnException(String tag, Throwable t) {
        // Logs only the message and drops the stack trace, unlike warnWithException.
        if (debugEnabled && t.getMessage() != null) {
            Log.w(tag, t.getMessage());
        }
    }

    /**
     * logging in debug mode
     */
    public static void warnWithException(String tag, String msg, Throwable t) {
        if (debugEnabled) {

            Log.w(tag, msg, t);
        }
    }

    /**
     * logging in debug mode
     */
    public static void logInfo(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * logging in debug mode
     */
    public static void log(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarning(tag, msg);
    }

    public static void e(String tag, String msg) {
        // Passes a null throwable, so only the message is printed.
        logError(tag, msg, null);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg, null);
    }

    public static void logError(String tag, String msg) {
        logError(tag, msg, null);
    }

    public static void e(String tag, Throwable t) {
        printException(tag, t);
    }

    public static void printException(String tag, Throwable t) {
        if (debugEnabled) {
            // String.valueOf turns a null message into "null" so Log.e always gets a string, and
            // the stack trace is printed too.
            Log.e(tag, String.valueOf(t.getMessage()), t);
        }
    }

    public static void printError(String tag, Throwable t) {
        printException(tag, t);
    }

    public static void logException(String tag, Throwable t) {
        // Unlike printException, this reports through MobclickAgent whatever debugEnabled is.
        reportException(tag, t);
    }

    /**
     * Report information
     */
    public static void log(Context ctx, String tag, String msg) {
        // This log overload takes a Context and reports, while log(tag, msg) without one only
        // prints in debug mode.
        reportError(ctx, tag, msg);
    }

    public static void logWithContext(Context ctx, String tag, String msg) {
        reportError(ctx, tag, msg);
    }

    public static void log(Context ctx, String tag, Throwable t) {
        reportException(ctx, tag, t);
    }

    public static void logException(Context ctx, String tag, Throwable t) {
        reportException(ctx, tag, t);
    }

    /**
     * Shares its name with the String-message reportError, but takes a throwable and goes through
     * reportException.
     */
    public static void reportError(Context ctx, String tag, Throwable t) {
        reportException(ctx, tag, t);
    }

    public static void logError(Context ctx, String tag, Throwable t) {
        reportException(ctx, tag, t);
    }

    public static void e(Context ctx, String tag, Throwable t) {
        reportException(ctx, tag, t);
    }

    public static void error(Context ctx, String tag, Throwable t) {
        reportException(ctx, tag, t);
    }

    public static void printException(Context ctx, String tag, Throwable t) {
        reportException(ctx, tag, t);
    }

    /**
     * caller position prefix, see Logger.callerInfo()
     */
    public static String callerInfo() {
        return Logger.callerInfo();
    }

    public static String getCallerInfo() {
        return Logger.callerInfo();
    }




}
