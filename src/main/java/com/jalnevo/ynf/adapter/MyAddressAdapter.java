/*
 * Renders delivery addresses as rows built in code. Each row has a text column and a check mark:
 * consignee, mobile and an optional default tag on the first line, then the full address. getView
 * reuses rows through a ViewHolder kept as the view tag, so createItemView runs only for fresh
 * rows and each bind resets every field. In select mode, setSelectedId records the chosen id and
 * redraws the list so only the matching row shows its check.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnevo.ynf.data.MyAddressModel;

import java.util.List;

/**
 * 收货地址列表：收货人、手机号、完整地址，默认地址带“默认”标记；
 * 选择模式下在当前选中的地址右侧打勾
 */
public class MyAddressAdapter extends BaseAdapter {

    /**
     * Brand red shared by the default tag and the check mark.
     */
    private static final int COLOR_MAIN = Color.parseColor("#CF0A2C");

    private final Context context;
    private final List<MyAddressModel> addresses;
    /**
     * When false, no row ever shows a check, whatever selectedId holds.
     */
    protected boolean selectMode;
    private String selectedId;

    /**
     * Plain list mode with no check marks.
     */
    public MyAddressAdapter(Context context, List<MyAddressModel> addresses) {
        this(context, addresses, false);
    }

    public MyAddressAdapter(Context context, List<MyAddressModel> addresses, boolean selectMode) {
        this.context = context;
        this.addresses = addresses;
        this.selectMode = selectMode;
    }

    /**
     * Redraws every row, so the previously checked row clears and the new one shows its mark.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes and are not tied to an address.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row gets its views built and the holder attached as tag. A recycled row reads
        // the holder back, which works because every row returned here carries one.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyAddressModel address = addresses.get(position);
        holder.name.setText(address.getConsignee());
        holder.mobile.setText(address.getMobile());
        // GONE frees the tag's space, so the first line closes up for non-default addresses.
        holder.defaultLabel.setVisibility(address.isDefaultAddress() ? View.VISIBLE : View.GONE);
        holder.detail.setText(address.getFullAddress());
        // An address with a null id is never checked; equals is called on the id, so a null
        // selectedId simply yields false.
        boolean selected = selectMode && address.getId() != null && address.getId().equals(selectedId);
        // INVISIBLE rather than GONE keeps the check's width reserved, so the text column has the
        // same width on checked and unchecked rows.
        holder.check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        // 15dp is converted to pixels and truncated; at density 1.5 that gives 22 px, and the
        // detail's top gap, padding / 3, gives 7 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the text column take all space left beside the check mark.
        root.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout firstLine = new LinearLayout(context);
        column.addView(firstLine);
        holder.name = text(firstLine, 15, Color.parseColor("#333333"));
        holder.mobile = text(firstLine, 15, Color.parseColor("#333333"));
        holder.mobile.setPadding(padding, 0, 0, 0);
        holder.defaultLabel = text(firstLine, 12, COLOR_MAIN);
        holder.defaultLabel.setPadding(padding, 0, 0, 0);
        holder.defaultLabel.setText("默认");

        holder.detail = text(column, 13, Color.parseColor("#666666"));
        holder.detail.setPadding(0, padding / 3, 0, 0);

        // Added to root after the column, so it sits at the right end of the row.
        holder.check = text(root, 18, COLOR_MAIN);
        holder.check.setText("✓");
        holder.check.setPadding(padding, 0, 0, 0);
        return root;
    }

    /**
     * Creates a TextView with the given sp size and color and appends it to parent, so call order
     * sets on-screen order.
     */
    private TextView text(ViewGroup parent, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        parent.addView(textView);
        return textView;
    }

    static class ViewHolder {
        TextView name;
        TextView mobile;
        TextView defaultLabel;
        TextView detail;
        TextView check;
    }
}
