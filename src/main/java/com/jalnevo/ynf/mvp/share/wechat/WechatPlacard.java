/*
 * Template that adds a QR code image URL and is available only when that URL is non-empty and its
 * activity is within its period; PlacardViewObject uses it to pick poster images.
 */
package com.jalnevo.ynf.mvp.share.wechat;

import android.text.TextUtils;

public class WechatPlacard extends CommonTemplate {

    /**
     * 二维码url
     */
    private String qrcodeImageUrl;

    public String getQrcodeImageUrl() {
        return qrcodeImageUrl;
    }

    public void setQrcodeImageUrl(String qrCode_image_url) {
        this.qrcodeImageUrl = qrCode_image_url;
    }

    @Override
    public boolean isAvailable() {
        boolean available = false;
        // Checking the URL first means an empty URL skips the period check.
        if (!TextUtils.isEmpty(qrcodeImageUrl)
                && isWithinPeriod()) {
            available = true;
        }
        return available;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("WechatPlacard{");
        sb.append("qrcodeImageUrl='").append(qrcodeImageUrl).append('\'');
        sb.append(super.toString()).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
