/*
 * Serializable record of a cache key, its string data and a long time value, so it can be written
 * and read with Java object streams.
 */
package com.component.infrastructure.cache;

import java.io.Serializable;

public class CacheItem implements Serializable {

    /**
     * The fixed UID lets files written earlier still deserialize after compatible changes. An
     * incompatible change makes CacheHelper.readObject return null for old files.
     */
    private static final long serialVersionUID = 1L;

    private String key;
    private String data;
    private long timeStamp;//过期时间

    public CacheItem(String key, String data, long timeStamp) {
        this.key = key;
        this.data = data;
        this.timeStamp = timeStamp;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
