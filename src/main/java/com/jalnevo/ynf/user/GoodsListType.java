/*
 * Subclassing TypeReference keeps List<GoodsBaseModel> at runtime, so fastjson can parse a JSON
 * array into it.
 */
package com.jalnevo.ynf.user;

import com.alibaba.fastjson.TypeReference;
import com.jalnevo.ynf.data.GoodsBaseModel;

import java.util.List;

/**
 * 收藏商品列表的 JSON 类型
 */
class GoodsListType extends TypeReference<List<GoodsBaseModel>> {
	GoodsListType(MyCollectionActivity activity) {
	}
}
