/*
 * Groups a member's state: a bind flag, a points value, the rights the member holds, and further
 * rights split into groups alongside a list of group names. It also holds a UserScoreModel. Every
 * member is a plain field with a getter and setter, so nothing is computed or checked here.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MyVipModel implements Serializable {

    private boolean is_bind;
    /**
     * points is a String, so a caller that needs to do arithmetic must parse it first.
     */
    private String points;
    private ArrayList<VipRightBaseModel> myRightsList;
    /**
     * moreRightsList and moreRightsGroupNameList are separate lists and nothing here keeps their
     * sizes equal, so code that pairs group i with name i should check both lengths.
     */
    private ArrayList<ArrayList<VipRightBaseModel>> moreRightsList;
    private ArrayList<String> moreRightsGroupNameList;
    private UserScoreModel userScore;

    public ArrayList<String> getMoreRightsGroupNameList() {
        return moreRightsGroupNameList;
    }

    public void setMoreRightsGroupNameList(ArrayList<String> moreRightsGroupNameList) {
        this.moreRightsGroupNameList = moreRightsGroupNameList;
    }

    public boolean is_bind() {
        return is_bind;
    }

    public void setIs_bind(boolean is_bind) {
        this.is_bind = is_bind;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * The list getters return the stored lists themselves, so edits made through them change this
     * object, and each is null until its setter runs.
     */
    public ArrayList<VipRightBaseModel> getMyRightsList() {
        return myRightsList;
    }

    public void setMyRightsList(ArrayList<VipRightBaseModel> myRightsList) {
        this.myRightsList = myRightsList;
    }

    public ArrayList<ArrayList<VipRightBaseModel>> getMoreRightsList() {
        return moreRightsList;
    }

    public void setMoreRightsList(ArrayList<ArrayList<VipRightBaseModel>> moreRightsList) {
        this.moreRightsList = moreRightsList;
    }

    public UserScoreModel getUserScore() {
        return userScore;
    }

    public void setUserScore(UserScoreModel userScore) {
        this.userScore = userScore;
    }
}
