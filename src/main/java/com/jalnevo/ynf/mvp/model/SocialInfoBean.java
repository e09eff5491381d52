/*
 * Serializable record of a social account: a user ID, a nickname and a social type, all held as
 * strings with plain accessors.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class SocialInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickName;
    /**
     * Stored as text, so any type codes are compared as strings, not numbers.
     */
    private String socialType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSocialType() {
        return socialType;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }
}
