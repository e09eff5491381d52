/*
 * Collects the return-shipment details for an after-sales refund and submits them. The refund
 * detail model arrives as a serialized intent extra, and its goods list decides the layout: one
 * item gets a fixed single-item layout, while two or more appear in a grid of up to four. On
 * creation the presenter is built with an inner callback and asked for the courier list. The
 * callback only stores that list in a field, and the pick-list dialog reads the field each time it
 * opens, so opening it before the list arrives shows no rows. Submitting checks the form fields in
 * order and passes them with the refund id to the presenter, whose success callback closes the
 * screen.
 */
package com.jalnevo.ynf.mvp.activity.order;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.component.external.adapter.recycleview.CommonRecyclerAdapter;
import com.component.external.adapter.recycleview.base.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.common.view.YNFTopBar;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.RefundOrderDetailModel;
import com.jalnevo.ynf.mvp.contract.ExpressCompanyContract;
import com.jalnevo.ynf.mvp.adapter.OrderRefundExpressAdapter;
import com.jalnevo.ynf.mvp.model.ExpressCompany;
import com.jalnevo.ynf.mvp.presenter.OrderRefundExpressPresenter;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户退货售后物流
 */
public class OrderRefundExpressActivity extends AppBaseActivity {
    public static final String TAG = "OrderRefundExpressActivity";
    private YNFTopBar titleBar;

    /**
     * Intent extra key under which callers must put a serializable RefundOrderDetailModel, because
     * initVariables reads the goods list from it directly.
     */
    public static final String EXTRA_DETAIL_MODEL = "detail_model";

    private RecyclerView goodsRecycler;
    private OrderRefundExpressAdapter goodsAdapter;

    // single item layout
    private RelativeLayout singleItemLayout;
    private ImageView goodsImage;
    private MyStyleTextView goodsNameText;
    private MyStyleTextView goodsPriceText;

    // multi items layout
    private RelativeLayout moreItemLayout;
    private RecyclerView goodsListRecycler;
    private EditText companyNameEdit;
    private EditText deliveryNumberEdit;
    private EditText mobileNumberEdit;
    private EditText commentsEdit;
    private Button commitButton;

    /**
     * Set only in initVariables; submitRefund later reads the refund id from it.
     */
    private RefundOrderDetailModel refundOrderDetailModel;
    /**
     * After setupGoodsList runs, this may be a sublist view of at most four entries rather than
     * the list from the model.
     */
    private List<GoodsModel> goodsList;

