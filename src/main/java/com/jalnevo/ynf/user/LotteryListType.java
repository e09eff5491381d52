/*
 * Subclassing TypeReference keeps List<LotterysBaseModel> at runtime, so fastjson can parse a JSON
 * array into it.
 */
package com.jalnevo.ynf.user;

import com.alibaba.fastjson.TypeReference;
import com.jalnevo.ynf.data.LotterysBaseModel;

import java.util.List;

/**
 * 我的抽奖记录列表的 JSON 类型
 */
class LotteryListType extends TypeReference<List<LotterysBaseModel>> {
	LotteryListType(MyLotteryActivity activity) {
	}
}
