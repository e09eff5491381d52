/*
 * Builds the home screen and shows at most one gift popup at a time. onCreate asks a popup
 * presenter for pop-window data, whose result reaches PopWindowGetPopContractView. onCreateView
 * inflates the layout, wires the message list, scan button, indicator and search button in
 * loadView, and then asks HomePresenter for home data, whose result reaches HomeView. Both
 * gift-dialog builders share the one homeGiftDialog field. messageListPresenter exists only after
 * onCreateView has run loadView, and onResume and onPause rely on that order.
 */
package com.jalnevo.ynf.mvp.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.message.data.MessageModel;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;
import com.jalnevo.ynf.mvp.activity.subview.HomeIndicatorView;
import com.jalnevo.ynf.mvp.activity.subview.MessageListView;
import com.jalnevo.ynf.mvp.activity.subview.ScanButtonView;
import com.jalnevo.ynf.mvp.contract.HomeContract;
import com.jalnevo.ynf.mvp.contract.PopWindowContract;
import com.jalnevo.ynf.mvp.model.PopWindowGetPopResponse;
import com.jalnevo.ynf.mvp.presenter.HomePresenter;
import com.jalnevo.ynf.mvp.presenter.PersonalDetailPresenter3;
import com.jalnevo.ynf.mvp.presenter.message.MessageListPresenter;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.server.JumpServices;
import com.app.util.AppGlobals;
import com.app.util.ConfigUtil;
import com.app.util.StringUtils;

import java.util.ArrayList;

/**
 * 首页Fragment
 *
 */

public class HomeFragment extends AppBaseFragment {

    private static final String TAG = "HomeFragment";
    private View rootView;

    private ViewPager mViewPager;

    private ArrayList<MessageModel> mCacheListData = new ArrayList<>();

    //消息部分
    private MessageListPresenter messageListPresenter;
    /**
     * Created in onCreateView; the retry listener in HomeView.showDataError calls loadHome on this
     * same instance.
     */
    private HomePresenter homePresenter;
    private AppBaseActivity appBaseActivity;

    //滑动指示器
    private HomeIndicatorView indicatorView;
    /**
     * Created in onCreate and asked for pop-window data straight away, so the gift dialog flow
     * does not wait for the view to be built.
     */
    private PersonalDetailPresenter3 popWindowGetPopPresenter;

    //新人的礼物弹窗
    private Dialog homeGiftDialog;

