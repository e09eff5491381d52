/*
 * Runs the home title bar's message button and its unread badge. initView() wires the button. A
 * tap records an analytics event and hides the badge. It then opens login when no user is logged
 * in, or otherwise the message center with the cached messages. showMessages() sets the badge from
 * the message count. bindData() and the loading and empty states do nothing.
 */
package com.jalnevo.ynf.mvp.activity.subview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.message.data.MessageModel;
import com.jalnevo.ynf.mvp.message.MessageContract;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.SensorsDataUtil;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;

public class MessageListView extends SubView<ArrayList<MessageModel>> implements MessageContract.MessageView {

    /**
     * The presenter is passed to attachPresenter, which only logs it; no reference is kept.
     */
    @Override
    public void setPresenter(MessageContract.MessagePresenter presenter) {
        attachPresenter(presenter);
    }

    private final static String TAG = "MessageListView";

    private final int mode;
    private ImageButton messageButton;
    /**
     * Handed to the message center as an intent extra; this view does not refresh it.
     */
    private ArrayList<MessageModel> cachedMessages;
    private MyStyleTextView unreadBadge;
    private Activity activity3;

    public MessageListView(View rootView, Fragment fragment, ArrayList<MessageModel> cachedMessages) {
        super(rootView, fragment);
        this.mode = 0;
        this.activity3 = fragment.getActivity();
        this.cachedMessages = cachedMessages;
    }

    @Override
    public void initView() {
        Logger.debug(TAG, Logger.callerInfo());
        messageButton = rootView.findViewById(R.id.ibtn_title_home_msg);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The analytics event is sent on every tap, before the login check.
                SensorsDataUtil.trackAd(fragment.getActivity(), true, "1.1.3", "消息中心");
                boolean logining = LoginService.isCheckLogining(fragment.getActivity());
                // Any tap clears the badge, whether or not login is needed.
                if (unreadBadge.getVisibility() == View.VISIBLE) {
                    unreadBadge.setVisibility(View.GONE);
                }
                if (!logining) {
                    Intent intentLogin = new Intent("android.intent.action.Login");
                    // Request code 0 lets the activity recognize the login result in
                    // onActivityResult.
                    activity3.startActivityForResult(intentLogin, 0);
                } else {
                    Intent intent = new Intent("android.intent.action.MessageCenter");
                    intent.putExtra("mCacheListData", cachedMessages);
                    activity3.startActivity(intent);
                    // The preference key starts with the user name, so each account records its
                    // own visit to the message center.
                    SharedPreferenceUtil.putPref(activity3, LoginService.getUserInfo(activity3).getUser_name() + "HAVE_TO_MSG_CENTER", "mHaveToMsgCenter", true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        messageButton.setVisibility(View.VISIBLE);
        // The badge is looked up after the listener is set; this is safe because no tap can arrive
        // before initView returns.
        unreadBadge = rootView.findViewById(R.id.iv_title_home_msg_red);
        unreadBadge.setVisibility(View.GONE);
    }

    @Override
    public void bindData(ArrayList<MessageModel> messageModels) {}

    @Override
    public void showLoading() {

    }
    @Override
    public void showEmpty() {

    }
    @Override
    public void showMessages(ArrayList<MessageModel> messageModels) {
        Logger.debug(TAG, Logger.callerInfo() + "messageModels:" + messageModels);
        if (messageModels != null) {
            int size = messageModels.size();
            if (size <= 0) {
                unreadBadge.setVisibility(View.GONE);
            } else {
                // For example, 12 messages show "9+" and 3 messages show "3", which keeps the
                // badge to at most two characters.
                if (size > 9) {
                    unreadBadge.setText("9+");
                } else {
                    unreadBadge.setText("" + size);
                }
                unreadBadge.setVisibility(View.VISIBLE);
            }
        } else {
            unreadBadge.setVisibility(View.GONE);
        }
    }

    public void attachPresenter(MessageContract.MessagePresenter messagePresenter) {
        Logger.debug(TAG, Logger.callerInfo());
    }
}
