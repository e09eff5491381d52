/*
 * Parses and formats dates with a new Locale.CHINA SimpleDateFormat on each call, turns end times
 * into whole seconds left for countdown views, tests whether a time falls today and colors a
 * substring. Parse failures become null or 0, and a non-numeric millisecond string becomes an
 * empty string, so callers see no exceptions from those paths.
 */
package com.app.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期解析、格式化与倒计时
 */
public class DateUtil {

    private static final String TAG = "DateUtil";

    // ---------------- 解析 ----------------

    /** 解析失败返回 null */
    public static Date parseDate(String time, String pattern) {
        if (StringUtils.isEmpty(time)) {
            return null;
        }
        try {
            // A fresh formatter per call avoids sharing SimpleDateFormat, which is not
            // thread-safe; parse reads from the start of the text and may ignore trailing
            // characters.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            LogUtil.warnException(TAG, e);
            return null;
        }
    }

    public static Date parse(String time, String pattern) {
        return parseDate(time, pattern);
    }

    /** 毫秒时间，解析失败为 0 */
    public static long parseTime(String time, String pattern) {
        Date date = parseDate(time, pattern);
        return date == null ? 0 : date.getTime();
    }

    // ---------------- 倒计时 ----------------
    // 倒计时控件（CountdownView/CountdownView1）按秒走，以下都返回秒

    /** 距 end 的剩余秒数，已过为 0 */
    public static long getRemainingTime(Date end, Context context) {
        if (end == null) {
            return 0;
        }
        return getRemainingTime(end.getTime(), context);
    }

    public static long getRemainingTime(long endMillis, Context context) {
        // Truncates to whole seconds: 90,500 ms left gives 90, and 999 ms gives 0, the same as an
        // end already past.
        long remaining = endMillis - System.currentTimeMillis();
        return remaining > 0 ? remaining / 1000 : 0;
    }

    /**
     * Returns whole seconds, exactly as getRemainingTime does.
     */
    public static long getCountdownMillis(Date end, Context context) {
        return getRemainingTime(end, context);
    }

    public static long getSecondsUntil(Date end, Context context) {
        return getRemainingTime(end, context);
    }

    // ---------------- 格式化 ----------------

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 毫秒时间串 -> "yyyy-MM-dd HH:mm" */
    public static String formatDateTime(String millis) {
        try {
            // Long.valueOf throws NumberFormatException for null or non-numeric text, which is
            // caught and turned into an empty string.
            return format(Long.valueOf(millis), "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            LogUtil.warnException(TAG, e);
            return "";
        }
    }

    public static String formatTime(long millis) {
        return format(millis, "HH:mm");
    }

    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Both calendars use the default time zone, so "today" means the same local year and day
        // of year.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /** text 中第一次出现的 highlight 用 color 着色 */
    public static CharSequence getHighlightText(int color, String text, String highlight) {
        SpannableString spannable = new SpannableString(text);
        // Only the first occurrence is colored; if highlight is absent, indexOf gives -1 and the
        // text comes back uncolored.
        int start = text.indexOf(highlight);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
