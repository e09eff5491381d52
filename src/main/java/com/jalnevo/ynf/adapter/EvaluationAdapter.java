/*
 * Builds one review row per goods item and writes the two ratings and the text back into that
 * item's GoodsModel as the user edits. Below them sits a fixed row of MAX_PHOTOS photo slots.
 * Photos come from two parallel per-row lists held by the caller, one of file paths and one of
 * bitmaps, each a map from slot index to entry; a bitmap takes priority over a path for the same
 * slot. Taps on photos are only reported through the listeners with the row and slot; the adapter
 * changes neither list, so a slot changes on screen only when getView runs again. Each recycled
 * row detaches the previous item's rating and text listeners before rebinding, so old callbacks do
 * not write into the new item.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.data.GoodsModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 订单评价：每个商品一行，含商品图和名称、商品评分、气味评分、评价内容和最多 MAX_PHOTOS 张晒图。
 * 评分和内容直接写回 GoodsModel（提交时由 getCommitCommentModel() 取出）；
 * 晒图按“第几个商品/第几张”保存在调用方的 Map 中，点空位添加、点已有图片删除，由监听者处理
 */
public class EvaluationAdapter extends BaseAdapter {

    private static final int MAX_PHOTOS = 5;

    private final Context context;
    private final List<GoodsModel> goodsList;
    /**
     * Per-row map from slot index to file path; it stays null when the bitmap constructor is used,
     * until setImages supplies it.
     */
    private List<HashMap<Integer, String>> imagePaths;
    /**
     * Per-row map from slot index to an in-memory bitmap; it stays null when the path constructor
     * is used, until setImages supplies it.
     */
    private List<HashMap<Integer, Bitmap>> imageBitmaps;
    /**
     * Side length in pixels of each photo slot, fixed at construction.
     */
    private final int imageSize;

    private OnPhotoActionListener photoActionListener;
    private OnPhotoClickListener photoClickListener;
    private OnEditTouchListener editTouchListener;
    private AdapterView.OnItemClickListener itemClickListener;

