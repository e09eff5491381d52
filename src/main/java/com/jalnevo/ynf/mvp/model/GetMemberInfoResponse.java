/*
 * Holds a member info response: the binding state, current points, soon-expiring credit, level and
 * score data in the nested UserScoreBean, carousel ads, bottom feature ads and a list of rights.
 * The nested bean is stored as a field of this Serializable class, so it implements Serializable
 * itself and declares its own version id. Every list stays null until its setter runs, so readers
 * must guard each one.
 */
package com.jalnevo.ynf.mvp.model;

import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.RightModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取我的会员信息
 */
public class GetMemberInfoResponse implements Serializable {
    /**
     * A fixed version id, so serialized forms stay readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 是否绑定手机号
     * true-是
     * false-否
     */
    private boolean is_bind;
    /**
     * 当前可用积分
     */
    private long points;
    /**
     * 即将过期积分
     */
    private String beingExpireCredit;
    /**
     * 用户会员等级积分信息
     */
    private UserScoreBean userScore;

    /**
     * 轮播广告图
     */
    private List<AdDataModel> memberCircularAds;

    /**
     * 底部专题广告
     */
    private List<BottomActAdsBean> memberBottomAds;
    /**
     * 我的权益
     */
    private ArrayList<RightModel> myRightsList;


    /**
     * Typed as ArrayList rather than List, so callers of the setter must pass that concrete class.
     */
    public ArrayList<RightModel> getMyRightsList() {
        return myRightsList;
    }

    public void setMyRightsList(ArrayList<RightModel> myRightsList) {
        this.myRightsList = myRightsList;
    }

    public List<BottomActAdsBean> getMemberBottomAds() {
        return memberBottomAds;
    }

    public void setMemberBottomAds(List<BottomActAdsBean> memberBottomAds) {
        this.memberBottomAds = memberBottomAds;
    }

    public List<AdDataModel> getMemberCircularAds() {
        return memberCircularAds;
    }

    public void setMemberCircularAds(List<AdDataModel> memberCircularAds) {
        this.memberCircularAds = memberCircularAds;
    }

    /**
     * Follows the boolean "is" accessor pattern on a field already named is_bind. JavaBeans
     * decapitalizes "Is_bind" to "is_bind", so tools working through accessors see the same name
     * as the field.
     */
    public boolean isIs_bind() {
        return is_bind;
    }

    public void setIs_bind(boolean is_bind) {
        this.is_bind = is_bind;
    }

    /**
     * Points are a long, while beingExpireCredit is a String, so the two need a parse before they
     * can be compared or combined.
     */
    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    public String getBeingExpireCredit() {
        return beingExpireCredit;
    }

    public void setBeingExpireCredit(String beingExpireCredit) {
        this.beingExpireCredit = beingExpireCredit;
    }

    public UserScoreBean getUserScore() {
        return userScore;
    }

    public void setUserScore(UserScoreBean userScore) {
        this.userScore = userScore;
    }

    /**
     * Nested objects and lists print through their own toString.
     */
    @Override
    public String toString() {
        return "GetMemberInfoResponse{" +
                "is_bind=" + is_bind +
                ", points=" + points +
                ", beingExpireCredit='" + beingExpireCredit + '\'' +
                ", userScore=" + userScore +
                ", memberCircularAds=" + memberCircularAds +
                ", memberBottomAds=" + memberBottomAds +
                '}';
    }

    /**
     * Holds level and score data for a member. Levels and scores are strings, while the ratio is a
     * double. Parse the scores before comparing them: as strings, "95" sorts after "200".
     */
    public static class UserScoreBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 当前会员等级
         */
        private String cur_member_level;

        /**
         * 当前会员等级描述
         */
        private String cur_member_level_desc;
        /**
         * 当前会员积分
         */
        private String cur_member_score;

        /**
         * 下一等级
         */
        private String next_member_level;

        /**
         * 下一等级积分
         */
        private String next_member_score;

        /**
         * 用户id
         */
        private String user_id;

        /**
         * 升级百分比
         */
        private double level_ratio;

        /**
         * The accessor names keep the underscores, so JavaBeans property names match the field
         * names. For example, getCur_member_level maps to cur_member_level.
         */
        public String getCur_member_level() {
            return cur_member_level;
        }

        public void setCur_member_level(String cur_member_level) {
            this.cur_member_level = cur_member_level;
        }

        public String getCur_member_level_desc() {
            return cur_member_level_desc;
        }

        public void setCur_member_level_desc(String cur_member_level_desc) {
            this.cur_member_level_desc = cur_member_level_desc;
        }

        public String getCur_member_score() {
            return cur_member_score;
        }

        public void setCur_member_score(String cur_member_score) {
            this.cur_member_score = cur_member_score;
        }

        public String getNext_member_level() {
            return next_member_level;
        }

        public void setNext_member_level(String next_member_level) {
            this.next_member_level = next_member_level;
        }

        public String getNext_member_score() {
            return next_member_score;
        }

        public void setNext_member_score(String next_member_score) {
            this.next_member_score = next_member_score;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * A double that defaults to 0.0 when never set.
         */
        public double getLevel_ratio() {
            return level_ratio;
        }

        public void setLevel_ratio(double level_ratio) {
            this.level_ratio = level_ratio;
        }

        /**
         * Prints all seven fields of the score bean.
         */
        @Override
        public String toString() {
            return "UserScoreBean{" +
                    "cur_member_level='" + cur_member_level + '\'' +
                    ", cur_member_level_desc='" + cur_member_level_desc + '\'' +
                    ", cur_member_score='" + cur_member_score + '\'' +
                    ", next_member_level='" + next_member_level + '\'' +
                    ", next_member_score='" + next_member_score + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", level_ratio=" + level_ratio +
                    '}';
        }
    }
}
