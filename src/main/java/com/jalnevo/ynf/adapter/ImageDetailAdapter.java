/*
 * Supplies view pager pages that each show one image from a list of image entries, loaded from the
 * entry's normal URL. The list and context come from the constructor. An optional loading
 * listener, set beforehand, is handed to every image load started afterwards. Pages are created on
 * demand by instantiateItem and removed by destroyItem, with no saved pager state.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ImageDetailDataModel;

import java.util.List;

public class ImageDetailAdapter extends PagerAdapter {

	private Context context;
	private List<ImageDetailDataModel> items;

	private LayoutInflater inflater;
	private ImageLoadingListener imageLoadingListener;

	public ImageDetailAdapter(Context context, List<ImageDetailDataModel> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Only pages instantiated after this call receive the listener.
	 */
	public void setImageLoadingListener(
			ImageLoadingListener imageLoadingListener) {
		this.imageLoadingListener = imageLoadingListener;
	}

	@Override
	public int getCount() {
		return null != items ? items.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageDetailDataModel idm = items.get(position);

		View view = inflater.inflate(R.layout.goods_detail_image_pagerview,
				null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_goods_detail_pagerview_image);
		// The cast requires the image to sit in a LinearLayout in the inflated layout. The height
		// is reset to wrap content so the loaded image decides it.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		imageView.setLayoutParams(lp);

		ImageLoader.getInstance().displayImage(idm.getNormal_url(),
				imageView, imageLoadingListener); // 此处为ImageView对像

		// Index 0 puts the new page first among the container's children, and the pager still
		// identifies it through isViewFromObject.
		container.addView(view, 0);

		return view;
	}

}
