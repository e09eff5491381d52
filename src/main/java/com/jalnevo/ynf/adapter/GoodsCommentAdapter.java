/*
 * Binds a list of product comments to rows showing the commenter's avatar and nickname, the
 * comment text, a date, an optional seller reply and up to three thumbnails. Alongside the rows it
 * keeps a flat list of every comment's pictures and a table of where each comment's pictures start
 * in that list. Both are rebuilt in the constructor and on every notifyDataSetChanged. Tapping a
 * thumbnail sends the whole flat list and the picture's global index in an implicit intent, so the
 * image viewer can page through the pictures of all comments, not only the tapped one.
 */
package com.jalnevo.ynf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.CommentModel;
import com.jalnevo.ynf.data.CommentReply;
import com.jalnevo.ynf.data.ImageDetailDataModel;
import com.jalnevo.ynf.data.UserModel;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.CircleImageView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodsCommentAdapter extends BaseAdapter {

    /**
     * Log tag used when a create time cannot be parsed.
     */
    private static final String TAG = "GoodsCommentAdapter";
    private final Context context;
    /**
     * Held by reference; a caller that changes this list must call notifyDataSetChanged so the
     * picture index matches it again.
     */
    private final List<CommentModel> comments;
    private final LayoutInflater inflater;
    /**
     * Parses the create time as it arrives; dateFormat below turns the parsed Date into the
     * shorter text that is shown.
     */
    private final SimpleDateFormat dateTimeFormat;
    private final SimpleDateFormat dateFormat;
    /**
     * Pictures of all comments in comment order, passed whole to the image viewer.
     */
    private ArrayList<ImageDetailDataModel> pictures;
    /**
     * Holds one more entry than there are comments: entry i is the number of pictures in comments
     * before i, and the last entry is the total.
     */
    private ArrayList<Integer> pictureOffsets;

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    /**
     * comments must not be null here, because rebuildPictureIndex reads its size straight away.
     */
    @SuppressLint("SimpleDateFormat")
    public GoodsCommentAdapter(Context context, List<CommentModel> comments) {
        this.context = context;
        this.comments = comments;
        this.inflater = LayoutInflater.from(this.context);
        // 创建SimpleDateFormat的实例
        this.dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The index is built before the first getView, so any thumbnail tap can look up its
        // comment's offset.
        rebuildPictureIndex();
    }

    /**
     * Clears and refills the two lists rather than replacing them. For example, comments with 2, 0
     * and 3 pictures give a pictures list of size 5 and pictureOffsets [0, 2, 2, 5].
     */
    private void rebuildPictureIndex() {
        if (pictures != null) {
            pictures.clear();
        } else {
            pictures = new ArrayList<>();
        }
        if (pictureOffsets != null) {
            pictureOffsets.clear();
        } else {
            pictureOffsets = new ArrayList<>();
        }
        // The leading zero makes entry i the start of comment i's pictures; each comment then
        // appends the running total after its own pictures.
        pictureOffsets.add(0);
        int offset = 0;
        for (int index = 0; index < comments.size(); index++) {
            CommentModel comment = comments.get(index);
            List<ImageDetailDataModel> picture = comment.getPicture();
            if (picture != null && picture.size() != 0) {
                pictures.addAll(comment.getPicture());
                offset += comment.getPicture().size();
                pictureOffsets.add(offset);
            } else { // 没有图片也占用一个位置
                pictureOffsets.add(offset);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds first, so rows redrawn by the super call read offsets that match the current
        // comments.
        rebuildPictureIndex();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (comments != null)
            return comments.size();
        return 0;
    }

    /**
     * An out-of-range position throws from List.get; null comes back only when the list itself is
     * null.
     */
    public CommentModel getComment(int position) {
        if (comments != null)
            return comments.get(position);
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h = null;
        // On first use the row's child views are looked up once and cached in a ViewHolder tag.
        // Recycled rows reuse that holder, which is why visibility is set explicitly in each
        // branch below.
        if (convertView == null) {
            h = new ViewHolder();
            convertView = inflater.inflate(R.layout.goods_detail_comment_item, null);
            h.icon = (CircleImageView) convertView.findViewById(R.id.iv_goods_detail_comment_user_icon);
            h.userName = (MyStyleTextView) convertView.findViewById(R.id.tv_goods_detail_comment_user_name);
            h.time = (MyStyleTextView) convertView.findViewById(R.id.tv_goods_detail_comment_time);
            h.content = (MyStyleTextView) convertView.findViewById(R.id.tv_goods_detail_comment_content);

            h.sellerReply = (MyStyleTextView) convertView.findViewById(R.id.tv_seller_reply);
            h.photoLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_photo);
            h.photo1 = (ImageView) convertView.findViewById(R.id.iv_goods_detail_comment_photo1);
            h.photo2 = (ImageView) convertView.findViewById(R.id.iv_goods_detail_comment_photo2);
            h.photo3 = (ImageView) convertView.findViewById(R.id.iv_goods_detail_comment_photo3);
            h.divider = convertView.findViewById(R.id.v_goods_detail_comment_line);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        CommentModel commentModel = getComment(position);
        ArrayList<CommentReply> replies = commentModel.getReply();

        if (commentModel != null) {
            // 头像，昵称
            UserModel user = commentModel.getUser();
            if (user != null) {
                // Glide loads the avatar with no fade-in and caches the source image on disk.
                Glide.with(this.context)
                        .load(user.getIcon()).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(h.icon);
                h.userName.setText(user.getNick_name());
            }

            // 查看之前是否有回复
            h.sellerReply.setVisibility(View.GONE);
            if (replies != null) {
                for (CommentReply reply : replies) {
                    // Only type 2 replies are shown. If several have text, each overwrites the
                    // last, so the final one's text stays.
                    switch (reply.getType()) {
                        case 2: // 卖家回复
                            String content = reply.getContent();
                            if (content != null) {
                                h.sellerReply.setVisibility(View.VISIBLE);
                                // The reply text is placed into the seller-reply format string
                                // resource.
                                h.sellerReply.setText(this.context.getString(R.string.goods_detail_seller_reply_format, content));
                            }
                            break;
                    }
                }
            } else {
                h.sellerReply.setVisibility(View.GONE);
            }

            // 处理图片展示
            if (commentModel.getPicture() != null) {
                if (!commentModel.getPicture().isEmpty()) {
                    ArrayList<ImageDetailDataModel> image = commentModel.getPicture();
                    // The picture count picks how many of the three thumbnail slots are filled and
                    // shown; the rest are hidden. Each click listener carries this row's position
                    // and the slot index.
                    switch (image.size()) {
                        case 3:
                            Glide.with(this.context).load(image.get(0)
                                    .getThumb_url()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(h.photo1);
                            Glide.with(this.context)
                                    .load(image.get(1).getThumb_url()).dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(h.photo2);
                            Glide.with(this.context)
                                    .load(image.get(2).getThumb_url()).dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(h.photo3);
                            h.photo1.setOnClickListener(new mImageViewOnClickListener(position, 0));
                            h.photo2.setOnClickListener(new mImageViewOnClickListener(position, 1));
                            h.photo3.setOnClickListener(new mImageViewOnClickListener(position, 2));
                            h.photo3.setVisibility(View.VISIBLE);
                            h.photo1.setVisibility(View.VISIBLE);
                            h.photo2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            Glide.with(this.context).load(image.get(0).getThumb_url()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(h.photo1);
                            Glide.with(this.context)
                                    .load(image.get(1).getThumb_url()).dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(h.photo2);
                            h.photo3.setVisibility(View.GONE);
                            h.photo1.setVisibility(View.VISIBLE);
                            h.photo2.setVisibility(View.VISIBLE);
                            h.photo1.setOnClickListener(new mImageViewOnClickListener(position, 0));
                            h.photo2.setOnClickListener(new mImageViewOnClickListener(position, 1));
                            break;
                        case 1:
                            Glide.with(this.context).load(image.get(0)
                                    .getThumb_url()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(h.photo1);
                            h.photo1.setOnClickListener(new mImageViewOnClickListener(position, 0));
                            h.photo1.setVisibility(View.VISIBLE);
                            h.photo2.setVisibility(View.GONE);
                            h.photo3.setVisibility(View.GONE);
                            break;
                    }
                    // The thumbnail container is shown whenever the comment has at least one
                    // picture.
                    h.photoLayout.setVisibility(View.VISIBLE);
                } else {
                    h.photoLayout.setVisibility(View.GONE);
                }
            } else {
                h.photoLayout.setVisibility(View.GONE);
            }


            // 内容
            h.content.setText(commentModel.getContent());
            // 时间
            try {
                // Text in the yyyy.MM.dd HH:mm:ss pattern is reparsed and shown as yyyy-MM-dd,
                // dropping the time. An empty value leaves the time view untouched, and a parse
                // error is only logged.
                String createtime = commentModel.getCreatetime();
                if (!StringUtils.isEmpty(createtime)) {
                    Date parse = dateTimeFormat.parse(createtime);
                    h.time.setText(dateFormat.format(parse));
                }
            } catch (ParseException e) {
                LogUtil.e(TAG, e);
            }

        }

        // A divider shows under every row except the last.
        if (position < getCount() - 1) {
            h.divider.setVisibility(View.VISIBLE);
        } else {
            h.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached child views of one comment row, stored as the row view's tag.
     */
    class ViewHolder {
        CircleImageView icon;
        MyStyleTextView userName;
        MyStyleTextView time;
        MyStyleTextView content;

        MyStyleTextView sellerReply;
        LinearLayout photoLayout;
        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
        View divider;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    /**
     * Listener for one thumbnail slot. It reads pictures and pictureOffsets when tapped, not when
     * created, so it uses the index as rebuilt at that moment.
     */
    class mImageViewOnClickListener implements View.OnClickListener {
        private final int position;
        private final int photoIndex;

        public mImageViewOnClickListener(int position, int photoIndex) {
            this.position = position;
            this.photoIndex = photoIndex;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Intent intent = new Intent();
            // The implicit intent is resolved by an activity that declares this action in its
            // intent filter.
            intent.setAction("android.intent.action.ImageLook");
            intent.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_DATA", pictures);
            // Global index is the start of this comment's pictures plus the slot. With offsets [0,
            // 2, 2, 5], slot 1 of row 2 gives 2 + 1 = 3, the second picture of the third comment.
            intent.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_INDEX", pictureOffsets.get(position) + photoIndex);
            intent.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_ISNUMVISIBLE", true);
            context.startActivity(intent);
            // Reports the click to the analytics SDK after the viewer has been started.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
