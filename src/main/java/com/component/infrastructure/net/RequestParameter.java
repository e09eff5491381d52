/*
 * Immutable name and value pair for one request parameter. ParamUtils URL-encodes the value but
 * not the name.
 */
package com.component.infrastructure.net;

/**
 * 请求参数
 */
public class RequestParameter {
    private final String name;
    private final String value;

    public RequestParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
