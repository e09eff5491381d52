/*
 * Builds each lottery row in code, with the image on the left and a column of name, prices, counts
 * and result on the right, and reuses rows through a ViewHolder tag. All data is rebound on every
 * getView call. The result label's text is fixed at creation, and only its visibility changes per
 * item. The context field is protected, but the list is private and final, so a subclass cannot
 * replace the data.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.LotterysBaseModel;

import java.util.List;

/**
 * 我的抽奖列表：奖品图、奖品名、活动价/市场价、奖品数量与参与人数、是否中奖
 */
public class LotteryListAdapter extends BaseAdapter {

    protected final Context context;
    private final List<LotterysBaseModel> lotteries;

    public LotteryListAdapter(Context context, List<LotterysBaseModel> lotteries) {
        this.context = context;
        this.lotteries = lotteries;
    }

    @Override
    public int getCount() {
        return lotteries == null ? 0 : lotteries.size();
    }

    @Override
    public Object getItem(int position) {
        return lotteries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LotterysBaseModel model = lotteries.get(position);
        // Clears the previous picture before the asynchronous Glide load, so a recycled row shows
        // nothing rather than another prize while it loads.
        holder.image.setImageDrawable(null);
        Glide.with(context).load(model.getLottery_img()).into(holder.image);
        holder.name.setText(model.getPrize_name());
        // Both prices use the same price_format resource; only the market price is drawn struck
        // through.
        holder.price.setText(context.getString(R.string.price_format, model.getLottery_price()));
        holder.marketPrice.setText(context.getString(R.string.price_format, model.getMarket_price()));
        // Builds the count line by concatenation; for example, 3 prizes and 120 participants give
        // 奖品3份  120人参与.
        holder.info.setText("奖品" + model.getPrize_number() + "份  " + model.getPcp_number() + "人参与");
        // Only a result of exactly 1 shows the label; any other value hides it.
        holder.result.setVisibility(model.getLottery_result() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        holder.image = new ImageView(context);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int imageSize = (int) (80 * density);
        root.addView(holder.image, new LinearLayout.LayoutParams(imageSize, imageSize));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, 0, 0, 0);
        root.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        holder.name = text(column, 14, Color.parseColor("#333333"));
        // Long names stop at two lines, which keeps the row height bounded.
        holder.name.setMaxLines(2);

        LinearLayout priceRow = new LinearLayout(context);
        priceRow.setGravity(Gravity.BOTTOM);
        column.addView(priceRow);
        holder.price = text(priceRow, 15, Color.parseColor("#CF0A2C"));
        holder.marketPrice = text(priceRow, 12, Color.parseColor("#999999"));
        holder.marketPrice.setPadding(padding / 2, 0, 0, 0);
        // setFlags replaces the paint flags, so anti-aliasing is set together with strike-through.
        holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        holder.info = text(column, 12, Color.parseColor("#999999"));
        holder.result = text(column, 12, Color.parseColor("#CF0A2C"));
        // Fixed text; getView only toggles its visibility.
        holder.result.setText("已中奖");
        return root;
    }

    /**
     * Creates a TextView with its size in sp and its colour, appends it to parent and returns it,
     * so the order of calls sets the order of views in the column.
     */
    private TextView text(ViewGroup parent, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        parent.addView(textView);
        return textView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView marketPrice;
        TextView info;
        TextView result;
    }
}
