/*
 * Holds a start amount, a total amount, a difference and a maximum number for one prompt, all set
 * through setters and none computed here.
 */
package com.jalnevo.ynf.data;

/**
 * Unlike most models in this package, this class does not implement Serializable.
 */
public class PromptMeetModel {

    private double start_amount;

    private double total_amount;

    /**
     * diff_amount is stored rather than computed from start_amount and total_amount, so it keeps
     * its value when they change.
     */
    private double diff_amount;

    private int max_number;

    public double getStart_amount() {
        return start_amount;
    }

    public void setStart_amount(double start_amount) {
        this.start_amount = start_amount;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public double getDiff_amount() {
        return diff_amount;
    }

    public void setDiff_amount(double diff_amount) {
        this.diff_amount = diff_amount;
    }

    public int getMax_number() {
        return max_number;
    }

    public void setMax_number(int max_number) {
        this.max_number = max_number;
    }
}
