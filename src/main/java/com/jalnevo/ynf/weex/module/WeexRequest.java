/*
 * Plain bean for a page's share request. title, desc, imgUrl and link describe the content, and
 * onSuccess, onFail and onCancel hold one string per share outcome. It has only the default
 * constructor and getter and setter pairs.
 */
package com.jalnevo.ynf.weex.module;

/**
 * Weex 页面分享数据（weexPageShareData 的 JSON）
 */
public class WeexRequest {
    private String title;
    private String desc;
    private String imgUrl;
    private String link;
    /**
     * Each outcome value is kept as an opaque string; nothing in this class reads or runs it.
     */
    private String onSuccess;
    private String onFail;
    private String onCancel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getOnSuccess() {
        return onSuccess;
    }

    public void setOnSuccess(String onSuccess) {
        this.onSuccess = onSuccess;
    }

    public String getOnFail() {
        return onFail;
    }

    public void setOnFail(String onFail) {
        this.onFail = onFail;
    }

    public String getOnCancel() {
        return onCancel;
    }

    public void setOnCancel(String onCancel) {
        this.onCancel = onCancel;
    }
}
