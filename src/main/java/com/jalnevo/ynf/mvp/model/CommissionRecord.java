/*
 * Serializable entry in a commission change history: user id, channel code and its description,
 * the changed amount and the creation time. Each field has plain accessors.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class CommissionRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String channel;
    private String channelDesc;
    /**
     * Stored as a double; whether a value is a gain or a deduction is not decided here.
     */
    private double changeCommissionAmount;
    private String createtime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public double getChangeCommissionAmount() {
        return changeCommissionAmount;
    }

    public void setChangeCommissionAmount(double changeCommissionAmount) {
        this.changeCommissionAmount = changeCommissionAmount;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
