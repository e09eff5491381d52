/*
 * Fills entry tiles, each an icon and a title taken from an AdDataModel. Every newly inflated tile
 * reads the icon size from preferences under HOME_CIRCLE_ENTRY_MODEL and applies it to the icon's
 * LinearLayout params; reused tiles keep that size. Images load through Glide bound to the
 * fragment.
 */
package com.jalnevo.ynf.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.PreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class HomeEntryAdapter extends BaseAdapter {

	private List<AdDataModel> ads;
	private Fragment fragment;

	public HomeEntryAdapter(Fragment fragment, List<AdDataModel> ads) {
		super();
		this.fragment = fragment;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		if (ads != null) {
			return ads.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getAd(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public AdDataModel getAd(int position) {
		if (ads != null) {
			return ads.get(position);
		} else {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeEntryViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			// fragment.getActivity() must be non-null, so the fragment has to be attached whenever
			// a new tile is inflated.
			convertView = View.inflate(fragment.getActivity(), R.layout.home_entry_item, null);
			holder = new HomeEntryViewHolder();
			holder.title = (MyStyleTextView) convertView.findViewById(R.id.tv_home_entry_itme_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_home_entry_itme_icon);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			// The preference lookup runs for every inflated tile, not once per adapter, and its
			// result is used without a null check.
			WidthHeightModel model = (WidthHeightModel) PreferenceUtil.getObject(fragment.getActivity(), "HOME_CIRCLE_ENTRY_MODEL", WidthHeightModel.class);
			layoutParams.width = model.getWidth();
			layoutParams.height = model.getHeight();
			holder.icon.setLayoutParams(layoutParams);
			convertView.setTag(holder);
			view = convertView;
		} else {
			holder = (HomeEntryViewHolder) convertView.getTag();
			view = convertView;
		}

		AdDataModel model = getAd(position);
		// A null model skips both text and image, leaving the reused tile as it was.
		if (model != null) {
			String text = model.getTitle();
			// Blank titles are set to "" so a reused tile drops the previous title.
			if (!StringUtils.isEmpty(text)) {
				holder.title.setText(text);
			} else {
				holder.title.setText("");
			}
			com.bumptech.glide.Glide.with(fragment).load(model.getImage()).into(holder.icon);
		}

		return view;
	}

	class HomeEntryViewHolder {
		ImageView icon;
		MyStyleTextView title;
	}
}