    private OrderRefundExpressPresenter presenter;
    /**
     * Stays null until ExpressCallback receives the courier list; setupDialogList substitutes an
     * empty list while it is null.
     */
    private List<ExpressCompany> expressCompanies;
    private MyStyleTextView expressSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, Logger.callerInfo());
        // The layout is set before super.onCreate, so the views exist for any lookups made while
        // the base class creates the activity.
        setContentView(R.layout.order_refund_express);
        super.onCreate(savedInstanceState);

        // net work layer & Presenter 层
        presenter = new OrderRefundExpressPresenter(this, new ExpressCallback());
        // 物流公司列表
        presenter.loadExpressCompanies();

        expressSelectView = (MyStyleTextView) findViewById(R.id.tv_select);
        expressSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Logger.debug(TAG, Logger.callerInfo());
                // A new dialog is built on every tap, so it always uses the current
                // expressCompanies value rather than the one present at creation.
                Dialog dialog = createExpressSelectDialog();
                dialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, Logger.callerInfo());
    }

    @Override
    protected void initVariables() {
        if (getIntent() != null) {
            // getSerializableExtra returns null when the extra is absent, and the next line reads
            // the goods list from the result.
            refundOrderDetailModel = (RefundOrderDetailModel) getIntent().getSerializableExtra(EXTRA_DETAIL_MODEL);
            goodsList = refundOrderDetailModel.getOrderDetailList();
        }

        Logger.debug(TAG, Logger.callerInfo() + "refundOrderDetailModel:" + refundOrderDetailModel);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // topBar
        titleBar = (YNFTopBar) findViewById(R.id.title_bar);

        // single item
        singleItemLayout = (RelativeLayout) findViewById(R.id.single_item_layout);
        goodsImage = (ImageView) findViewById(R.id.image_view);
        goodsNameText = (MyStyleTextView) findViewById(R.id.goods_name);
        goodsPriceText = (MyStyleTextView) findViewById(R.id.goods_price);

        // multi items
        moreItemLayout = (RelativeLayout) findViewById(R.id.more_item_layout);
        goodsListRecycler = (RecyclerView) findViewById(R.id.x_recyclerView);

        companyNameEdit = (EditText) findViewById(R.id.et_company_name);
        deliveryNumberEdit = (EditText) findViewById(R.id.et_delivery_number);
        mobileNumberEdit = (EditText) findViewById(R.id.et_mobile_number);
        commentsEdit = (EditText) findViewById(R.id.et_comments);

        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                submitRefund();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // More than one item switches to the grid layout. Otherwise the single-item layout is
        // shown, but it is filled only when there is exactly one item, so an empty list leaves
        // those views at their layout defaults.
        if (goodsList.size() > 1) {
            singleItemLayout.setVisibility(View.GONE);
            moreItemLayout.setVisibility(View.VISIBLE);

            setupGoodsList();
        } else {
            singleItemLayout.setVisibility(View.VISIBLE);
            moreItemLayout.setVisibility(View.GONE);

            if (goodsList.size() == 1) {
                GoodsModel goodsModel = goodsList.get(0);
                // String concatenation turns a null name into the text "null" instead of passing
                // null to setText.
                goodsNameText.setText("" + goodsModel.getGoods_name());
                String pricePattern = getString(R.string.my_group_detail_item_price);
                // The string resource is a format pattern, and the shop price is substituted into
                // it; the pattern decides how the price looks.
                String formatPrice = String.format(pricePattern, goodsModel.getShop_price());
                goodsPriceText.setText(formatPrice);

                String imageUrl = goodsModel.getGoods_img();
                // Glide loads the image asynchronously and sets it into goodsImage when it is
                // ready.
                Glide.with(this).load(imageUrl).into(goodsImage);
            }
        }
    }

    private void setupGoodsList() {
        // This is the same view id as goodsListRecycler. The list is cut to four and shown in a
        // four-column grid, so at most one row appears; for example, six goods show only the first
        // four.
        goodsRecycler = (RecyclerView) findViewById(R.id.x_recyclerView);
        if (goodsList.size() > 4) {
            goodsList = goodsList.subList(0, 4);
        }
        Logger.debug(TAG, Logger.callerInfo() + "ataList.size():" + goodsList.size());
        goodsAdapter = new OrderRefundExpressAdapter(this, R.layout.order_refund_express_item, goodsList);
        goodsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        goodsRecycler.setAdapter(goodsAdapter);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Builds a sheet anchored to the bottom of the screen. Bottom-left gravity with zero offsets
     * and MATCH_PARENT width pin it to the lower edge, and setting the minimum width to the
     * display width stops the content from shrinking narrower than the screen.
     */
    private Dialog createExpressSelectDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.express_select_dialog, null);
        Dialog dialog = new Dialog(this, R.style.custom_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        wlp.x = 0;
        wlp.y = 0;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogView.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
        // Applies the changed layout parameters to the dialog's window.
        dialog.onWindowAttributesChanged(wlp);
        // The dialog closes on the back key and on a touch outside it, as well as through the
        // close button and a row tap.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(dialogView);
        setupDialogList(dialogView, dialog);
        return dialog;
    }

    /**
     * Wires the close button and fills the list with courier names. Tapping a name dismisses the
     * dialog and copies the name into companyNameEdit, which is the field submitRefund checks
     * first.
     */
    private void setupDialogList(View dialogView, final Dialog dialog) {
        ImageButton closeButton = (ImageButton) dialogView.findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        CommonRecyclerAdapter<ExpressCompany> adapter = new CommonRecyclerAdapter<ExpressCompany>(this, R.layout.order_refund_express_select_item,
                expressCompanies != null ? expressCompanies : new ArrayList<ExpressCompany>()) {
            @Override
            protected void convert(ViewHolder holder, final ExpressCompany company, int position) {
                holder.setText(R.id.tv_c_name, "" + company.getName());
                holder.getView(R.id.tv_c_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialog.dismiss();
                        companyNameEdit.setText("" + company.getName());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing a long toast. The
     * order is: company, tracking number, phone not empty, phone at least 11 characters, then the
     * refund note. Only the phone's length is tested here, so "1381234567" (10 characters) is
     * rejected and any value of 11 or more characters passes.
     */
    private void submitRefund() {
        String companyName = companyNameEdit.getText().toString();
        String deliveryNumber = deliveryNumberEdit.getText().toString();
        String mobileNumber = mobileNumberEdit.getText().toString();
        String comments = commentsEdit.getText().toString();
        // The refund id comes from the intent model, not from the form, and is not checked here.
        String refundId = refundOrderDetailModel.getRefund_id();

        if (TextUtils.isEmpty(companyName)) {
            ToastUtil.show(this, "物流公司不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(deliveryNumber)) {
            ToastUtil.show(this, "物流单号不能为空", Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtil.show(this, "联系电话不能为空", Toast.LENGTH_LONG);
            return;
        }

        if (mobileNumber.length() < 11) {
            ToastUtil.show(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(comments)) {
            ToastUtil.show(this, "退款说明不能为空", Toast.LENGTH_LONG);
            return;
        }

        // The outcome is not returned here; it comes back later through ExpressCallback's
        // showError or onSubmitSuccess.
        presenter.submitExpress(companyName, deliveryNumber, mobileNumber, comments, refundId);
    }

    /**
     * An inner class, so its methods can reach the activity's fields and context; the presenter
     * reports loading, errors, the courier list and the submit result through it.
     */
    class ExpressCallback implements ExpressCompanyContract.View2 {

        /**
         * Does nothing with the presenter passed in; the activity uses its own presenter field
         * instead.
         */
        public void bindPresenter(ExpressCompanyContract.Presenter presenter) {

        }

        @Override
        public void setPresenter(ExpressCompanyContract.Presenter presenter) {
            bindPresenter(presenter);
        }

        @Override
        public void showLoading() {
            Logger.debug(TAG, Logger.callerInfo());
        }

        @Override
        public void dismissLoading() {

        }

        @Override
        public void showError(int errorType, String errorMessage) {
            Logger.debug(TAG, Logger.callerInfo());
            // Concatenation shows a null error message as the text "null" rather than passing
            // null.
            ToastUtil.show(OrderRefundExpressActivity.this, "" + errorMessage, Toast.LENGTH_LONG);
        }

        @Override
        public void showExpressCompanies(List<ExpressCompany> companies) {
            // Stores the reference only; the list is used the next time the pick-list dialog is
            // built.
            expressCompanies = companies;
        }

        @Override
        public void onSubmitSuccess() {
            ToastUtil.show(OrderRefundExpressActivity.this, "物流信息提交成功", Toast.LENGTH_LONG);
            // Closes the screen once the shipment details are accepted.
            OrderRefundExpressActivity.this.finish();
        }
    }
}
