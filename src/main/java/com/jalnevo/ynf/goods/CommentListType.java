/*
 * Captures List<CommentModel> so fastjson keeps the element type when parsing comment pages.
 */
package com.jalnevo.ynf.goods;

import com.alibaba.fastjson.TypeReference;
import com.jalnevo.ynf.data.CommentModel;

import java.util.List;

/**
 * 拼团详情：评论列表的 JSON 类型
 */
class CommentListType extends TypeReference<List<CommentModel>> {
	CommentListType(MedleyDetail activity) {
	}
}