    /**
     * Stores param1 in the fragment arguments under the key "agrs1", spelled exactly so, so any
     * reader must use the same key.
     */
    public static HomeFragment newInstance(String param1) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, Logger.methodInfo());
        // This is the list later handed to both MessageListView and MessageListPresenter in
        // loadView, so the view and the presenter share one list.
        mCacheListData = new ArrayList<>();
        // The host activity must be an AppBaseActivity, or this cast throws ClassCastException.
        AppBaseActivity activity = (AppBaseActivity) getActivity();
        // PopWindowGetPopContractView receives this presenter's result and chooses between the two
        // gift dialogs.
        popWindowGetPopPresenter = new PersonalDetailPresenter3(activity, new PopWindowGetPopContractView());
        popWindowGetPopPresenter.loadPopWindow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home, container, false);

        Logger.log(TAG, Logger.methodInfo());
        //滑动部分
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        //首页数据部分logic封装
        appBaseActivity = (AppBaseActivity) getActivity();
        // HomeView receives the loadHome callbacks; its showData writes into indicatorView, which
        // loadView sets on the next step.
        homePresenter = new HomePresenter(appBaseActivity, new HomeView());

        //消息部分
        loadView(rootView);
        // Runs after loadView, so indicatorView is already set if the presenter calls showData
        // back right away.
        homePresenter.loadHome();
        return rootView;
    }

    /**
     * Reloads messages on every resume, not only the first one. It needs messageListPresenter,
     * which onCreateView has already created through loadView.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, Logger.methodInfo());
        // 请求数据
        messageListPresenter.loadMessages();
    }

    /**
     * Each pause asks the message presenter to refresh, so the shared cached list is refreshed
     * while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, Logger.methodInfo());
        messageListPresenter.refreshMessages();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(TAG, Logger.methodInfo());
    }

    /**
     * Creates the message view and presenter around the shared mCacheListData, plus the indicator
     * and the scan button. initView runs on each of them before the search button is wired. The
     * indicator is created with null as its third argument.
     */
    private void loadView(View view) {
        MessageListView messageListView = new MessageListView(view, this, mCacheListData);
        messageListPresenter = new MessageListPresenter(appBaseActivity, messageListView, mCacheListData);
        indicatorView = new HomeIndicatorView(view, this, null);
        ScanButtonView scanButtonView = new ScanButtonView(view, this);

        messageListView.initView();
        scanButtonView.initView();
        indicatorView.initView();

        Button btn_search_frame = (Button) view.findViewById(R.id.btn_search_frame);
        btn_search_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The search screen is started through an implicit intent action, so startActivity
                // throws ActivityNotFoundException if no installed activity handles it.
                Intent searchIntent = new Intent("android.intent.action.Search");
                startActivity(searchIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The configured SEARCH_HINT replaces the button text only when it is non-empty; otherwise
        // the text from the layout stays.
        if(!StringUtils.isEmpty(ConfigUtil.getString(AppGlobals.SEARCH_HINT))){
            btn_search_frame.setText(ConfigUtil.getString(AppGlobals.SEARCH_HINT));
        }

    }

    /**
     * Only logs the call; it does no scrolling here.
     */
    public void toTop() {
        Logger.log(TAG, Logger.methodInfo());
    }

    //是新人可领取礼物 弹窗
    private void isBecomeCommissionUserDialog() {
        // The guard builds a new dialog only when none exists or the current one is not showing. A
        // visible dialog from either builder is therefore never replaced, and a second popup
        // result while one is open is dropped.
        Logger.log(TAG, Logger.methodInfo());
        if (homeGiftDialog == null || !homeGiftDialog.isShowing()) {
            homeGiftDialog = new Dialog(getActivity(), R.style.dialog);
            View inflate = View.inflate(getActivity(), R.layout.new_man_gift, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.imv_new_man_gift);

            // Clears any bitmap first, then shows the fixed bundled gift drawable; this dialog
            // needs no network image.
            imageView.setImageBitmap(null);
            imageView.setImageResource(R.drawable.home_gift_is_become_commission);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A tap on the gift image dismisses the dialog and opens login, but only while
                    // the dialog is still showing, so a late tap does nothing.
                    Logger.log(TAG, Logger.methodInfo() + "imageView");
                    if (homeGiftDialog != null && homeGiftDialog.isShowing()) {
                        homeGiftDialog.dismiss();

                        JumpServices.openLogin(getActivity(), false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            ImageView imageView2 = (ImageView) inflate.findViewById(R.id.imv_close_new_man_gift);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Logger.log(TAG, Logger.methodInfo() + "closeImageView");
                    if (homeGiftDialog != null && homeGiftDialog.isShowing()) {
                        homeGiftDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Back press and a tap outside the dialog both close it, as well as the close icon.
            homeGiftDialog.setCancelable(true);
            homeGiftDialog.setCanceledOnTouchOutside(true);
            homeGiftDialog.setContentView(inflate);
            if (homeGiftDialog == null || !homeGiftDialog.isShowing()) {
                homeGiftDialog.show();
            }
        }
    }

    /**
     * Uses the same guard and layout as isBecomeCommissionUserDialog. The image and the tap target
     * come from the server ad model, which the click listener captures.
     */
    private void createHomeGiftDialog(final AdDataModel adDataModel) {
        Logger.log(TAG, Logger.methodInfo() + "adDataModel:" + adDataModel);
        if (homeGiftDialog == null || !homeGiftDialog.isShowing()) {
            homeGiftDialog = new Dialog(getActivity(), R.style.dialog);
            View inflate = View.inflate(getActivity(), R.layout.new_man_gift, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.imv_new_man_gift);

            imageView.setImageBitmap(null);
            // The image is loaded only when the ad has an image URL; otherwise the view stays
            // cleared. DiskCacheStrategy.SOURCE makes Glide cache the original downloaded data on
            // disk.
            if (!StringUtils.isEmpty(adDataModel.getImage())) {
                Glide.with(getActivity()).load(adDataModel.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The jump type defaults to -1 when the ad gives none; "3" parses to 3. A
                    // non-numeric value makes Integer.parseInt throw NumberFormatException inside
                    // the click.
                    int ad_type_dynamic = -1;//默认无跳转
                    if (!StringUtils.isEmpty(adDataModel.getAd_type_dynamic())) {
                        ad_type_dynamic = Integer.parseInt(adDataModel.getAd_type_dynamic());
                    }

                    String ad_type_dynamic_detail = "";
                    if (!StringUtils.isEmpty(adDataModel.getAd_type_dynamic_detail())) {
                        ad_type_dynamic_detail = adDataModel.getAd_type_dynamic_detail();
                    }
                    // The jump is requested before the dialog is dismissed, with an empty string
                    // as detail when the ad gives none.
                    JumpIntent.getIntent(getActivity(), ad_type_dynamic, ad_type_dynamic_detail);
                    if (homeGiftDialog != null && homeGiftDialog.isShowing()) {
                        homeGiftDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            ImageView imageView2 = (ImageView) inflate.findViewById(R.id.imv_close_new_man_gift);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (homeGiftDialog != null && homeGiftDialog.isShowing()) {
                        homeGiftDialog.dismiss();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            homeGiftDialog.setCancelable(true);
            homeGiftDialog.setCanceledOnTouchOutside(true);
            homeGiftDialog.setContentView(inflate);
            if (homeGiftDialog == null || !homeGiftDialog.isShowing()) {
                homeGiftDialog.show();
            }
        }
    }

    /**
     * Callback target for HomePresenter. Success and failure switch the same three views between
     * content and the error state.
     */
    class HomeView implements HomeContract.View2 {

        @Override
        public void showLoading() {
            Logger.log(TAG, Logger.methodInfo());
        }

        @Override
        public void showData(MobileHomeResponse mobileHomeResponse) {
            Logger.log(TAG, Logger.methodInfo() + "mobileHomeResponse:" + mobileHomeResponse);
            // Success shows the pager and indicator and hides the error layout, which undoes what
            // showDataError did when a retry succeeds.
            rootView.findViewById(R.id.view_pager).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.magic_indicator).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            //首页指示部分
            indicatorView.bindData(mobileHomeResponse);
        }

        @Override
        public void showDataError(int code, String message) {
            Logger.log(TAG, Logger.methodInfo() + "code =" + code + ", msg = " + message);

            rootView.findViewById(R.id.view_pager).setVisibility(View.GONE);
            rootView.findViewById(R.id.magic_indicator).setVisibility(View.GONE);
            //点击重新加载 布局
            setNetWorkErrorView(rootView, "", new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    homePresenter.loadHome();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

        @Override
        public void dismissLoading() {
            Logger.log(TAG, Logger.methodInfo());
        }

        /**
         * Left empty; the fragment keeps its presenter in homePresenter instead.
         */
        @Override
        public void setPresenter(HomeContract.Presenter presenter) {

        }
    }

    /**
     * Callback target for the popup presenter created in onCreate.
     */
    class PopWindowGetPopContractView implements PopWindowContract.View2 {

        @Override
        public void showLoading() {
            Logger.log(TAG, Logger.methodInfo());
        }

        @Override
        public void dismissLoading() {
            Logger.log(TAG, Logger.methodInfo());
        }

        @Override
        public void popWindowGetPopSuccess(PopWindowGetPopResponse popWindowGetPopResponse) {
            Logger.log(TAG, Logger.methodInfo() + "getActivityPopForAndorid():" + popWindowGetPopResponse.getActivityPopForAndorid());
            Logger.log(TAG, Logger.methodInfo() + "isBecomeCommissionUser():" + popWindowGetPopResponse.isBecomeCommissionUser());

            // The activity ad popup wins. The commission-user gift dialog opens only when the
            // response has no activity popup, so a response with both shows only the ad dialog.
            if (popWindowGetPopResponse.getActivityPopForAndorid() != null) {
                createHomeGiftDialog(popWindowGetPopResponse.getActivityPopForAndorid());
            } else if (popWindowGetPopResponse.isBecomeCommissionUser()) {
                isBecomeCommissionUserDialog();
            }

        }

        /**
         * A failed popup request only logs, and no dialog is shown.
         */
        @Override
        public void popWindowGetPopFailure(int code, String message) {
            Logger.log(TAG, Logger.methodInfo());
        }

        @Override
        public void setPresenter(PopWindowContract.Presenter presenter) {
            Logger.log(TAG, Logger.methodInfo());

        }
    }
}
