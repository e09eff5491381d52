/*
 * Derives a cache key from the user_id header as an MD5 hex string. Missing headers or a missing
 * user_id all hash the empty string and share one key.
 */
package com.component.infrastructure.util;

import com.component.infrastructure.utils.CacheHelper;

import java.util.Map;

/**
 * 接口缓存目录：每个用户一个
 */
public class CacheKeyUtils {

    public static String create(Map<String, String> headers) {
        String userId = headers == null ? null : headers.get("user_id");
        return CacheHelper.md5(userId == null ? "" : userId);
    }
}
