/*
 * Lets the user pick a shipping card from the list passed in the Ship_card_list extra and returns
 * the choice through setResult. Picking a row returns RESULT_OK with the card under
 * ShippingCardModel. The not-use row returns RESULT_OK with an empty ShippingCardId. The back
 * button finishes without setting a result.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.data.ShippingCardModel;
import com.jalnevo.ynf.goods.adapter.ShippingCardAdapter;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择包邮卡：结算页（ConfirmOrder、PresaleConfirm）传入可用的包邮卡 Ship_card_list，
 * 选中一张返回 ShippingCardModel，不使用返回 ShippingCardId 为空
 */
public class ShippingCard extends ActivityBase implements View.OnClickListener {
    /**
     * Backing list handed to the adapter. It starts empty, so a missing extra shows an empty list.
     */
    private List<ShippingCardModel> shippingCards = new ArrayList<ShippingCardModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shipping_card);
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.shipping_card_choose));
        ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.ll_not_use_shipping_card).setOnClickListener(this);

        // Unchecked cast of the serialized extra. It is null when the caller passed no list, in
        // which case nothing is added.
        List<ShippingCardModel> cards = (List<ShippingCardModel>) getIntent().getSerializableExtra("Ship_card_list");
        if (cards != null) {
            shippingCards.addAll(cards);
        }
        MListView cardListView = (MListView) findViewById(R.id.ls_shipping_card);
        cardListView.setAdapter(new ShippingCardAdapter(this, shippingCards));
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The card is read back through the parent's adapter, so the position maps to the
                // same card the row displays.
                intent.putExtra("ShippingCardModel", (ShippingCardModel) parent.getItemAtPosition(position));
                setResult(RESULT_OK, intent);
                finish();
                // finish() only schedules the close, so the row click is still reported after it.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.ll_not_use_shipping_card:
                Intent intent = new Intent();
                // An empty ShippingCardId, with no ShippingCardModel extra, is how the caller
                // learns that no card is used.
                intent.putExtra("ShippingCardId", "");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        // Any click reaching this method, back included, is reported after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
