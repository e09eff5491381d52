/*
 * Serializable holder for one piece of a topic: text content, an uploaded image address, a local
 * image path and a decoded bitmap.
 */
package com.jalnevo.ynf.community.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class TopicItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;//文字内容
    private String url;//已上传图片地址
    private String localUrl;//本地图片路径
    /**
     * Transient because Bitmap is not serializable; after deserialization it is null and only the
     * two paths remain.
     */
    private transient Bitmap bitmap;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
