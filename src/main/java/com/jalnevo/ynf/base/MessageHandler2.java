/*
 * Shows a short toast, on the thread that created this handler, for messages whose what is 0 and
 * whose obj is non-empty text. The fragment is held weakly, so a collected fragment, or one with
 * no activity, turns the message into a no-op.
 */
package com.jalnevo.ynf.base;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.common.utils.helper.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * YNFFragmentBase.postMessage 的消息：在主线程把文字提示给用户
 */
public class MessageHandler2 extends Handler {
    /**
     * Weak, so queued messages do not keep the fragment reachable.
     */
    private final WeakReference<Fragment> fragment;

    public MessageHandler2(Fragment fragment) {
        this.fragment = new WeakReference<Fragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            Fragment f = fragment.get();
            FragmentActivity activity = f == null ? null : f.getActivity();
            // Casts obj to String, so senders must post a String or null under what 0.
            String text = (String) msg.obj;
            if (activity != null && text != null && text.length() > 0)
                ToastUtil.show(activity, text, Toast.LENGTH_SHORT);
            break;
        }
    }
}
