/*
 * Thin static wrapper that passes text to Encryptor.encode and returns its result unchanged.
 */
package com.jalnevo.ynf.codec;

import com.jalnevo.ynf.crypto.Encryptor;

/**
 * 请求签名（encode 参数）：与 ActivityBase 的签名相同，MD5
 */
public class ParamEncoder {

    public static String encode(String text) {
        return Encryptor.encode(text);
    }
}
