/*
 * Mutable bean for one endpoint entry. UrlDataParser fills it from a Node element's Key, Expires,
 * NetType, Url and MockClass attributes.
 */
package com.component.infrastructure.config;

/**
 * 接口配置（res/xml/url.xml 中的一项）
 */
public class UrlData {
    private String key;
    private long expires;
    private String netType;
    private String url;
    /**
     * This is null when the Node element has no MockClass attribute, because getAttributeValue
     * returns null for a missing attribute.
     */
    private String mockClass;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    /** 请求方式 get / post */
    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMockClass() {
        return mockClass;
    }

    public void setMockClass(String mockClass) {
        this.mockClass = mockClass;
    }

    @Override
    public String toString() {
        // mockClass is not included in this text.
        return "UrlData{key=" + key + ", url=" + url + ", netType=" + netType + ", expires=" + expires + "}";
    }
}
