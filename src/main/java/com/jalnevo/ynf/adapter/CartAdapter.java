/*
 * Lists cart goods in rows built in code and reused through a ViewHolder kept in the view tag.
 * Edit mode decides whether the check box shows getSelected or isChecked. It also shows the minus
 * and plus buttons and drops the x prefix from the count. Button clicks go through changeNumber,
 * which rejects counts below 1, writes the new count into the GoodsModel, redraws and then tells
 * the listener, so the list passed in is changed in place.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.home.GoodsChangeListener;

import java.util.List;

/**
 * 购物车商品列表（旧版购物车页）：勾选框、商品图、名称、价格、数量；
 * 编辑模式下勾选框表示“待删除”，并显示 -/+ 修改数量，数量变化后回调 GoodsChangeListener
 */
public class CartAdapter extends BaseAdapter {

    private final Fragment fragment;
    private final List<GoodsModel> goodsList;
    /**
     * Set through setEditMode, which also calls notifyDataSetChanged so visible rows rebind.
     */
    private boolean editMode;
    private GoodsChangeListener goodsChangedListener;

    public CartAdapter(Fragment fragment, List<GoodsModel> goodsList) {
        this.fragment = fragment;
        this.goodsList = goodsList;
    }

    public void setOnGoodsChangedListener(GoodsChangeListener listener) {
        this.goodsChangedListener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still index the list directly.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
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
            convertView = createItemView(parent.getContext(), holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GoodsModel goods = goodsList.get(position);
        // Edit mode shows the deletion flag and normal mode shows the purchase flag. The box
        // itself cannot be clicked, so its state only changes when the model changes and the row
        // is rebound.
        holder.check.setChecked(editMode ? goods.getSelected() : goods.isChecked());
        // Clears the old picture first so that a recycled row does not show the previous goods'
        // image while Glide loads the new one.
        holder.image.setImageDrawable(null);
        Glide.with(fragment).load(goods.getGoods_img()).into(holder.image);
        holder.name.setText(goods.getGoods_name());
        holder.price.setText(fragment.getString(R.string.price_format, goods.getShop_price()));
        // Edit mode shows the bare count beside the stepper, while normal mode shows it with a
        // prefix, so a count of 3 appears as x3.
        holder.number.setText(editMode ? String.valueOf(goods.getGoods_number()) : "x" + goods.getGoods_number());
        holder.reduce.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.add.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Minus is disabled at a count of 1, matching the lower bound that changeNumber enforces.
        holder.reduce.setEnabled(goods.getGoods_number() > 1);
        // New listeners are set on every bind, so a recycled row changes the goods it now shows,
        // captured here as final.
        holder.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(goods, goods.getGoods_number() - 1);
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumber(goods, goods.getGoods_number() + 1);
            }
        });
        return convertView;
    }

    /**
     * A count of 1 minus 1 gives 0, which returns with no change and no callback. A count of 2
     * gives 1, which is stored, redrawn and reported.
     */
    private void changeNumber(GoodsModel goods, int number) {
        if (number < 1) {
            return;
        }
        goods.setGoods_number(number);
        notifyDataSetChanged();
        if (goodsChangedListener != null) {
            goodsChangedListener.onGoodsChanged(goods);
        }
    }

    /**
     * Builds one row: a check box, an 80 dp square image, then a weighted column of name, price
     * and a minus/count/plus row. At density 2 the padding is 20 px and the image is 160 px, with
     * the int cast dropping any fraction.
     */
    private View createItemView(Context context, ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        holder.check = new CheckBox(context);
        // Not clickable or focusable, so taps reach the list row rather than the box.
        holder.check.setClickable(false);
        holder.check.setFocusable(false);
        root.addView(holder.check);

        holder.image = new ImageView(context);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int imageSize = (int) (80 * density);
        root.addView(holder.image, new LinearLayout.LayoutParams(imageSize, imageSize));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, 0, 0, 0);
        // Width 0 with weight 1 lets the column fill whatever space the check box and image leave.
        root.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        holder.name = text(context, column, 14, Color.parseColor("#333333"));
        holder.name.setMaxLines(2);
        holder.price = text(context, column, 15, Color.parseColor("#CF0A2C"));

        LinearLayout numberRow = new LinearLayout(context);
        numberRow.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(numberRow);
        holder.reduce = button(context, numberRow, "-");
        holder.number = text(context, numberRow, 14, Color.parseColor("#333333"));
        holder.number.setPadding(padding, 0, padding, 0);
        holder.add = button(context, numberRow, "+");
        return root;
    }

    private TextView text(Context context, ViewGroup parent, int sizeSp, int color) {
        TextView textView = new TextView(context);
        // The one-argument setTextSize takes the size in sp.
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        parent.addView(textView);
        return textView;
    }

    private Button button(Context context, ViewGroup parent, String label) {
        Button button = new Button(context);
        button.setText(label);
        // Unfocusable, so the buttons do not stop the list from receiving row clicks.
        button.setFocusable(false);
        parent.addView(button);
        return button;
    }

    static class ViewHolder {
        CheckBox check;
        ImageView image;
        TextView name;
        TextView price;
        Button reduce;
        TextView number;
        Button add;
    }
}
