/*
 * Serializable holder for a mobile phone number and the list of third-party login bindings tied to
 * it, exposed through plain getters and setters.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;
import java.util.List;

public class SocialInfoDataBean implements Serializable {
    /**
     * A fixed UID keeps the serialized form from depending on a UID the runtime would otherwise
     * compute from the class shape.
     */
    private static final long serialVersionUID = -1L;

    //第三方用户绑定关系和手机号
    private String mobilePhone; // 手机号
    private List<SocialInfoBean> socialUserList; // 第三方登录信息

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public List<SocialInfoBean> getSocialUserList() {
        return socialUserList;
    }

    public void setSocialUserList(List<SocialInfoBean> socialUserList) {
        this.socialUserList = socialUserList;
    }

    @Override
    public String toString() {
        return "SocialInfoDataBean{" +
                "mobilePhone='" + mobilePhone + '\'' +
                ", socialUserList=" + socialUserList +
                '}';
    }
}
