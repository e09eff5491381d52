/*
 * A framework DialogFragment that shows a prompt with a title, a message and two buttons, each
 * hidden when its text is empty. newInstance stores the four texts in the arguments,
 * onCreateDialog reads them and wires the buttons, and each button dismisses the fragment before
 * calling the matching ConfirmCallback method. After showing, a caller may queue an automatic
 * dismiss through the nested Handler, which holds the fragment only weakly. The remaining
 * lifecycle overrides only log or forward to the analytics helper.
 */
package com.jalnevo.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.lang.ref.WeakReference;

public class YesNoDialog extends android.app.DialogFragment {

    /**
     * Log tag; resolves to the runtime subclass name if this class is extended.
     */
    private String tag = this.getClass().getSimpleName();
    /**
     * Held only in this field, not in the arguments, so an instance rebuilt by the framework has
     * no callback and its buttons just dismiss.
     */
    private ConfirmCallback callback;

    private static final int MSG_AUTO_DISMISS = 0x1001;
    private long timeoutMillis = 3000;

    /**
     * Created with the fragment, so the Handler binds to that thread's Looper; the fragment must
     * be constructed on a thread that has one, normally the main thread.
     */
    private DismissHandler handler = new DismissHandler(this);

    static class DismissHandler extends Handler {
        private String TAG = "YesNoDialog.MyHandler";
        /**
         * A weak reference keeps a queued message from holding the fragment in memory; once it is
         * collected, the message is ignored.
         */
        private WeakReference<DialogFragment> fragmentRef;

        DismissHandler(DialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogFragment fragment = fragmentRef.get();
            Logger.debug(TAG, Logger.callerInfo() + "dialogFragment:" + fragment);
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case MSG_AUTO_DISMISS:
                    //自动关闭dialogFragment
                    Logger.debug(TAG, Logger.callerInfo() + "3s 定时关闭");
                    fragment.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Arguments survive fragment recreation, which is why the texts go in a Bundle rather than
     * fields; null or empty text later hides the matching view.
     */
    public static YesNoDialog newInstance(String title, String content, String confirmText, String rejectText) {
        YesNoDialog newFragment = new YesNoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("confirm", confirmText);
        bundle.putString("reject", rejectText);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * 调用fragment之后，需要开启定时关闭。
     *
     * @param autoDismiss  是否自动dismiss这个dialog
     */
    public void scheduleDismiss(boolean autoDismiss) {
        timeoutMillis = 3000L;
        // Nothing is queued when autoDismiss is false; each true call queues another message.
        scheduleDismissAfter(autoDismiss, timeoutMillis);
    }

    /**
     * 超时时间{@link #timeoutMillis}
     *
     * @param autoDismiss      是否自动dismiss这个dialog
     * @param millisecondAfter 超时时间
     */
    public void scheduleDismissAfter(boolean autoDismiss, long millisecondAfter) {
        //判断是否需要自动消失
        if (autoDismiss) {
            //放入队列，定时发送信息
            handler.sendEmptyMessageDelayed(MSG_AUTO_DISMISS, millisecondAfter);
        }
    }

    /**
     * These four lifecycle overrides only add a debug log after the super call.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(tag, Logger.callerInfo());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(tag, Logger.callerInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(tag, Logger.callerInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, Logger.callerInfo());
    }

    public interface ConfirmCallback {
        void onReject();
        void onConfirm();
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.common_custom_dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.common_dlg_prompt, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        // The button with id btn_no is the confirm button: it shows the confirm text and calls
        // onConfirm, while btn_yes shows the reject text and calls onReject.
        Button yes = (Button) view.findViewById(R.id.btn_no);
        MyStyleTextView title = (MyStyleTextView) view.findViewById(R.id.tv_dlg_log_prompt_title);
        MyStyleTextView content = (MyStyleTextView) view.findViewById(R.id.tv_prompt_dialog_content);
        yes.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Logger.debug(tag, Logger.callerInfo() + "confirm");
                // dismiss() runs before the callback, so the callback runs with the dismissal
                // already requested.
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button no = (Button) view.findViewById(R.id.btn_yes);
        no.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                Logger.debug(tag, Logger.callerInfo() + "reject");
                if (callback != null) {
                    callback.onReject();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Without arguments, as when the fragment is built with its bare constructor, every view
        // keeps its layout default text and visibility.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String titleText = bundle.getString("title");
            String contentText = bundle.getString("content");
            String confirmText = bundle.getString("confirm");
            String rejectText = bundle.getString("reject");
            // TextUtils.isEmpty is true for null and for "", so a missing key and an empty string
            // both hide the view; e.g. newInstance(null, "Delete?", "OK", "") shows only the
            // message and the confirm button.
            if (!TextUtils.isEmpty(titleText)) {
                title.setText(titleText);
                title.setVisibility(View.VISIBLE);
            }else{
                title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(contentText)) {
                content.setText(contentText);
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                yes.setText(confirmText);
                yes.setVisibility(View.VISIBLE);
            } else {
                yes.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rejectText)) {
                no.setText(rejectText);
                no.setVisibility(View.VISIBLE);
            }else{
                no.setVisibility(View.GONE);
            }
        }

        //Create the AlertDialog object and return it
        return dialog;

    }

    /**
     * This and the following overrides call super and then report the event to the Sensors
     * analytics helper.
     */
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
