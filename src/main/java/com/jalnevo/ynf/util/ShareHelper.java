/*
 * Shows a share dialog pinned to the bottom of the screen with five platform entries, and sends
 * the chosen share through an Umeng ShareAction. Each public share overload builds a thumbnail and
 * calls showShareBoard. The thumbnail falls back to the launcher icon when the image URL is empty
 * or the bitmap is null. showShareBoard stores the title, description, text, thumbnail and link in
 * fields before it inflates the menu, and shareTo reads those fields later when an entry is
 * clicked. A second call on the same instance therefore replaces the content of any board still
 * open. Results go to the optional ShareListener with a platform type code.
 */
package com.jalnevo.ynf.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.util.ActivityStatistics;
import com.app.util.StringUtils;
import com.component.common.log.Logger;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 底部分享面板（布局 share_menu）：微信好友、朋友圈、QQ 空间、新浪微博、QQ，经友盟分享网页链接。
 * 微博分享正文 text，其余分享 标题/描述/缩略图/链接。
 */
public class ShareHelper {

    private static final String TAG = "ShareHelper";

    /** 分享结果 type：2-微信好友 3-微信朋友圈 4-QQ空间 5-QQ 6-新浪微博 */
    public interface ShareListener {
        void onShareResult(boolean success, int type);
    }

    /**
     * Serves as the context for the dialog, resources, statistics and ShareAction, and is checked
     * with isFinishing before the dialog is built.
     */
    private final Activity activity;
    /**
     * May be null when the one-argument constructor is used, so every callback checks it before
     * use.
     */
    private final ShareListener listener;

    /**
     * The content is kept in fields, not passed as arguments, because the click listeners are
     * bound before the tap and shareTo reads the values only when an entry is pressed.
     */
    private String title;
    private String description;
    private String text;
    private UMImage thumb;
    private String targetUrl;

    public ShareHelper(Activity activity) {
        this(activity, null);
    }

    public ShareHelper(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void share(String title, String description, String text, String imageUrl, String targetUrl) {
        share(title, description, text, imageUrl, targetUrl, false);
    }

    /**
     * @param isInvite 面对面（二维码邀请）分享：本面板不提供，调用方均传 false
     */
    public void share(String title, String description, String text, String imageUrl, String targetUrl,
                      boolean isInvite) {
        // An empty imageUrl falls back to the launcher icon, so every share still carries a
        // thumbnail.
        showShareBoard(title, description, text,
                StringUtils.isEmpty(imageUrl) ? new UMImage(activity, R.drawable.ic_launcher)
                        : new UMImage(activity, imageUrl), targetUrl);
    }

    public void share(String title, String description, String text, Bitmap image, String targetUrl) {
        showShareBoard(title, description, text,
                image == null ? new UMImage(activity, R.drawable.ic_launcher) : new UMImage(activity, image),
                targetUrl);
    }

    /**
     * Alias of the five-argument share, so it takes the image-URL thumbnail path.
     */
    public void openShare(String title, String description, String text, String imageUrl, String targetUrl) {
        share(title, description, text, imageUrl, targetUrl);
    }

    private void showShareBoard(String title, String description, String text, UMImage thumb, String targetUrl) {
        Logger.debug(TAG, Logger.callerInfo() + "title:" + title + ",targetUrl:" + targetUrl);
        this.title = title;
        this.description = description;
        this.text = text;
        this.thumb = thumb;
        this.targetUrl = targetUrl;
        // The fields are stored before this check, so a finishing activity still receives the new
        // content but no dialog is created.
        if (activity.isFinishing()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.share_menu, null);
        final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
        // BOTTOM|LEFT gravity with zero offsets and MATCH_PARENT width pins the panel to the
        // bottom edge across the full width. onWindowAttributesChanged then applies these
        // attributes.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The minimum width is also set to the display width, so the inflated layout fills the
        // window.
        layout.setMinimumWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
        dialog.onWindowAttributesChanged(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);

        // The type codes 2 to 6 passed here are the values the ShareListener receives. The last
        // argument is the statistics event recorded when the entry is tapped.
        bindItem(dialog, layout, R.id.ll_share_wx, R.drawable.share_wxchat, R.string.share_wx,
                SHARE_MEDIA.WEIXIN, 2, ActivityStatistics.SHARE_WX);
        bindItem(dialog, layout, R.id.ll_share_wxcircleshare, R.drawable.share_wxsession, R.string.share_wxcircle,
                SHARE_MEDIA.WEIXIN_CIRCLE, 3, ActivityStatistics.SHARE_WX_CIRCLE);
        bindItem(dialog, layout, R.id.ll_share_qzone, R.drawable.share_qzone, R.string.share_qzone,
                SHARE_MEDIA.QZONE, 4, ActivityStatistics.SHARE_QZONE);
        bindItem(dialog, layout, R.id.ll_share_qq, R.drawable.share_qq, R.string.share_qq,
                SHARE_MEDIA.QQ, 5, ActivityStatistics.SHARE_QQ);
        bindItem(dialog, layout, R.id.ll_share_weibo, R.drawable.share_weibo, R.string.share_weibo,
                SHARE_MEDIA.SINA, 6, ActivityStatistics.SHARE_WEIBO);
        // The face-to-face entry stays in the layout but is hidden. INVISIBLE keeps its space, so
        // the other entries stay in place.
        layout.findViewById(R.id.ll_share_facetoface).setVisibility(View.INVISIBLE);
        layout.findViewById(R.id.btn_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fills in one menu entry's icon and title from resources, then wires its click to dismiss the
     * dialog, record the statistics event and start the share, in that order. Each entry layout
     * must contain the shared icon and title view ids, or the casts and calls here throw.
     */
    private void bindItem(final Dialog dialog, LinearLayout layout, int itemId, int iconId, int titleId,
                          final SHARE_MEDIA platform, final int type, final String statisticsType) {
        LinearLayout item = (LinearLayout) layout.findViewById(itemId);
        ((ImageView) item.findViewById(R.id.iv_home_entry_itme_icon)).setImageResource(iconId);
        MyStyleTextView titleView = (MyStyleTextView) item.findViewById(R.id.tv_home_entry_itme_title);
        titleView.setText(activity.getString(titleId));
        titleView.setTextColor(activity.getResources().getColor(R.color.text_color_10));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityStatistics.onEvent(activity, statisticsType);
                shareTo(platform, type);
            }
        });
    }

    /**
     * Weibo receives plain text plus the thumbnail image. Every other platform receives a UMWeb
     * card with link, title, description and thumbnail, and the title is also set as text. The
     * callback reports onResult as success and onError as failure, each with the same type code.
     * onStart does nothing, and onCancel shows a toast without calling the listener.
     */
    private void shareTo(SHARE_MEDIA platform, final int type) {
        ShareAction action = new ShareAction(activity).setPlatform(platform);
        if (platform == SHARE_MEDIA.SINA) {
            action.withText(text).withMedia(thumb);
        } else {
            UMWeb web = new UMWeb(targetUrl);
            web.setTitle(title);
            web.setDescription(description);
            web.setThumb(thumb);
            action.withText(title).withMedia(web);
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                if (listener != null) {
                    listener.onShareResult(true, type);
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                if (listener != null) {
                    listener.onShareResult(false, type);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                Toast.makeText(activity, "分享取消了！", Toast.LENGTH_SHORT).show();
            }
        }).share();
    }
}
