/*
 * Describes one user-facing group-buy entry as a serializable bean. It holds the entry and
 * participation ids, a status code and head counts, the creator's nickname and icon, an expiry
 * time, a nested activity summary, participant strings, and whether and where the current user
 * joined. It only stores values, and CoopDetailBriefModel keeps a list of these as its shownCoop
 * entries.
 */
package com.jalnevo.ynf.groupbuy.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户相关拼单详细信息的模型类
 */

public class userCoopDetailInfoModel implements Serializable {

    /**
     * 拼单详细id
     */
    private String coopId;

    /**
     * 拼单参与详细的id
     */
    private String coopPartDetailId;

    /**
     * 拼单状态
     */
    private int status;

    /**
     * 参与人数
     */
    private int joinNum;

    /**
     * 拼单的拼单人数
     */
    private int pcpNum;

    /**
     * 创始人的用户昵称
     */
    private String creatorNickName;

    /**
     * 创始人的用户头像
     */
    private String creatorIcon;

    /**
     * 拼单过期时间
     */
    private String coopExpireTime;

    /**
     * 拼单活动简表
     */
    private coopActivityBriefModel coopActivityBrief;

    /**
     * 参与者集合
     */
    private List<String> participator = new ArrayList<>();

    /**
     * 当前用户是否进行了参与
     */
    private int isPartIn;

    /**
     * 用户参与的拼单团的id
     */
    private String participateCoopId;

    public coopActivityBriefModel getCoopActivityBrief() {
        return coopActivityBrief;
    }

    public void setCoopActivityBrief(coopActivityBriefModel coopActivityBrief) {
        this.coopActivityBrief = coopActivityBrief;
    }

    /**
     * Returns the live participant list, which starts as an empty ArrayList; additions through
     * this reference change the model, and setParticipator swaps in the caller's reference, so
     * null is possible after that call.
     */
    public List<String> getParticipator() {
        return participator;
    }

    public void setParticipator(List<String> participator) {
        this.participator = participator;
    }

    public String getCoopId() {
        return coopId;
    }

    public void setCoopId(String coopId) {
        this.coopId = coopId;
    }

    public String getCoopPartDetailId() {
        return coopPartDetailId;
    }

    public void setCoopPartDetailId(String coopPartDetailId) {
        this.coopPartDetailId = coopPartDetailId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getJoinNum() {
        return joinNum;
    }

    /**
     * joinNum is stored apart from participator, so it matches participator.size() only if the
     * caller sets both to agree.
     */
    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public int getPcpNum() {
        return pcpNum;
    }

    public void setPcpNum(int pcpNum) {
        this.pcpNum = pcpNum;
    }

    public String getCreatorNickName() {
        return creatorNickName;
    }

    public void setCreatorNickName(String creatorNickName) {
        this.creatorNickName = creatorNickName;
    }

    public String getCreatorIcon() {
        return creatorIcon;
    }

    public void setCreatorIcon(String creatorIcon) {
        this.creatorIcon = creatorIcon;
    }

    /**
     * isPartIn is an int flag rather than a boolean and reads 0 when never set; it and
     * participateCoopId together describe the current user's participation, and neither setter
     * checks the other.
     */
    public int getIsPartIn() {
        return isPartIn;
    }

    public void setIsPartIn(int isPartIn) {
        this.isPartIn = isPartIn;
    }

    public String getParticipateCoopId() {
        return participateCoopId;
    }

    public void setParticipateCoopId(String participateCoopId) {
        this.participateCoopId = participateCoopId;
    }

    public String getCoopExpireTime() {
        return coopExpireTime;
    }

    public void setCoopExpireTime(String coopExpireTime) {
        this.coopExpireTime = coopExpireTime;
    }
}
