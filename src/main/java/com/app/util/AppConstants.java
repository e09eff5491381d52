/*
 * Holds one shared instance whose getDigest lowercases a certificate digest and passes null
 * through, so digests compare in one letter case.
 */
package com.app.util;

/**
 * 配置包证书（CERT）里的文件摘要
 */
public class AppConstants {
    private static final AppConstants INSTANCE = new AppConstants();

    public static AppConstants getInstance() {
        return INSTANCE;
    }

    /** 证书中的摘要即文件 MD5（小写十六进制） */
    public String getDigest(String certDigest) {
        return certDigest == null ? null : certDigest.toLowerCase();
    }
}
