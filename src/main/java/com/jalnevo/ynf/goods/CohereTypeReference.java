/*
 * Captures List<CohereBaseModel> so fastjson keeps the element type when parsing group-buy pages.
 */
package com.jalnevo.ynf.goods;

import com.alibaba.fastjson.TypeReference;
import com.jalnevo.ynf.data.CohereBaseModel;

import java.util.List;

/**
 * 拼团列表的 JSON 类型
 */
class CohereTypeReference extends TypeReference<List<CohereBaseModel>> {
	CohereTypeReference(CohereListActivity activity) {
	}
}
