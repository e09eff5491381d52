/*
 * A pager adapter that builds one page per item: items with a URL show an image loaded through
 * Universal Image Loader, scaled to the screen width with the item's aspect ratio kept, and other
 * items show their text. ViewPager calls instantiateItem to inflate and attach a page and
 * destroyItem to detach it. The page view itself is the key object that isViewFromObject compares.
 * Page state is neither saved nor restored.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalnevo.ynf.R;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.DetailDesDataModel;

import java.util.List;

public class DesImageDetailAdapter extends PagerAdapter {

	private List<DetailDesDataModel> items;
	private int screenWidth;
	private LayoutInflater inflater;
	private ImageLoadingListener imageLoadingListener;

	public DesImageDetailAdapter(Context context, List<DetailDesDataModel> items, int screenWidth,
			ImageLoadingListener imageLoadingListener) {
		this.items = items;
		this.screenWidth = screenWidth;
		this.imageLoadingListener = imageLoadingListener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than failing.
		return null != items ? items.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// Identity works because instantiateItem returns the inflated view as its key.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	/**
	 * Returning null saves nothing, matching the empty restoreState.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		DetailDesDataModel idm = items.get(position);

		View view = inflater.inflate(R.layout.image_pagerview,
				null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_iamge_pagerview_image);
		TextView des = (TextView) view.findViewById(R.id.tv_iamge_pagerview_des);

		// A non-empty URL selects image mode and hides the text view; otherwise only the text
		// shows.
		if(! StringUtils.isEmpty(idm.getUrl())) {
			ImageLoader.getInstance().displayImage(idm.getUrl(),
					imageView, imageLoadingListener); // 此处为ImageView对像
			imageView.setVisibility(View.VISIBLE);
			des.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Height follows the item's aspect ratio at full screen width, e.g. 600/800 × 1080
			// gives 810 pixels.
			lp.height = (int) (idm.getHeight() * 1.0f / idm.getWidth() * 1.0f * screenWidth);
			imageView.setLayoutParams(lp);
		}
		else {
			
			des.setText(idm.getText());
			imageView.setVisibility(View.GONE);
			des.setVisibility(View.VISIBLE);
		}
		
		// The PagerAdapter contract requires the page to be attached to the container before it is
		// returned.
		container.addView(view, 0);

		
		return view;
	}

}
