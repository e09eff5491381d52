/*
 * Fills a LinearLayout with one child per adapter item, each built by the adapter's getView and
 * added in order. setCustomAdapter loads the items once, and refresh removes every child and loads
 * them again, so an adapter must be set before refresh is called.
 */
package com.jalnevo.ynf.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 根据适配器依次添加子视图的LinearLayout
 */
@SuppressLint("NewApi")
public class LinearLayoutForList extends LinearLayout
{

	private BaseAdapter adapter;

	public LinearLayoutForList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public LinearLayoutForList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LinearLayoutForList(Context context)
	{
		super(context);
	}

	public void setCustomAdapter(BaseAdapter adpter)
	{
		this.adapter = adpter;
		// A null adapter is still stored, but no views are added and the existing children stay in
		// place.
		if (adapter == null)
		{
			return;
		}
		// 加载所有子视图
		addItemViews();
	}

	/**
	 * 移除所有子视图，再重新加载
	 */
	public void refresh()
	{
		this.removeAllViews();
		addItemViews();
	}

	public void addItemViews()
	{
		int count = adapter.getCount();
		for (int i = 0; i < count; i++)
		{
			// 实例化每个view
			View view = adapter.getView(i, null, null);
			// 添加到上层view
			this.addView(view, i);
		}
	}
}
