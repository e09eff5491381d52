/*
 * Applies category data to the category fragment on the UI thread. Message 1 with a model replaces
 * the top-level categories, their names, the efficacy and skin sub-lists and the hot-sale goods,
 * then refreshes the adapters. Messages 1 and 2 both close the loading indicator and the
 * pull-to-refresh state.
 */
package com.jalnevo.ynf.home;

import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.data.CategoryDataModel;
import com.jalnevo.ynf.data.ClassifyInfoModel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 分类页的界面消息：1 分类数据已加载（obj 为 CategoryDataModel，可能为 null），2 加载结束（失败）
 */
class ClassifyHandler extends Handler {
	private final WeakReference<ClassifyFragment> fragmentRef;

	ClassifyHandler(ClassifyFragment fragment) {
		fragmentRef = new WeakReference<ClassifyFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		ClassifyFragment fragment = fragmentRef.get();
		// The fragment is held weakly. Replies that arrive after it is gone or detached are
		// dropped, so no views of a removed fragment are touched.
		if (fragment == null || !fragment.isAdded())
			return;
		switch (msg.what) {
		case 1: {
			CategoryDataModel data = (CategoryDataModel) msg.obj;
			if (data != null) {
				fragment.categoryData = data;
				List<ClassifyInfoModel> categories = data.getCategory();
				fragment.classifyList.clear();
				fragment.classifyList.addAll(categories);
				fragment.categoryNames.clear();
				for (ClassifyInfoModel category : categories) {
					fragment.categoryNames.add(category.getCat_name());
				}
				// 一级分类依次为：按属性、按功效、按肤质
				fragment.efficyList.clear();
				// Sub-lists come from fixed positions: index 1 feeds efficacy and index 2 feeds
				// skin. With only 2 categories, for example, the skin list stays empty.
				if (categories.size() > 1) {
					fragment.efficyList.addAll(categories.get(1).getChildren());
				}
				fragment.skinList.clear();
				if (categories.size() > 2) {
					fragment.skinList.addAll(categories.get(2).getChildren());
				}
				fragment.hotSaleList.clear();
				fragment.hotSaleList.addAll(data.getGoodsBrief());
				fragment.efficyAdapter.notifyDataSetChanged();
				fragment.skinAdapter.notifyDataSetChanged();
				fragment.goodsAdapter.notifyDataSetChanged();
				// The load-more footer text is set only when hot-sale goods exist.
				if (!fragment.hotSaleList.isEmpty()) {
					fragment.setLoadMoreText();
				}
			}
			// Clearing isLoadingCategory lets ClassifyRefreshListener start another request.
			fragment.isLoadingCategory = false;
			fragment.loadingHelper.dismiss();
			fragment.refreshLayout.onRefreshComplete();
		}
			break;
		case 2:
			fragment.loadingHelper.dismiss();
			fragment.refreshLayout.onRefreshComplete();
			break;
		default:
			break;
		}
	}
}
