/*
 * Shows the coupon and rebate summary lines of a goods detail and hides the sections that have
 * nothing to show. Up to two coupon briefs fill two text lines, and the rebate briefs are joined
 * into one line with at most two items. Tapping the coupon entry checks for a logged-in user and
 * then opens a bottom dialog that lists couponList, where tapping an item claims that coupon
 * through HttpApi.couponDraw. couponList comes only from setCouponList, so it must be set before
 * the dialog is opened for the list to have content.
 */
package com.jalnevo.ynf.mvp.activity.subview.goodsdetail;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.activity.subview.SubView;
import com.jalnevo.ynf.mvp.presenter.GoodsDetailPresenter;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.user.adapter.CouponAdapter;
import com.app.util.StringUtils;
import com.common.utils.helper.ToastUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

public class RebateCouponView extends SubView<GoodsDetailModel> {
    private static final String TAG = "RebateCouponView";
    private MyStyleTextView rebateTitle;
    private MyStyleTextView couponText1, couponText2, rebateText, couponEventText;
    RelativeLayout couponContainer, rebateContainer;
    /**
     * Both lists start empty but are replaced by the model's lists on each bind, and those may be
     * null.
     */
    private List<String> rebateActivities = new ArrayList<String>();
    private List<String> coupons = new ArrayList<String>();
    private RecyclerView couponRecyclerView;
    /**
     * Stays null until setCouponList is called; it is read each time the dialog is built.
     */
    private List<CouponsBaseModel> couponList;
    private LinearLayout couponDialogView;
    private LinearLayout rebateCouponLayout;
    private ImageButton closeButton;
    private PullToRefreshListView couponListView;
    private boolean couponClaimed = false;
    private CouponAdapter couponAdapter;
    /**
     * Cast in initView, so the fragment's activity must be an AppBaseActivity.
     */
    private AppBaseActivity activity6;
    private UserModel userInfo;
    private GoodsDetailPresenter presenter;
    String sourceTag;

    public RebateCouponView(View rootView, Fragment fragment,
                            GoodsDetailPresenter goodsDetailPresenter,
                            String source) {
        super(rootView, fragment);
        this.presenter = goodsDetailPresenter;
        this.sourceTag = source;
        initView();
    }

    public void setCouponList(List<CouponsBaseModel> list) {
        this.couponList = list;
    }


    @Override
    public void bindData(GoodsDetailModel goodsDetailModel) {
        coupons = goodsDetailModel.getCoupon4GoodsBriefs();
        rebateActivities = goodsDetailModel.getRebateActivityBriefs();

        Logger.log(TAG, Logger.getMethodInfo()
                + "rebateActivityBriefs:" + rebateActivities
                + "," + "coupon4GoodsBriefs" + ":" + coupons);

        // The whole block is hidden only when both lists are non-null and empty; if either list is
        // null, this check does not hide it.
        if (coupons != null && coupons.size() <= 0
                && rebateActivities != null && rebateActivities.size() <= 0) {
            rebateCouponLayout.setVisibility(View.GONE);
        }
        // The first brief always goes to the first line and the second to the second line; any
        // briefs after the second are not shown. For example, 3 briefs show only the first two.
        if (coupons != null && coupons.size() > 0) {
            String str1 = coupons.get(0);
            couponText1.setText(str1);
            if (coupons.size() > 1) {
                String str2 = coupons.get(1);
                couponText2.setText(str2);
                couponText2.setVisibility(View.VISIBLE);
            } else {
                couponText2.setVisibility(View.GONE);
            }
        } else {
            couponContainer.setVisibility(View.GONE);
        }

        StringBuffer sb;
        if (rebateActivities != null && rebateActivities.size() > 0) {

            // The rebate title is shown only when there are no coupon lines above it.
            if (coupons == null || coupons.size() <= 0) {
                rebateTitle.setVisibility(View.VISIBLE);
            }
            sb = new StringBuffer();
            // Joins at most two items. For ["A","B","C"]: A is added with "，"; then B is added, i
            // reaches 2 and count 3 > 2, so "..." is added and the loop stops, giving "A，B...".
            // ["A","B"] gives "A，B", and ["A"] gives "A，".
            int i = 1;
            int count = rebateActivities.size();
            // 最多显示两条返利活动，超出时以省略号结尾
            for (String tmp : rebateActivities) {
                sb.append(tmp);
                if (i++ < 2) {
                    sb.append("，");
                } else {
                    if (count > 2) {
                        sb.append("...");
                    }
                    break;
                }
            }
            String showMessage = sb.toString();
            try {
                Logger.log(TAG, Logger.getMethodInfo() + "showMessage:" + showMessage);
                if (!TextUtils.isEmpty(showMessage)) {
                    // Only a single-item list ends with "，", so the single case is trimmed from
                    // "A，" to "A".
                    if (showMessage.endsWith("，")) {
                        showMessage = showMessage.substring(0, showMessage.length() - 1);
                    }
                    Logger.log(TAG, Logger.getMethodInfo() + "showMessage:" + showMessage);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            rebateText.setText(showMessage);
        } else {
            rebateContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        activity6 = (AppBaseActivity) fragment.getActivity();
        rebateCouponLayout = (LinearLayout) rootView.findViewById(R.id.view_goods_detail_rebate_coupon);
        rebateTitle = (MyStyleTextView) rootView.findViewById(R.id.goods_rebate_title);
        couponText1 = (MyStyleTextView) rootView.findViewById(R.id.goods_coupon_tv1);
        couponText2 = (MyStyleTextView) rootView.findViewById(R.id.goods_coupon_tv2);
        rebateText = (MyStyleTextView) rootView.findViewById(R.id.goods_rebate_tv);
        rebateContainer = (RelativeLayout) rootView.findViewById(R.id.rl_goods_rebate);
        couponContainer = (RelativeLayout) rootView.findViewById(R.id.rl_goods_coupon);

        // The texts are cleared so layout placeholder text is not shown before the first bind.
        couponText1.setText("");
        couponText2.setText("");
        rebateText.setText("");

        couponRecyclerView = (RecyclerView) rootView.findViewById(R.id.goods_detail_get_coupon_recycler_view);
        couponEventText = (MyStyleTextView) rootView.findViewById(R.id.goods_coupon_type_event);

        couponEventText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Logger.log(TAG, "" + Logger.getMethodInfo());

                // An empty user id counts as not logged in: only a prompt is shown and no dialog
                // is built.
                userInfo = LoginService.getUserInfo(fragment.getActivity());
                if (StringUtils.isEmpty(userInfo.getId())) {
                    ToastUtil.show(fragment.getActivity(), "请先登录", 500);
                } else {
                    // A new dialog is built on every tap, so the dialog fields always point at the
                    // most recently opened dialog.
                    Dialog dialog = buildCouponDialog();
                    dialog.show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);//使用埋点统计
            }

        });

    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
    }

