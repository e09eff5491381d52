/*
 * Hosts the goods detail screen. It reads the goods id, group id, activity id and jump type from
 * the launching intent and passes them as arguments to a GoodsDetailFragment added over
 * android.R.id.content. The activity keeps a reference to that fragment and forwards activity
 * results and volume-key presses to it. The base-class hooks initVariables, loadData and initViews
 * are empty, so all setup happens in onCreate.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.component.common.log.Logger;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.mvp.activity.home.fragment.GoodsDetailFragment;
import com.app.util.StringUtils;

/**
 * 商品详情
 */
public class GoodsDetail extends AppBaseActivity {
    /**
     * Tag under which the fragment is added, and under which it is looked up again after
     * recreation.
     */
    private String FRAGMENT_ONE_TAG = "FRAGMENT_ONE_TAG";
    public static final String SHOPPING_CIRCLE_RED_ISVISIABLE = "shopping_circle_red_isvisiable";


    public final static String JUMP_TO_GOODS_DETAIL_JUMP_TYPE = "JUMP_TO_GOODS_DETAIL_JUMP_TYPE";
    public final static String JUMP_TO_GOODS_DETAIL_GOODS_ID = "jump_to_goods_detail_goods_id";
    private static final String TAG = "GoodsDetail";

    private String mGoods_Id;
    private String commissionActId;
    private String mGroupId;
    private int mJumpType;
    private Fragment fragment;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(TAG, Logger.currentMethod());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, Logger.currentMethod());
        setContentView(R.layout.goods_detail_container);
        // The layout is set before super.onCreate, so the base class's onCreate already finds it
        // in place.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when the intent carries no jump type; the value goes to the fragment
            // unchanged.
            mJumpType = intent.getIntExtra(JUMP_TO_GOODS_DETAIL_JUMP_TYPE, -1);//判断类型
            mGoods_Id = intent.getStringExtra(JUMP_TO_GOODS_DETAIL_GOODS_ID);
            commissionActId = intent.getStringExtra("activity_id");
            mGroupId = intent.getStringExtra("jump_to_group_goods_detail_goods_id");//拼团跳转Id
        }

        // The screen is closed when neither a goods id nor a group id was passed.
        if (StringUtils.isEmpty(mGoods_Id) && StringUtils.isEmpty(mGroupId)) {
            finish();
        }
        // After a configuration change the fragment manager restores the tagged fragment, so this
        // lookup reuses it instead of adding a second copy.
        fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ONE_TAG);
        if (fragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            fragment = new GoodsDetailFragment();
            Bundle args = new Bundle();
            args.putSerializable(JUMP_TO_GOODS_DETAIL_GOODS_ID, mGoods_Id);
            args.putBoolean("jump_to_goods_detail_show_title", true);
            args.putString("activity_id", commissionActId);

            args.putString("jump_to_group_goods_detail_goods_id", mGroupId);
            args.putInt(JUMP_TO_GOODS_DETAIL_JUMP_TYPE, mJumpType);
            fragment.setArguments(args);
            ft.add(android.R.id.content, fragment, FRAGMENT_ONE_TAG);
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, Logger.currentMethod());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment field is set in onCreate, so every result that reaches the activity is also
        // handed to the fragment after the default handling.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The return value of handleKeyDown is ignored; the event still goes to
                // super.onKeyDown either way.
                if (fragment instanceof GoodsDetailFragment) {   //判断fragment是否实例的是 GoodsDetailFragment的类型
                    GoodsDetailFragment goodsDetailFragment = (GoodsDetailFragment) fragment;
                    goodsDetailFragment.handleKeyDown(keyCode, event);
                    return super.onKeyDown(keyCode, event);    //不去消费音量键
                }
                break;
        }
        return super.onKeyDown(keyCode, event);    // 传递给父类处理该按键事件
    }
}
