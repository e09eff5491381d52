/*
 * Builds every body row from scratch on each getView call and ignores convertView, so each row
 * gets new views and new listeners bound to that position's TopicItem. The image source is chosen
 * in order: an in-memory bitmap, then an existing local file, then a non-blank URL; with none of
 * these the image is hidden. Edits change the TopicItem objects in the caller's list directly. The
 * listener hears about each field both when it is built and when it gains focus.
 */
package com.jalnevo.ynf.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.util.ImageUploader;
import com.bumptech.glide.Glide;
import com.jalnevo.ynf.community.data.TopicItem;
import com.jalnevo.ynf.mvp.model.GetUploadTokenResponse;

import java.io.File;
import java.util.ArrayList;

/**
 * 发帖正文：每个 TopicItem 一段，先是该段文字的输入框，下面是该段的图片（本地图片或已上传的地址），
 * 与 PostDraftStore.buildHtml 的顺序（<p>文字</p> 再 <img>）一致。
 * 输入框获得焦点时把段落序号发给 positionHandler（图片插入到该位置），并回调 OnEditTextChangeListener；
 * 文字随输入写回 TopicItem；输入框的 tag 为段落序号
 */
public class TopicItemAdapter extends BaseAdapter {

    /** 与 PubliserTopic 中的 POSITION_MESSAGE_FLAG 相同 */
    private static final int POSITION_MESSAGE_FLAG = 1001;

    /**
     * The caller's own list; rows read and write its items, so after adding or removing items the
     * adapter must be redrawn to rebind positions and tags.
     */
    private final ArrayList<TopicItem> topicItems;
    private final Context context;
    /**
     * Receives arg1 = position and arg2 = POSITION_MESSAGE_FLAG whenever a body field gains focus.
     */
    private final Handler positionHandler;
    private final OnEditTextChangeListener editTextChangeListener;
    /** 图片上传器和上传凭证，发帖页获取到新的凭证后更新 */
    private ImageUploader ossUploader;
    private GetUploadTokenResponse uploadToken;

    public TopicItemAdapter(ArrayList<TopicItem> topicItems, Context context, Handler positionHandler,
                            ImageUploader ossUploader, GetUploadTokenResponse uploadToken,
                            OnEditTextChangeListener editTextChangeListener) {
        this.topicItems = topicItems;
        this.context = context;
        this.positionHandler = positionHandler;
        this.ossUploader = ossUploader;
        this.uploadToken = uploadToken;
        this.editTextChangeListener = editTextChangeListener;
    }

    public void setOssUploader(ImageUploader ossUploader) {
        this.ossUploader = ossUploader;
    }

    public void setUploadToken(GetUploadTokenResponse uploadToken) {
        this.uploadToken = uploadToken;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return topicItems == null ? 0 : topicItems.size();
    }

    @Override
    public Object getItem(int position) {
        return topicItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        final TopicItem item = topicItems.get(position);

        // Because convertView is ignored, scrolling builds new rows and new watchers each time;
        // each watcher writes to the item captured for its position.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An item with both a bitmap and a URL shows the bitmap; a local path whose file is gone
        // falls through to the URL.
        if (item.getBitmap() != null) {
            image.setImageBitmap(item.getBitmap());
        } else if (!TextUtils.isEmpty(item.getLocalUrl()) && new File(item.getLocalUrl()).exists()) {
            Glide.with(context).load(new File(item.getLocalUrl())).into(image);
        } else if (!TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(item.getUrl().trim())) {
            Glide.with(context).load(item.getUrl()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        final EditText contentEdit = new EditText(context);
        // Gives each new field its own generated id, so fields in different rows never share one.
        contentEdit.setId(View.generateViewId());
        contentEdit.setTag(position);
        contentEdit.setBackgroundColor(Color.TRANSPARENT);
        contentEdit.setGravity(Gravity.TOP);
        contentEdit.setTextSize(15);
        contentEdit.setTextColor(Color.parseColor("#333333"));
        int padding = (int) (10 * density);
        contentEdit.setPadding(0, padding, 0, padding);
        // Only the last paragraph shows the hint; with three items, only position 2 does.
        if (position == topicItems.size() - 1) {
            contentEdit.setHint("请输入正文");
        }
        // The shown text is trimmed, but the item keeps its untrimmed content until the user
        // edits. setText runs before the watcher is added, so loading does not write back.
        contentEdit.setText(item.getContent() == null ? "" : item.getContent().trim());
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the full, untrimmed text on every change.
                item.setContent(s.toString());
            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported; losing focus does nothing.
                if (hasFocus) {
                    Message message = positionHandler.obtainMessage();
                    message.arg1 = position;
                    message.arg2 = POSITION_MESSAGE_FLAG;
                    positionHandler.sendMessage(message);
                    if (editTextChangeListener != null) {
                        editTextChangeListener.onEditTextChanged(contentEdit, position);
                    }
                }
            }
        });
        root.addView(contentEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs on every bind as well as on focus, so the listener also sees fields rebuilt by
        // scrolling.
        if (editTextChangeListener != null) {
            editTextChangeListener.onEditTextChanged(contentEdit, position);
        }
        return root;
    }

    /** 正文输入框创建或获得焦点 */
    public interface OnEditTextChangeListener {
        void onEditTextChanged(EditText editText, int position);
    }
}
