/*
 * Handles the result of the upload-token request made for a PubliserTopic screen. On success it
 * parses the response data into the shared static PubliserTopic.uploadToken and builds a new
 * ImageUploader for the publisher from it. If the publisher's item adapter already exists, it
 * hands both to that adapter. Empty data leaves everything unchanged.
 */
package com.jalnevo.ynf.community;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.model.GetUploadTokenResponse;
import com.app.util.ImageUploader;

class UploadTokenCallback extends AppBaseActivity.BaseRequestCallback<String> {
    UploadTokenCallback(PubliserTopic publiserTopic, PubliserTopic outer) {
        // BaseRequestCallback is an inner class of AppBaseActivity, so the qualified super call
        // binds this callback to the outer instance.
        outer.super();
        this.publisher = publiserTopic;
    }

    final PubliserTopic publisher;

    @Override
    public void onSuccess(ApiResponse<String> apiResponse) {
        Logger.log("PubliserTopic", Logger.getCallerInfo() + "apiResponse:" + apiResponse);
        String data = apiResponse.getData();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PubliserTopic.uploadToken = JSON.parseObject(data,
                GetUploadTokenResponse.class);
        publisher.ossUploader = new ImageUploader(publisher,PubliserTopic.uploadToken);
        if (publisher.topicItemAdapter != null) {
            Logger.log("PubliserTopic", Logger.getCallerInfo());
            publisher.topicItemAdapter.setOssUploader(publisher.ossUploader);
            publisher.topicItemAdapter.setUploadToken(PubliserTopic.uploadToken);
        }
    }


    @Override
    public void onFail(int resultCode, String errorMessage) {
        super.onFail(resultCode, errorMessage);
        Logger.log("PubliserTopic", Logger.getCallerInfo() + "resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
    }

}
