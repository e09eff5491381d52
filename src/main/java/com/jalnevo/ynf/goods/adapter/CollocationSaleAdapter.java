/*
 * Binds a list of bundle-price rules into list rows, each showing the rule title, two formatted
 * amounts, a horizontal strip of the rule's goods and a detail button. getView reuses recycled
 * rows through a holder stored in the view tag, then rebinds every widget from the rule at that
 * position. A new CollocationSaleHorAdapter is built on each bind, so the strip always shows the
 * current rule's goods. Taps start activities by implicit intent action: the button opens the rule
 * detail with the rule id, and a strip item opens goods detail with that item's id.
 */
package com.jalnevo.ynf.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.devsmart.android.ui.HorizontalListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.MatchPriceGoodsRelationModel;
import com.jalnevo.ynf.data.MatchPriceRuleModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class CollocationSaleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports 0 and getItem returns null, so the list simply shows no
     * rows.
     */
    private List<MatchPriceRuleModel> rules;

    public CollocationSaleAdapter(List<MatchPriceRuleModel> list, Context cxt) {
        rules = list;
        context = cxt;
        // The inflater is created once from the constructor context and reused for every newly
        // inflated row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (rules!= null)
            return rules.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int index) {
        if (rules!= null)
            return rules.get(index);
        else
            return null;
    }

    @Override
    public long getItemId(int index) {
        return  index;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        final CollocationSaleViewHolder h;
        // A null convertView means no recycled row is available, so the layout is inflated against
        // the parent for its layout params but not attached (false), and the holder caches the
        // child lookups for later reuse.
        if (v == null) {
            v = inflater.inflate(R.layout.collocation_sale_list_item, vg, false);
            h = new CollocationSaleViewHolder();
            h.hsvGoods = v.findViewById(R.id.hsv_collocation_sale);
            h.goodsName = v.findViewById(R.id.tv_collocation_sale_goods_name);
            h.goodsPrice = v.findViewById(R.id.tv_collocation_sale_goods_price);
            h.salePrice = v.findViewById(R.id.tv_collocation_sale_goods_sale_price);
            h.detailButton = v.findViewById(R.id.btn_collocation_sale_goods_detail);
            v.setTag(h);
        } else {
            h = (CollocationSaleViewHolder) v.getTag();
        }

        // getItem returns null only when rules is null; otherwise this is the rule at position i.
        final MatchPriceRuleModel rule = (MatchPriceRuleModel) getItem(i);
        if (rule != null) {
            // The listener is replaced on every bind, so a recycled row never opens the rule it
            // showed before.
            h.detailButton.setOnClickListener(new View.OnClickListener(){

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent i = new Intent("android.intent.action.CollocationSaleDetail");
                    // The id is sent as a String by concatenation, e.g. id 42 becomes "42", under
                    // the key the detail screen reads.
                    i.putExtra("JUMP_CONFIRM_ORDER_MYRULE_ID", "" + rule.getId());
                    context.startActivity(i);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            // Uses the two-argument constructor, so the strip gets the plain item layout and Glide
            // loading.
            CollocationSaleHorAdapter adapter = new CollocationSaleHorAdapter(rule.getGoodsList(), context);
            h.hsvGoods.setAdapter(adapter);

            h.hsvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read back from the strip's own adapter, so position indexes into
                    // rule.getGoodsList().
                    MatchPriceGoodsRelationModel m = (MatchPriceGoodsRelationModel) parent.getAdapter().getItem(position);

                    Intent i = new Intent("android.intent.action.GoodsDetail");
                    i.putExtra("jump_to_goods_detail_goods_id", m.getId());
                    context.startActivity(i);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });

            h.goodsName.setText(rule.getTitle());

            // Both amounts are passed unformatted to string resources; how they print is decided
            // by those format strings.
            h.goodsPrice.setText(context.getString(R.string.price_collocation_sale_detail_format, rule.getAmount()));

            h.salePrice.setText(context.getString(R.string.price_collocation_sale_detail_format2, rule.getRebate_money()));

            // Act status "0" and "2" disable the button with a waiting or sold-out label; any
            // other value enables it. Enabled state is set in every branch because a recycled row
            // still carries the previous row's state.
            if (rule.getActStatus().equals("0")) {
                h.detailButton.setEnabled(false);
                h.detailButton.setText(context.getString(R.string.goods_detail_wait_on_sale));
            } else if (rule.getActStatus().equals("2")) {
                h.detailButton.setEnabled(false);
                h.detailButton.setText(context.getString(R.string.goods_detail_sold_out));
            } else {
                h.detailButton.setEnabled(true);
                h.detailButton.setText(context.getString(R.string.collocationSale_actstate_1));
            }
        }
        return v;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    class CollocationSaleViewHolder {

        HorizontalListView hsvGoods;
        MyStyleTextView goodsName;
        MyStyleTextView goodsPrice;
        MyStyleTextView salePrice;
        Button detailButton;

    }
}
