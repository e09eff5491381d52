/*
 * Serializable result returned after a face scan upload. It holds an activity page URL, whether
 * the user is in an activity, the face info and a toast model.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

/**人脸识别扫描，上传后的返回数据
 */
public class FaceInfoUploadModel implements Serializable {
    String activityUrl;//活动页url
    /**
     * This is a boxed Boolean, so getInActivity can return null, and unboxing a null value throws
     * NullPointerException.
     */
    Boolean inActivity;//是否在活动中
    FaceInfoModel faceinfo;
    FaceToasterModel toast;

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public Boolean getInActivity() {
        return inActivity;
    }

    public void setInActivity(Boolean inActivity) {
        this.inActivity = inActivity;
    }

    public FaceInfoModel getFaceinfo() {
        return faceinfo;
    }

    public void setFaceinfo(FaceInfoModel faceinfo) {
        this.faceinfo = faceinfo;
    }

    public FaceToasterModel getToast() {
        return toast;
    }

    public void setToast(FaceToasterModel toast) {
        this.toast = toast;
    }
}
