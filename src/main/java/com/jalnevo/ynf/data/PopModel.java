/*
 * Holds one AdDataModel for a pop-up and a boolean credit flag, each with a plain getter and
 * setter.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class PopModel implements Serializable {
    private AdDataModel activityPopForAndorid;
    /**
     * creditRecived is false for a new instance until setCreditRecived(true) runs.
     */
    private boolean creditRecived;

    public boolean isCreditRecived() {
        return creditRecived;
    }

    public void setCreditRecived(boolean creditRecived) {
        this.creditRecived = creditRecived;
    }

    public AdDataModel getActivityPopForAndorid() {
        return activityPopForAndorid;
    }

    public void setActivityPopForAndorid(AdDataModel activityPopForAndorid) {
        this.activityPopForAndorid = activityPopForAndorid;
    }
}
