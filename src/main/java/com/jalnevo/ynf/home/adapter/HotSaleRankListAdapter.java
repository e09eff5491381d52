/*
 * Shows one row per hot-sale rank list, each with a button carrying the list's name and a
 * horizontal strip of its goods rendered by HotSaleRankAdapter2 in mode 0. groupedGoods is derived
 * from rankLists: each list is cut to its show_number and gets a blank entry appended to act as
 * the more tile. It is rebuilt in the constructor and on every notifyDataSetChanged or
 * notifyDataSetInvalidated, so changes to rankLists must be followed by one of those calls.
 * Tapping a goods tile opens goods detail, and tapping the blank tile opens the full rank list
 * screen; both are recorded by click tracking.
 */
package com.jalnevo.ynf.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.bdata.HotSaleRankListModel;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.ActivityStatistics;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class HotSaleRankListAdapter extends BaseAdapter {

	private List<HotSaleRankListModel> rankLists;
	/**
	 * Entries line up with rankLists by index, because getView reads groupedGoods.get(position)
	 * for row position.
	 */
	private List<List<HotSaleRankModel>> groupedGoods = new ArrayList<>();
	private Fragment fragment;
	private Context context;
	/**
	 * Passed as displayMode, so every strip shows rank badges on its first three goods.
	 */
	private final int viewType = 0;
	

	public HotSaleRankListAdapter(Fragment fragment, List<HotSaleRankListModel> rankLists) {
		this.rankLists = rankLists;
		this.fragment = fragment;
		this.context = this.fragment.getActivity();
		refreshGroups();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		refreshGroups();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
		refreshGroups();
	}

	/**
	 * Clears and rebuilds every group from rankLists, which must not be null here.
	 */
	private void refreshGroups() {
		if (groupedGoods.size() > 0) {
			groupedGoods.clear();
		}
		
		for (int index = 0; index < rankLists.size(); index++) {
			HotSaleRankListModel rankList = rankLists.get(index);
			groupedGoods.add(buildGoodsList(rankList));
		}
	}
	
	private List<HotSaleRankModel> buildGoodsList(HotSaleRankListModel model) {
		List<HotSaleRankModel> goodsList = new ArrayList<HotSaleRankModel>();
		
		// With 10 goods and a show_number of 6, the first 6 are copied and the blank entry is
		// added, giving 7 items. With 4 goods, all 4 are copied plus the blank, giving 5. Copying
		// into a new list means the appended blank never touches the model's own list.
		if (model.getGoodsList().size() > model.getShow_number()) {
			goodsList.addAll(model.getGoodsList().subList(0, model.getShow_number()));
		} else {
			goodsList.addAll(model.getGoodsList());
		}
		
		// The blank model has no id. The click handler relies on that empty id to recognize the
		// more tile, and HotSaleRankAdapter2 draws the last position as the more tile.
		HotSaleRankModel moreItem = new HotSaleRankModel();
		goodsList.add(moreItem);
		
		return goodsList;
	}

	@Override
	public int getCount() {
		if (rankLists != null) {
			return rankLists.size();
		}
		return 0;
	}

	public HotSaleRankListModel getRankList(int position) {
		if (rankLists != null) {
			return rankLists.get(position);
		}
		
		return null;
	}

	@Override
	public Object getItem(int position) {
		return getRankList(position);
	}

	@Override
	public long getItemId(int position) {
		if (rankLists.size() > 0) {
			return position;
		}
		
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row gets a fresh
		// goods adapter and click listener.
		View view = LayoutInflater.from(context).inflate(R.layout.home_hot_sale_rank_item, null);
		RankListViewHolder viewHolder = new RankListViewHolder();
		viewHolder.moreButton = (Button) view.findViewById(R.id.btn_home_hot_sale_rank_list);
		viewHolder.listView = (HorizontalListView) view.findViewById(R.id.hlv_home_hot_sale_rank_list);
		viewHolder.background=(RelativeLayout)view.findViewById(R.id.rl_home_subjects_bg);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The strip height is read from the stored HOME_HOT_HLV_MODEL size on every call; the
		// width fills the parent.
		WidthHeightModel itemSize= (WidthHeightModel)SharedPreferenceUtil.getObject(context,
				"HOME_HOT_HLV_MODEL",WidthHeightModel.class);
		params.height=itemSize.getHeight();
		viewHolder.listView.setLayoutParams(params);
		view.setTag(viewHolder);
		
		
		final HotSaleRankListModel rankList = getRankList(position);
		if (rankList != null) {
			viewHolder.moreButton.setVisibility(View.VISIBLE);
			viewHolder.moreButton.setText(rankList.getName());
			// The background holding the subject image is hidden in rank rows; only the name
			// button is shown.
			viewHolder.background.setVisibility(View.GONE);
			
			final List<HotSaleRankModel> goodsList = groupedGoods.get(position);
			HotSaleRankAdapter2 goodsAdapter = new HotSaleRankAdapter2(fragment, goodsList, viewType);
			viewHolder.listView.setAdapter(goodsAdapter);
			
			bindItemClick(viewHolder, rankList, goodsList);
		}
		
		return view;
	}

	class RankListViewHolder {
		Button moreButton;
		HorizontalListView listView;
		RelativeLayout background;
	}

	private void bindItemClick(final RankListViewHolder holder, final HotSaleRankListModel rankList, final List<HotSaleRankModel> goodsList) {
		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// an item without id is the trailing "more" entry
				if (StringUtils.isEmpty(goodsList.get(position).getId())) {
					openRankList(rankList);
				} else {
					// The id is taken from the model's full list at the same position. That list
					// matches the truncated list at every index before the blank entry.
					String goodsId = rankList.getGoodsList().get(position).getId();
					ActivityStatistics.trackRankClick(goodsId, context, false);
					Intent intent = new Intent();
		    		intent.setAction("android.intent.action.GoodsDetail");
		    		intent.putExtra("jump_to_goods_detail_goods_id", goodsId);
		    		context.startActivity(intent);
				}
				// Tracking runs after either branch.
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	private void openRankList(HotSaleRankListModel rankList) {
		// Walks backwards so that removing a null entry does not shift the indices still to be
		// visited. The nulls are removed from the model's own list, in place, before the model is
		// serialized.
		for(int i=rankList.getGoodsList().size()-1;i>=0;i--){
			if(rankList.getGoodsList().get(i)==null){
				rankList.getGoodsList().remove(i);
			}
		}
		ActivityStatistics.trackRankClick(rankList.getId(), context, true);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.HotSaleRank");
		Bundle bundle = new Bundle();
		// The whole rank list model travels to the target screen as a Serializable under the key
		// "model".
		bundle.putSerializable("model", rankList);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

}
