/*
 * fastjson TypeReference that keeps the List<GoodsBaseModel> type at runtime, so the goods list
 * parses into typed items.
 */
package com.jalnevo.ynf.goods;

import com.alibaba.fastjson.TypeReference;
import com.jalnevo.ynf.data.GoodsBaseModel;

import java.util.List;

/**
 * 分类商品列表的 JSON 类型
 */
class GoodsListTypeToken extends TypeReference<List<GoodsBaseModel>> {
	GoodsListTypeToken(MoreClassifyGoodsNoTab activity) {
	}
}
