/*
 * Lists scanned goods. Each row shows six text fields from a commodity model: name, brand, article
 * number, barcode, price and durability. Rows are inflated once and reused through a ViewHolder.
 * Every field is rewritten on each bind, so no text carries over from a recycled row.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsCommodityModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 扫描结果适配器类
 */
public class SweepCommodityAdapter extends BaseAdapter{

	private List<GoodsCommodityModel> items;
	private Context context;

	public SweepCommodityAdapter(Context context, List<GoodsCommodityModel> list) {
		this.items = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		if(items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public GoodsCommodityModel getItemAt(int position) {
		if(items != null) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when no recycled view is given. The holder keeps its six text
        // views so later binds skip findViewById.
        if(view == null) {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	view = inflater.inflate(R.layout.sweep_commodity_item, null);
            holder = new ViewHolder();
            holder.goodsNameText = (MyStyleTextView) view.findViewById(R.id.tv_sweep_result_1);	//商品名称
            holder.brandNameText = (MyStyleTextView) view.findViewById(R.id.tv_sweep_result_2);	//商品品牌名
            holder.artNoText = (MyStyleTextView) view.findViewById(R.id.tv_sweep_result_3);		//商品货号
            holder.goodsSnText = (MyStyleTextView) view.findViewById(R.id.tv_sweep_result_4);	//商品条码
            holder.shopPriceText = (MyStyleTextView) view.findViewById(R.id.tv_sweep_result_5);	//商品价格
            holder.durabilityText = (MyStyleTextView) view.findViewById(R.id.tv_sweep_result_6);//耐久月
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        // The model is used directly. Every text is set on each call, which overwrites whatever
        // the reused row showed.
        GoodsCommodityModel model = getItemAt(position);
        holder.goodsNameText.setText(model.getGoodsName());
        holder.brandNameText.setText(model.getBrandName());
        holder.artNoText.setText(model.getArtNo());
        holder.goodsSnText.setText(model.getGoodsSn());
        // The price is prefixed with ¥ and the durability gets the 月 suffix. For example, a
        // durability of 12 shows "12月".
        holder.shopPriceText.setText("¥" + model.getShopPrice());
        holder.durabilityText.setText(model.getDurabilityPeriod() + "月");
        
        return view;
	}


    class ViewHolder {
    	MyStyleTextView goodsNameText;			//商品名称
    	MyStyleTextView brandNameText;			//商品品牌名
    	MyStyleTextView artNoText;				//商品货号
    	MyStyleTextView goodsSnText;			//商品条码
    	MyStyleTextView shopPriceText;			//商品价格
    	MyStyleTextView durabilityText;			//耐久月
    }
}
