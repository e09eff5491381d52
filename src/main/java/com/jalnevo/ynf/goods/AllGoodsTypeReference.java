/*
 * Captures List<GoodsBaseModel> so fastjson keeps the element type when parsing the goods list.
 */
package com.jalnevo.ynf.goods;

import com.alibaba.fastjson.TypeReference;
import com.jalnevo.ynf.data.GoodsBaseModel;

import java.util.List;

/**
 * 全部商品列表的 JSON 类型
 */
class AllGoodsTypeReference extends TypeReference<List<GoodsBaseModel>> {
	AllGoodsTypeReference(AllGoodsListActivity activity) {
	}
}
