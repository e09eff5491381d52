/*
 * Runs the home screen's background work for the Main activity. start shows a pending message
 * dialog once, asks for user info and commission status, and starts a one-minute refresh timer.
 * Each tick runs on the Timer thread and only posts message 1 to DelegateHandler, which calls
 * ActionNotifier.refresh with the activity on the handler's thread. onStop cancels the timer and
 * clears it, and onResume then builds a new one. start must run before any tick, because it
 * creates the handler and dataHelper that ticks use.
 */
package com.jalnevo.ynf.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.helper.ActionNotifier;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.contract.UserGetInfoContract;
import com.jalnevo.ynf.mvp.presenter.ApplicationPresenter;
import com.jalnevo.ynf.mvp.presenter.UserGetInfoPresenter;
import com.app.util.ConfigUtil;
import com.app.util.DeviceInfo;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面代理
 */
public class HomeDelegate{
    /**
     * 调试标签
     */
    private static final String TAG = "Main.Delegate";
    /**
     * 主Activity引用
     */
    private Main mainActivity;
    /**
     * 页面Handler
     */
    private DelegateHandler handler;
    /**
     * Activity引用
     */
    private AppBaseActivity activity;
    /**
     * Created in start before the timer is scheduled, so any refresh message finds it already set.
     */
    private ActionNotifier dataHelper;
    /**
     * 定时器，用来实现定时任务刷新数据
     */
    private Timer timer = new Timer();
    /**
     * 定时任务，用来实现定时任务刷新数据
     */
    private final TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it does no UI work itself and only hands a
            // message to the handler.
            Logger.log(TAG, Logger.currentMethod() + " TimerTask");
            Message message = new Message();
            // Value 1 is the only case DelegateHandler acts on; any other value is passed to the
            // base Handler and nothing is refreshed.
            message.what = 1;
            handler.sendMessage(message);
        }
    };


    /**
     * 构造函数
     *
     * @param activity Main Activity Reference
     */
    public HomeDelegate(AppBaseActivity activity) {
        this.activity = activity;
        // The cast throws ClassCastException unless the activity passed in is a Main; the handler
        // keeps this typed reference.
        mainActivity = (Main) activity;
    }

    /**
     * 开始工作
     */
    public void start() {
        Logger.log(TAG, Logger.currentMethod());

        // The handler must exist before the timer is scheduled below, since every tick sends to
        // it; the no-argument Handler binds to the calling thread's looper, so start is called on
        // the thread that should run refreshes.
        handler = new DelegateHandler(mainActivity, this);
        String kComRegisterButtonImageUrl = ConfigUtil.getString("kComRegisterButtonImageUrl");
        // The config value is only read and logged here; nothing else in this class uses it.
        Logger.log(TAG, Logger.currentMethod() + "kComRegisterButtonImageUrl:" + kComRegisterButtonImageUrl);

        // A non-empty message stored under associate_tb_msg is shown once: the dialog is shown
        // first, then the key is removed, so later calls to start find it empty and skip the
        // dialog.
        String alertMsg = SharedPreferenceUtil.getPrefString(activity,
                "com.yujiahui.ynf.application",
                "associate_tb_msg");
        if (!StringUtils.isEmpty(alertMsg)) {
            Dialog alertDlg = createCorrelationDialog(alertMsg);
            alertDlg.show();
            SharedPreferenceUtil.remove(activity,
                    "com.yujiahui.ynf.application",
                    "associate_tb_msg");
        }
        dataHelper = new ActionNotifier();
        //获取用户信息
        UserGetInfoPresenter presenter2 = new UserGetInfoPresenter(activity,
                new UserInfoListener());
        // Every UserInfoListener callback has an empty body, so the loaded user info is not used
        // here.
        presenter2.userGetInfo();
        //是否是分佣用户
        ApplicationPresenter presenter3 = new ApplicationPresenter(activity);
        presenter3.isCommissionUser();

        //延时 一分钟刷新一次
        timer.schedule(refreshTask, 1000, 1000 * 60 * 1);

    }

    /**
     * 恢复工作
     */
    public void onResume() {
        Logger.log(TAG, Logger.currentMethod());
        // The field starts as a live Timer and becomes null only in onStop, so the first onResume
        // after start schedules nothing and no tick runs twice.
        if (timer == null) {
            timer = new Timer();
            // A wrapper task is needed because java.util.Timer throws IllegalStateException when a
            // TimerTask that was already scheduled is scheduled again. The wrapper only delegates
            // to refreshTask.run. The timing matches start: the first tick comes after 1000 ms,
            // then one every 1000*60*1 = 60000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshTask.run();
                }
            }, 1000, 1000 * 60 * 1);
        }

    }

    /**
     * 暂停工作
     */
    public void onStop() {
        Logger.log(TAG, Logger.currentMethod());
        if (timer != null) {
            // cancel stops all future ticks of this timer; setting the field to null is what tells
            // onResume to build a new one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 结束工作
     */
    public void onDestroy() {
        // Only logs; it does not cancel the timer, so onStop is the point where ticks stop.
        Logger.log(TAG, Logger.currentMethod());

    }

    /**
     * Builds the dialog without showing it; the caller shows it. The dialog closes on back press,
     * on a touch outside it, or through any of its three buttons.
     */
    private Dialog createCorrelationDialog(String msg) {
        Logger.log(TAG, Logger.currentMethod());
        LinearLayout layout = (LinearLayout) ((LayoutInflater) activity.getSystemService(activity
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dlg_correlation, null);
        final Dialog dlg = new Dialog(activity, R.style.custom_dialog);

        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        Window alertDlgWindow = dlg.getWindow();
        WindowManager.LayoutParams dlgWindowLayoutParams = alertDlgWindow.getAttributes();
        // 90% of the screen's short side, truncated to int. For example, a short side of 1080 px
        // gives 972 px, which is written into the window's layout params.
        int dlgWidth = (int) (DeviceInfo.getScreenShortSide(activity) * 0.9);
        dlgWindowLayoutParams.width = dlgWidth;
        MyStyleTextView tv = (MyStyleTextView) layout.findViewById(R.id.tv_correlation_dialog_text);
        tv.setText(msg);
        Button closeBtn = (Button) layout.findViewById(R.id.btn_correlation_dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The isShowing check keeps dismiss from running on a dialog that is already
                // closed.
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
                // Reports the click to the Sensors analytics helper after the button's own work is
                // done.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button cancelBtn = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        Button okBtn = (Button) layout.findViewById(R.id.btn_dialog_ok);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Starts whichever activity handles this custom action string, then closes the
                // dialog.
                Intent intent = new Intent("android.intent.action.CorrelationTaobao");
                activity.startActivity(intent);
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return dlg;
    }


    /**
     * 用来使用View2接口回调
     */
    class UserInfoListener implements UserGetInfoContract.View2 {

        @Override
        public void setPresenter(UserGetInfoContract.Presenter basePresenter) {
            // Forwards to bindPresenter, which does nothing, so the presenter is not kept.
            bindPresenter(basePresenter);
        }

        public void bindPresenter(UserGetInfoContract.Presenter presenter) {
        }

        @Override
        public void showLoading() {

        }

        @Override
        public void dismissLoading() {

        }

        /**
         * The success result is ignored, as is a failure in userGetInfoFailure below.
         */
        @Override
        public void userGetInfoSuccess(UserModel info) {

        }

        @Override
        public void userGetInfoFailure() {

        }
    }

    /**
     * Static, with weak references, so queued messages do not keep the activity or the delegate
     * from being collected.
     */
    private static class DelegateHandler extends Handler {
        WeakReference<Main> activityRef;
        WeakReference<HomeDelegate> delegateRef;

        DelegateHandler(Main activity, HomeDelegate presenter) {
            activityRef = new WeakReference<Main>(activity);
            delegateRef = new WeakReference<HomeDelegate>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            Main activity = activityRef.get();
            HomeDelegate presenter = delegateRef.get();
            // Once the activity has been collected, the message is dropped without refreshing.
            if (activity != null) {
                switch (msg.what) {
                    case 1: {
                        // Runs on the handler's looper thread and uses the delegate's
                        // ActionNotifier, passing it the live activity.
                        presenter.dataHelper.refresh(activity);
                    }
                    break;
                }
            }

            super.handleMessage(msg);

        }
    }



}