    /**
     * 弹出优惠券领取界面
     */
    private Dialog buildCouponDialog() {
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, so the root's XML layout params are not
        // applied; the width is forced below instead.
        couponDialogView = (LinearLayout) inflater.inflate(R.layout.goods_detail_get_coupon, null);

        final Dialog dialog = new Dialog(activity, R.style.custom_dialog);

        Window window = dialog.getWindow();
        //获得dialog的window窗口
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置window窗口的位置和大小
        //左下
        wl.gravity = Gravity.BOTTOM | Gravity.LEFT;
        //x y 基于gravity  的偏移量
        wl.x = 0;
        wl.y = 0;
        //宽度填满
        wl.width = -1;
        // Setting the screen width as the content's minimum width makes the sheet span the full
        // screen whatever the layout root asks for.
        int mMinScreenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        couponDialogView.setMinimumWidth(mMinScreenWidth);
        dialog.onWindowAttributesChanged(wl);
        //设置点击外围区域dialog消失
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(couponDialogView);

        initDialog(couponDialogView, dialog);

        return dialog;
    }

    /**
     * 初始化领取优惠券dialog
     *
     * @param mContentView dialog的内容视图
     * @param dialog       领取优惠券dialog
     */
    private void initDialog(View mContentView, final Dialog dialog) {
        closeButton = (ImageButton) mContentView.findViewById(R.id.ibtn_goods_detail_get_coupon_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);//使用埋点统计
            }
        });

        // The id is shared with the page's recycler view, but here it is looked up in the dialog
        // layout. Pull modes are disabled, so it works as a plain list.
        couponListView = (PullToRefreshListView) mContentView.findViewById(R.id.goods_detail_get_coupon_recycler_view);
        couponListView.setMode(PullToRefreshBase.Mode.DISABLED);
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponsBaseModel model = (CouponsBaseModel) parent.getAdapter().getItem(position);
                // The request id is formatted from a string resource with the coupon's id as the
                // argument.
                String couponId = activity6.getString(R.string.goods_detail_coupon_id, model.getId());
                // On success a toast is shown, the claimed flag is set and the list is redrawn. On
                // failure the base class handling runs first, then the server message is toasted.
                HttpApi.couponDraw(activity6, activity6.new BaseRequestCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        activity6.toast("恭喜您，领取成功");
                        couponClaimed = true;
                        couponAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int flag, String message) {
                        super.onFail(flag, message);
                        activity6.toast(message);
                    }
                }, couponId);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);//使用埋点统计
            }
        });
        // The adapter is built from couponList as it stands when the dialog opens, so a later
        // setCouponList call is seen only by the next dialog.
        couponAdapter = new CouponAdapter(activity, couponList, true);
        Logger.log(TAG, Logger.getMethodInfo() + "couponsBaseModelList:" + couponList);
        couponListView.setAdapter(couponAdapter);
    }

}
