/*
 * Keeps a second name for GoodsCommentAdapter and adds no behaviour of its own.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.CommentModel;

import java.util.List;

/**
 * 商品评论列表（旧版详情页使用，与 GoodsCommentAdapter 相同）
 */
public class CommentAdapter extends GoodsCommentAdapter {

    /**
     * Forwards both arguments unchanged to GoodsCommentAdapter.
     */
    public CommentAdapter(Context context, List<CommentModel> comments) {
        super(context, comments);
    }
}
