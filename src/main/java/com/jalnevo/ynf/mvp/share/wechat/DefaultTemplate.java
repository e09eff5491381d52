/*
 * Template that counts as available whenever its activity's time window includes the current time.
 */
package com.jalnevo.ynf.mvp.share.wechat;

public class DefaultTemplate extends CommonTemplate {
    @Override
    public boolean isAvailable() {
        return isWithinPeriod();
    }


    @Override
    public String toString() {
        return super.toString();
    }
}
