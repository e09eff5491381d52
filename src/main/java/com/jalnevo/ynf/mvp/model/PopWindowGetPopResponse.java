/*
 * Carries the result of the pop-window request as a plain bean: two boolean flags and four
 * AdDataModel slots, one each for iOS, Wap, Andorid and the first-download pop. There is no logic
 * beyond getters, setters and toString, so nothing ties the flags to the ad slots. Any AdDataModel
 * slot stays null until its setter is called, and both booleans default to false.
 */
package com.jalnevo.ynf.mvp.model;

import com.jalnevo.ynf.data.AdDataModel;

public class PopWindowGetPopResponse {
    /**
     * 领取积分标记
     */
    private boolean creditRecived;
    /**
     * 是否佣金用户
     */
    private boolean isBecomeCommissionUser;
    /**
     * Ios活动弹窗信息
     */
    private AdDataModel activityPopForIOS;

    /**
     * Wap活动弹窗信息
     */
    private AdDataModel activityPopForWap;

    /**
     * 安卓活动弹窗信息
     */
    private AdDataModel activityPopForAndorid;

    /**
     * 下载APP自动领取优惠活动弹窗信息
     */
    private AdDataModel firstDownLoadPop;

    public AdDataModel getActivityPopForIOS() {
        return activityPopForIOS;
    }

    public void setActivityPopForIOS(AdDataModel activityPopForIOS) {
        this.activityPopForIOS = activityPopForIOS;
    }

    public AdDataModel getActivityPopForWap() {
        return activityPopForWap;
    }

    public void setActivityPopForWap(AdDataModel activityPopForWap) {
        this.activityPopForWap = activityPopForWap;
    }

    public AdDataModel getActivityPopForAndorid() {
        return activityPopForAndorid;
    }

    public void setActivityPopForAndorid(AdDataModel activityPopForAndorid) {
        this.activityPopForAndorid = activityPopForAndorid;
    }

    public AdDataModel getFirstDownLoadPop() {
        return firstDownLoadPop;
    }

    public void setFirstDownLoadPop(AdDataModel firstDownLoadPop) {
        this.firstDownLoadPop = firstDownLoadPop;
    }

    public boolean isCreditRecived() {
        return creditRecived;
    }

    public void setCreditRecived(boolean creditRecived) {
        this.creditRecived = creditRecived;
    }

    public boolean isBecomeCommissionUser() {
        return isBecomeCommissionUser;
    }

    /**
     * The setter is named without the "is" prefix while the field keeps it, so the bean property
     * reads as becomeCommissionUser through both isBecomeCommissionUser() and this setter.
     */
    public void setBecomeCommissionUser(boolean becomeCommissionUser) {
        isBecomeCommissionUser = becomeCommissionUser;
    }

    @Override
    public String toString() {
        // Prints all six fields, each AdDataModel through its own toString, and an unset slot
        // appears as "null".
        return "PopWindowGetPopResponse{" +
                "creditRecived=" + creditRecived +
                ",isBecomeCommissionUser=" + isBecomeCommissionUser +
                ", activityPopForIOS=" + activityPopForIOS +
                ", activityPopForWap=" + activityPopForWap +
                ", activityPopForAndorid=" + activityPopForAndorid +
                ", firstDownLoadPop=" + firstDownLoadPop +
                '}';
    }
}
