/*
 * Serializable holder for three string values returned together: a post id, a lottery flag and an
 * activity URL, with plain getters and setters and no checks.
 */
package com.jalnevo.ynf.community.data;

import java.io.Serializable;

public class SendPostResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String postId;
    /**
     * The flag is text, so callers compare strings rather than numbers.
     */
    private String isDrawLottery;//是否可抽奖 1是
    private String activityUrl;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getIsDrawLottery() {
        return isDrawLottery;
    }

    public void setIsDrawLottery(String isDrawLottery) {
        this.isDrawLottery = isDrawLottery;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}
