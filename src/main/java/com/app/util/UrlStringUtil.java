/*
 * Trims a link and prefixes https: to protocol-relative ones, e.g. //cdn/a.png; null stays null.
 */
package com.app.util;

/**
 * 链接整理
 */
public class UrlStringUtil {

    /** 去掉首尾空白，补上协议 */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("//")) {
            return "https:" + trimmed;
        }
        return trimmed;
    }
}
