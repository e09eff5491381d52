/*
 * Shows group-buy goods in a list. Each row has a countdown, an image, a name and two prices.
 * getView inflates a row only when none is passed in for reuse, and keeps that row's views in a
 * ViewHolder. For every position it then binds the model from getItemAt. The image height comes
 * from a size model stored in shared preferences. Every bind restarts the row's countdown from the
 * current clock.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.CohereBaseModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.CountdownView1;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;
import java.util.List;

public class CohereListAdapter extends BaseAdapter {

    private Context context;
    private List<CohereBaseModel> items;
    /**
     * Always gives two decimals. Its output is used only to test the last decimal digit; the
     * strings that are displayed come from resource formats.
     */
    private DecimalFormat priceFormat;

    public CohereListAdapter(Context context, List<CohereBaseModel> items) {
        this.items = items;
        this.context = context;
        priceFormat = new DecimalFormat("0.00");
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public CohereBaseModel getItemAt(int position) {
        if (items != null) {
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

        // A row is inflated and its image height set only when no recycled view is given. Reused
        // rows keep the height they got when they were built.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cohere_list_item, null);
            holder = new ViewHolder();
            holder.titleText = (MyStyleTextView) view.findViewById(R.id.tv_cohere_list_countdown_text);
            holder.countdownView = (CountdownView1) view.findViewById(R.id.cv_cohere_list_good_countdownview);
            holder.goodsImage = (ImageView) view.findViewById(R.id.iv_cohere_list_good_image);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.goodsImage.getLayoutParams();
            // The image height is read from the model stored under COHERE_LIST_IMAGE_MODEL, once
            // per newly inflated row.
            WidthHeightModel model  = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "COHERE_LIST_IMAGE_MODEL", WidthHeightModel.class);
            params.height = model.getHeight();
            holder.goodsImage.setLayoutParams(params);
            holder.goodsNameText = (MyStyleTextView) view.findViewById(R.id.tv_cohere_list_good_name);
            holder.normalPriceText = (MyStyleTextView) view.findViewById(R.id.tv_cohere_list_good_normal_price);
            holder.marketPriceText = (MyStyleTextView) view.findViewById(R.id.tv_cohere_list_good_market_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CohereBaseModel model = getItemAt(position);
        if (model != null) {
            bindCountdown(model, holder);
            Glide.with(context).load(model.getImage()).into(holder.goodsImage);
            holder.goodsNameText.setText(model.getGoods_name());
            // 按格式化后价格的最后一位小数是否为0选择显示格式
            String normalPriceText = priceFormat.format(model.getCohere_price());
            // The last formatted digit picks between two resource formats. For example, 12.5
            // formats as "12.50", whose last digit is 0, so the first format is used. 12.55 gives
            // "12.55", so the _1 format is used. The market price below follows the same rule.
            if(Integer.parseInt(normalPriceText.substring(normalPriceText.length() - 1)) == 0) {
            	holder.normalPriceText.setText(context.getString(R.string.cohere_list_activity_normal_price_format, model.getCohere_price()));
            }else {
            	holder.normalPriceText.setText(context.getString(R.string.cohere_list_activity_normal_price_format_1, model.getCohere_price()));
            }
            
            String marketPriceText = priceFormat.format(model.getShop_price());
            if(Integer.parseInt(marketPriceText.substring(marketPriceText.length() - 1)) == 0) {
            	holder.marketPriceText.setText(context.getString(R.string.cohere_list_activity_market_price_format, model.getShop_price()));
            }else {
            	holder.marketPriceText.setText(context.getString(R.string.cohere_list_activity_market_price_format_1, model.getShop_price()));
            }
        }

        return view;
    }

    /**
     * Computes the remaining seconds from the model's stored time. That time is compared against
     * System.currentTimeMillis and divided by 1000. For example, if cur_time was stored 30000 ms
     * ago and start_seconds is 600, the countdown gets 600 - 30 = 570.
     */
    private void bindCountdown(CohereBaseModel model, ViewHolder holder) {
        long cur_time = System.currentTimeMillis();
        if (model.isNotStarted()) {
            long rawTime = (cur_time - model.getCur_time()) / 1000;
            holder.titleText.setText(context.getString(R.string.countdown_text_begin));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_main));
            holder.countdownView.setCountdownTime(model.getStart_seconds() - rawTime);
        } else if (model.isStarted()) {
            long rawTime = (cur_time - model.getCur_time()) / 1000;
            holder.titleText.setText(context.getString(R.string.countdown_text_end));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_main));
            holder.countdownView.setCountdownTime(model.getEnd_seconds() - rawTime);
        } else if (model.isEnded()) {
            holder.titleText.setText(context.getString(R.string.cohere_list_item_ended));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_color_3));
            holder.countdownView.setCountdownTime(0L);
        }
        // Runs after every branch, so the countdown is started on each bind, including for ended
        // items at zero.
        holder.countdownView.start();
    }

    class ViewHolder {
        MyStyleTextView titleText;
        CountdownView1 countdownView;
        ImageView goodsImage;
        MyStyleTextView goodsNameText;
        MyStyleTextView normalPriceText;
        MyStyleTextView marketPriceText;
    }
}