    public EvaluationAdapter(Context context, List<GoodsModel> goodsList, List<HashMap<Integer, String>> imagePaths) {
        this.context = context;
        this.goodsList = goodsList;
        this.imagePaths = imagePaths;
        // 60 dp slots; at density 2.0 each slot is 120 px.
        this.imageSize = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @param screenWidth 屏幕宽度，晒图按一行 MAX_PHOTOS 张平分
     */
    public EvaluationAdapter(Context context, List<GoodsModel> goodsList, List<HashMap<Integer, Bitmap>> imageBitmaps,
                             int screenWidth) {
        this.context = context;
        this.goodsList = goodsList;
        this.imageBitmaps = imageBitmaps;
        // Divides by one more than the slot count, leaving a sixth of the width for margins and
        // padding; for example 1080 / 6 = 180 px per slot, 900 px for all five.
        this.imageSize = screenWidth / (MAX_PHOTOS + 1);
    }

    /**
     * Replaces both lists by reference; either may be null, and bindPhotos then treats every row
     * as having no photos from that source. Rows show the change only after getView runs again.
     */
    public void setImages(List<HashMap<Integer, String>> imagePaths, List<HashMap<Integer, Bitmap>> imageBitmaps) {
        this.imagePaths = imagePaths;
        this.imageBitmaps = imageBitmaps;
    }

    public void setPhotoListener(OnPhotoActionListener listener) {
        this.photoActionListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    public void setEditTouchListener(OnEditTouchListener listener) {
        this.editTouchListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final View itemView = convertView;
        final GoodsModel goods = goodsList.get(position);

        Glide.with(context).load(goods.getGoods_img()).into(holder.goodsImage);
        holder.goodsName.setText(goods.getGoods_name());

        // The listener is cleared first, because setRating on a recycled bar would otherwise fire
        // the previous item's listener and write this item's score into that other GoodsModel.
        holder.goodsScore.setOnRatingBarChangeListener(null);
        holder.goodsScore.setRating((float) goods.getGoodsScore());
        holder.goodsScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // With step size 1, the value written back is a whole number of stars from 0 to 5.
                goods.setGoodsScore(rating);
            }
        });
        holder.smellScore.setOnRatingBarChangeListener(null);
        holder.smellScore.setRating((float) goods.getSmellScore());
        holder.smellScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                goods.setSmellScore(rating);
            }
        });

        // Removes the watcher left by the item this row showed before, so the setText below does
        // not copy this item's text into that other GoodsModel; a new watcher is attached
        // afterwards.
        if (holder.contentWatcher != null) {
            holder.content.removeTextChangedListener(holder.contentWatcher);
        }
        holder.content.setText(goods.getContent());
        holder.contentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit copies the whole text into the model, so the model stays in step with
                // the field without a separate save.
                goods.setContent(s.toString());
            }
        };
        holder.content.addTextChangedListener(holder.contentWatcher);

        // Photos are rebound on every call, since the caller's maps may have changed since this
        // row was last drawn.
        bindPhotos(holder, position);

        // The row itself takes clicks and forwards them to the listener; the parent passed is null
        // and the id equals the position, matching getItemId.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, itemView, position, position);
                }
            }
        });
        return convertView;
    }

    /** 已有的图片按序号显示（点击删除），第一个空位显示“+”（点击添加），其余空位隐藏 */
    private void bindPhotos(ViewHolder holder, final int position) {
        // A missing list, a row beyond the end of the list, or a null map all count as no photos
        // for this row.
        HashMap<Integer, String> paths = imagePaths != null && position < imagePaths.size()
                ? imagePaths.get(position) : null;
        HashMap<Integer, Bitmap> bitmaps = imageBitmaps != null && position < imageBitmaps.size()
                ? imageBitmaps.get(position) : null;
        boolean addShown = false;
        // Walks slots 0 to 4 in order: filled slots show their photo, the first empty slot becomes
        // the add button, and later empty slots are hidden. Example: entries at 0 and 2 give
        // photo, add, photo, hidden, hidden; with all five filled, no add slot appears.
        for (int i = 0; i < MAX_PHOTOS; i++) {
            ImageView photo = holder.photos[i];
            final int index = i;
            Bitmap bitmap = bitmaps != null ? bitmaps.get(i) : null;
            String path = paths != null ? paths.get(i) : null;
            if (bitmap != null || path != null) {
                photo.setVisibility(View.VISIBLE);
                // Clears the grey background that a recycled add slot may still carry.
                photo.setBackgroundColor(Color.TRANSPARENT);
                if (bitmap != null) {
                    photo.setImageBitmap(bitmap);
                } else {
                    Glide.with(context).load(new File(path)).into(photo);
                }
                // Tapping an existing photo asks for its deletion; both listener types are told in
                // turn, so a caller that registers both gets two callbacks for one tap.
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (photoActionListener != null) {
                            photoActionListener.onPhotoDelete(position, index);
                        }
                        if (photoClickListener != null) {
                            photoClickListener.onRemovePhoto(position, index);
                        }
                    }
                });
            } else if (!addShown) {
                addShown = true;
                photo.setVisibility(View.VISIBLE);
                // Uses the platform's stock add icon on a grey background.
                photo.setImageResource(android.R.drawable.ic_input_add);
                photo.setBackgroundColor(Color.parseColor("#EEEEEE"));
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (photoActionListener != null) {
                            photoActionListener.onPhotoAdd(position, index);
                        }
                        if (photoClickListener != null) {
                            photoClickListener.onAddPhoto(position, index);
                        }
                    }
                });
            } else {
                // The click listener is dropped as well, so a hidden slot keeps no callback for
                // another row or slot.
                photo.setVisibility(View.GONE);
                photo.setOnClickListener(null);
            }
        }
    }

    private View createItemView(ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout goodsRow = new LinearLayout(context);
        goodsRow.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(goodsRow);
        holder.goodsImage = new ImageView(context);
        holder.goodsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The goods image is fixed at 60 dp, independent of imageSize, which sizes only the photo
        // slots.
        int goodsImageSize = (int) (60 * density);
        goodsRow.addView(holder.goodsImage, new LinearLayout.LayoutParams(goodsImageSize, goodsImageSize));
        // Created empty; getView fills in the name.
        holder.goodsName = label(goodsRow, "");
        holder.goodsName.setPadding(padding, 0, 0, 0);

        holder.goodsScore = ratingRow(root, "商品评分");
        holder.smellScore = ratingRow(root, "气味评分");

        holder.content = new EditText(context);
        holder.content.setHint("写下您的使用感受吧");
        holder.content.setTextSize(14);
        holder.content.setGravity(Gravity.TOP);
        holder.content.setMinLines(3);
        // Returns false so the EditText still handles the touch itself (focus, cursor, keyboard);
        // the listener is only told on finger-up.
        holder.content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && editTouchListener != null) {
                    editTouchListener.onClick();
                }
                return false;
            }
        });
        root.addView(holder.content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout photoRow = new LinearLayout(context);
        photoRow.setPadding(0, padding / 2, 0, 0);
        root.addView(photoRow);
        // The array index equals the slot index that bindPhotos uses as the map key.
        holder.photos = new ImageView[MAX_PHOTOS];
        for (int i = 0; i < MAX_PHOTOS; i++) {
            ImageView photo = new ImageView(context);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            // Half the padding goes between slots, so 6 dp here.
            params.rightMargin = padding / 2;
            photoRow.addView(photo, params);
            holder.photos[i] = photo;
        }
        return root;
    }

    private RatingBar ratingRow(LinearLayout parent, String title) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(row);
        label(row, title);
        RatingBar ratingBar = new RatingBar(context);
        // Five stars in whole-star steps.
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        row.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return ratingBar;
    }

    private TextView label(ViewGroup parent, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#333333"));
        parent.addView(textView);
        return textView;
    }

    static class ViewHolder {
        ImageView goodsImage;
        TextView goodsName;
        RatingBar goodsScore;
        RatingBar smellScore;
        EditText content;
        TextWatcher contentWatcher;
        ImageView[] photos;
    }

    /** 评价内容输入框被点击 */
    public interface OnEditTouchListener {
        void onClick();
    }

    /** 晒图的添加/删除（MyOrderEvaluate） */
    public interface OnPhotoActionListener {
        /**
         * goodsPosition is the adapter row and imagePosition the slot index from 0 to MAX_PHOTOS -
         * 1; for an add, it is the first empty slot.
         */
        void onPhotoAdd(int goodsPosition, int imagePosition);

        void onPhotoDelete(int goodsPosition, int imagePosition);
    }

    /** 晒图的添加/删除（MyOrderEvaluateActivity） */
    public interface OnPhotoClickListener {
        /**
         * Receives the same row and slot as OnPhotoActionListener, called right after it for the
         * same tap.
         */
        void onAddPhoto(int row, int column);

        void onRemovePhoto(int row, int column);
    }
}
