/*
 * Serializable holder for a list of activity entries and a display string for the activity area.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 活动信息
public class ActivityInfo implements Serializable {
    /**
     * Starts as an empty list, so getActivityInfoList returns a usable list unless the setter is
     * given null.
     */
    private List<ActivityInfoObj> activityInfoList = new ArrayList<>();
    // 活动区域展示字段
    private String activityAreaDisplay;

    public List<ActivityInfoObj> getActivityInfoList() {
        return activityInfoList;
    }

    public void setActivityInfoList(List<ActivityInfoObj> activityInfoList) {
        this.activityInfoList = activityInfoList;
    }

    public String getActivityAreaDisplay() {
        return activityAreaDisplay;
    }

    public void setActivityAreaDisplay(String activityAreaDisplay) {
        this.activityAreaDisplay = activityAreaDisplay;
    }
}
