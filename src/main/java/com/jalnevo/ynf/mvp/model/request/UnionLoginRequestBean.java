/*
 * Serializable request body for signing in with a third-party account, carrying the social type,
 * social value, open ID, registration ID, icon, nickname and sex as strings.
 */
package com.jalnevo.ynf.mvp.model.request;

import java.io.Serializable;

public class UnionLoginRequestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * BindPhonePresenter.getSocialType produces the same string codes, so the two requests agree
     * on which platform each code names.
     */
    private String socialType;//1微信，2微博，3QQ
    private String socialValue;
    private String openId;
    private String registrationID;
    private String icon;
    private String nickName;
    /**
     * Every field starts null; no setter validates or trims its value, so callers own the
     * formatting.
     */
    private String sex;

    public String getSocialType() {
        return socialType;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public String getSocialValue() {
        return socialValue;
    }

    public void setSocialValue(String socialValue) {
        this.socialValue = socialValue;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
