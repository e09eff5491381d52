/*
 * Carries an invite count, an array of invite record strings and a credit figure, each with a
 * plain getter and setter.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class MyInviteRecordModel implements Serializable {

    /**
     * 已邀请用户数
     */
    private int inviteUserCount;

    /**
     * 用户邀请记录
     */
    private String[] inviteRecordList;
    /**
     * 用户积分
     */
    private int userCredit;

    /**
     * inviteUserCount is stored on its own and is not computed from the array's length, so the two
     * can differ.
     */
    public int getInviteUserCount() {
        return inviteUserCount;
    }

    public void setInviteUserCount(int inviteUserCount) {
        this.inviteUserCount = inviteUserCount;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements show up in this
     * object, and it is null until set.
     */
    public String[] getInviteRecordList() {
        return inviteRecordList;
    }

    public void setInviteRecordList(String[] inviteRecordList) {
        this.inviteRecordList = inviteRecordList;
    }

    public int getUserCredit() {
        return userCredit;
    }

    public void setUserCredit(int userCredit) {
        this.userCredit = userCredit;
    }
}
