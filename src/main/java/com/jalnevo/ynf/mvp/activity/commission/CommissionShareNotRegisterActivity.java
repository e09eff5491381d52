/*
 * Share screen for one goods item, shown to a user who has not yet joined the commission program.
 * It reads a JumpPackage from the launching intent and takes the goods model from it. A grid
 * offers share channels: position 5 copies a text share to the clipboard, and any other position
 * asks the presenter to load a goods image for that position. A join button opens the program's
 * rule page in WebActivity and passes the package on. Views are bound with ButterKnife, and a
 * CommissionSharePresenter is created in onCreate.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.component.common.log.Logger;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.mvp.adapter.ShareGridAdapter;
import com.jalnevo.ynf.mvp.contract.GoodsImageContract;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.mvp.presenter.CommissionSharePresenter;
import com.jalnevo.ynf.setting.WebActivity;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MGridView;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class CommissionShareNotRegisterActivity extends AppBaseActivity implements GoodsImageContract.View2 {
    private final static String TAG = "CommissionShareNotRegisterActivity";

    /**
     * Goods to share. It stays null when the package carries no detail model, and copyShareText
     * then does nothing.
     */
    private GoodsModel goods;
    private GoodsDetailModel goodsDetailModel;
    JumpPackage jumpPackage;

    private GoodsImageContract.Presenter presenter;
    protected LoadingDialog loadingDialog;
    private MGridView shareTypeGrid;          //营销类型GridView
    private ShareGridAdapter shareTypeAdapter;      //营销类型分享Adapter


    @BindView(R.id.ibtn_title_back)
    ImageButton ibtn_title_back;

    @BindView(R.id.tv_tilte)
    MyStyleTextView tv_tilte;

    @BindView(R.id.iv_share_not_register_pic)
    ImageView iv_share_not_register_pic;

    @BindView(R.id.tv_share_not_register_join)
    MyStyleTextView tv_share_not_register_join;

    @Override
    public void setPresenter(GoodsImageContract.Presenter presenter) {
        // Only forwards to attachPresenter, which just logs; the presenter actually used is the
        // one created in onCreate.
        attachPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, Logger.callerInfo());
        // The layout is inflated and ButterKnife is bound before super.onCreate, so the annotated
        // view fields are already set while the base class runs.
        setContentView(R.layout.activity_share_commission_not_register_layout);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        // The presenter is assigned only after super.onCreate returns, so it is still null during
        // anything the base class runs inside onCreate.
        presenter = new CommissionSharePresenter(this, this);
    }

    public void attachPresenter(GoodsImageContract.Presenter presenter) {
        Logger.debug(TAG, Logger.callerInfo());
    }

    @Override
    public void showLoading() {
        Logger.debug(TAG, Logger.callerInfo());
        loadingDialog.showLoading();
    }

    @Override
    public void dismissLoading() {
        Logger.debug(TAG, Logger.callerInfo());
        loadingDialog.dismissLoading();
    }

    @Override
    protected void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            // The package is read under the same "package" key that CommissionShareHelp and
            // CommissionShareUtils use when they forward it.
            jumpPackage = (JumpPackage) intent.getSerializableExtra("package");
            goodsDetailModel = jumpPackage.getmGoodsDetailModel();
            // A package without a detail model leaves goods null rather than failing here.
            if (goodsDetailModel != null) {
                goods = goodsDetailModel.getGoods();
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Logger.debug(TAG, Logger.callerInfo());
        loadingDialog = new LoadingDialog(this, true);
        // The grid is looked up directly instead of through a bound field, and it gets its adapter
        // at once so items exist before any click.
        shareTypeGrid = (MGridView) this.findViewById(R.id.gridview_share_commission_type);
        shareTypeAdapter = new ShareGridAdapter(this);
        shareTypeGrid.setAdapter(shareTypeAdapter);
        // loadingDialog is the dialog that showLoading and dismissLoading act on.
        loadingDialog = new LoadingDialog(this, true);
    }

    @Override
    protected void loadData() {
        Logger.debug(TAG, Logger.callerInfo());
        ibtn_title_back.setVisibility(View.VISIBLE);
        tv_tilte.setText("我的分享");
    }

    @OnItemClick(R.id.gridview_share_commission_type)
    public void onShareCommissionClicked(AdapterView<?> parent, View view, int position) {
        // Position 5 is the copy-text channel and never reaches the presenter; every other
        // position is passed to loadGoodsImage unchanged.
        if (position == 5) {
            copyShareText(goods);
        } else {
            presenter.loadGoodsImage(position, goods);
        }
    }

    @OnClick(R.id.tv_share_not_register_join)
    public void onJoinClicked(View view) {
        Intent intent = new Intent(CommissionShareNotRegisterActivity.this, WebActivity.class);
        // The page URL is YNFApplication.PROTOCOL_WAP followed by a fixed path, and the page is
        // opened with refresh turned off.
        intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/commission/join.html");
        intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "玩法说明");
        intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
        if (jumpPackage != null) {
            intent.putExtra("package", jumpPackage);
        }
        Logger.debug(TAG, Logger.callerInfo() + "点击加入 jumpPackage:" + jumpPackage);
        startActivity(intent);
    }

    @OnClick(R.id.ibtn_title_back)
    public void onBack(View view) {
        this.finish();
    }


    /**
     * 复制文字分享
     */
    private void copyShareText(GoodsModel goodsModel) {
        if (goodsModel != null) {
            // The goods link is PROTOCOL_WAP, then the path that StringUtils.getUrlPath returns
            // for "goodsShare", then the goods id.
            String goodsUrl = YNFApplication.PROTOCOL_WAP + StringUtils.getUrlPath("goodsShare") + goodsModel.getId();
            StringBuffer contents = new StringBuffer();
            contents.append(goodsModel.getGoods_name());
            contents.append("【现价】¥");
            contents.append(goodsModel.getShop_price());
            // The coupon line is added only for a positive coupon price. Example: name "Tea", shop
            // price 30, coupon price 25 gives "Tea【现价】¥30【券后价】¥25", then the link, then the
            // closing phrase; with coupon price 0 the 【券后价】 part is left out.
            if (goodsModel.getUseCouponprice() > 0) {
                contents.append("【券后价】¥");
                contents.append(goodsModel.getUseCouponprice());
            }
            contents.append(goodsUrl);
            contents.append("快来跟我一起购买吧");
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // ClipboardManager.setText takes a CharSequence, so the StringBuffer is passed as it
            // is; the toast then confirms the copy.
            cm.setText(contents);
            Toast.makeText(CommissionShareNotRegisterActivity.this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
        }
    }
}
