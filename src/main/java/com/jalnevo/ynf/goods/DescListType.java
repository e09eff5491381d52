/*
 * Captures ArrayList<DetailDesDataModel> so fastjson builds an ArrayList with typed elements for
 * the description.
 */
package com.jalnevo.ynf.goods;

import com.alibaba.fastjson.TypeReference;
import com.jalnevo.ynf.data.DetailDesDataModel;

import java.util.ArrayList;

/**
 * 拼团详情：商品描述（goods_desc）的 JSON 类型
 */
class DescListType extends TypeReference<ArrayList<DetailDesDataModel>> {
	DescListType(MedleyDetail activity) {
	}
}
