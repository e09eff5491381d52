/*
 * Holds the share activity data for a template and leaves availability to subclasses, which build
 * on the shared time-window check.
 */
package com.jalnevo.ynf.mvp.share.wechat;

import com.jalnevo.ynf.mvp.model.WxshareActivityDTO;

public abstract class CommonTemplate {
    private WxshareActivityDTO activity;

    public abstract boolean isAvailable();

    /**
     * 是否在期间内
     */
    boolean isWithinPeriod() {
        boolean available = false;
        // A null activity throws inside the try, which is caught and reported as not within the
        // period.
        try {
            activity.getWxshareTemplate();

            long nowTime = System.currentTimeMillis();
            long startDate = activity.getBeginDate();
            long endDate = activity.getEndDate();
            // Together the checks mean strictly after the begin time and strictly before the end
            // time: with begin 1000 and end 2000, now 1000 or 2000 gives false, 1500 gives true.
            if (nowTime >= startDate && nowTime > startDate && nowTime < endDate) {
                available = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return available;
    }

    public WxshareActivityDTO getActivity() {
        return activity;
    }

    public void setActivity(WxshareActivityDTO activity) {
        this.activity = activity;
    }


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CommonTemplate{");
        sb.append("wxshareActivityDTO=").append(activity);
        sb.append('}');
        return sb.toString();
    }
}
