/*
 * Builds the recommended home tab from a MobileHomeResponse: a picture carousel, goods and
 * activity ads, bottom activity ads, a video ad and a new-user zone. The first data comes from the
 * arguments Bundle under "mobileHomeResponse". A pull-down asks HomePresenter to load again, and
 * the presenter answers through the inner HomeView, which rebinds the sub-views via setData and
 * ends the refresh. The mIsGetting flag blocks a second load until dismissLoading clears it. The
 * carousel's auto-scroll follows resume, pause and hide, and the new-user zone is rebuilt on each
 * resume from the login state and the user flag.
 */
package com.jalnevo.ynf.mvp.activity.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;
import com.jalnevo.ynf.mvp.activity.subview.BottomActAdsView;
import com.jalnevo.ynf.mvp.activity.subview.GoodsOrActADsView;
import com.jalnevo.ynf.mvp.activity.subview.PicGalleryView;
import com.jalnevo.ynf.mvp.activity.subview.VideoAdView;
import com.jalnevo.ynf.mvp.contract.HomeContract;
import com.jalnevo.ynf.mvp.presenter.HomePresenter;
import com.jalnevo.ynf.server.JumpServices;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.service.ScrollTopController;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class HomeRecommendFragment extends AppBaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeRecommendFragment";
    private View view;
    private GoodsOrActADsView goodsOrActADsView;
    private AppBaseActivity appBaseActivity;
    private PullToRefreshScrollView vRefreshSv;
    private HomePresenter homePresenter;

    /**
     * True while a load started by a pull-down is running; the refresh listener sets it and
     * HomeView.dismissLoading clears it.
     */
    private boolean mIsGetting;
    private PicGalleryView picGalleryView;
    private BottomActAdsView bottomActAdsBeans;
    private VideoAdView videoADView;
    private MobileHomeResponse mobileHomeResponse;
    /**
     * The new-user ad last bound by newUserZone. The zone's image click reads it when the click
     * happens, so the target follows the latest bound ad.
     */
    private MobileHomeResponse.GoodsOrActADsBean newUserAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, Logger.getMethodInfo());
        super.onCreate(savedInstanceState);
        appBaseActivity = (AppBaseActivity) getActivity();
        if (null != getArguments()) {
            // Stays null when there are no arguments or no entry under this key. In that case
            // setData binds nothing, and newUserZone leaves the new-user text hidden and loads no
            // image.
            mobileHomeResponse = (MobileHomeResponse) getArguments().getSerializable("mobileHomeResponse");
        }
    }

    /**
     * Stores the response and hands each part to its sub-view, so it can only run after
     * onCreateView has built those sub-views. A null response is stored but binds nothing, and the
     * views keep what they showed before.
     */
    private void setData(MobileHomeResponse mMobileHomeResponse) {
        this.mobileHomeResponse = mMobileHomeResponse;
        if (mobileHomeResponse != null) {
            goodsOrActADsView.bindData(mobileHomeResponse);
            picGalleryView.bindData(this.mobileHomeResponse.getCircularADs());
            bottomActAdsBeans.bindData(this.mobileHomeResponse.getBottomActAds());
            videoADView.bindData(this.mobileHomeResponse.getVideoAD());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, Logger.getMethodInfo());
        view = inflater.inflate(R.layout.home_recommend_fragment, container, false);
        // Each sub-view wraps part of the inflated layout and receives this fragment; its initView
        // call has to come after the constructor and before any bindData.
        videoADView = new VideoAdView(view, this);
        videoADView.initView();
        vRefreshSv = (PullToRefreshScrollView) view.findViewById(R.id.refresh_view);
        // 轮播图的View
        picGalleryView = new PicGalleryView(view, this);
        picGalleryView.initView();
        // The carousel gets a fixed image size before any pictures are bound to it.
        picGalleryView.setupImageSize(1080, 1240);
        goodsOrActADsView = new GoodsOrActADsView(view, this);
        // 商品/广告的View
        goodsOrActADsView.initView();

        bottomActAdsBeans = new BottomActAdsView(view, this);
        // 底部活动广告的View
        bottomActAdsBeans.initView();

        appBaseActivity = (AppBaseActivity) getActivity();
        // The presenter reports back through a new HomeView, an inner class that reaches this
        // fragment's fields and views.
        homePresenter = new HomePresenter(appBaseActivity, new HomeView());
        vRefreshSv = (PullToRefreshScrollView) view.findViewById(R.id.refresh_view);

        vRefreshSv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The gesture is ignored while a load is running, and the flag is cleared only
                // when the presenter calls dismissLoading.
                if (!mIsGetting) {
                    mIsGetting = true;
                    homePresenter.loadHome();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // Binds the response from the arguments, now that every sub-view exists.
        setData(mobileHomeResponse);

        ImageView gotoTopButton = (ImageView) view.findViewById(R.id.img_goto_top);
        // Connects the go-to-top button to the refresh scroll view.
        ScrollTopController scrollTopController = new ScrollTopController(getActivity(), gotoTopButton, vRefreshSv);
        scrollTopController.bindListeners();
        return view;
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, Logger.getMethodInfo());
        super.onResume();
        // Auto-scroll starts only when there is no scroll thread yet or the current one has
        // stopped, so a running thread is not started a second time.
        if (picGalleryView.autoScrollThread == null || !picGalleryView.autoScrollThread.running) {
            picGalleryView.startAutoScroll();
        }
        // Rebuilt on every resume so the zone matches the login state and user flag at that
        // moment, for example after coming back from the login screen.
        newUserZone();
    }


    @Override
    public void onPause() {
        Logger.debug(TAG, Logger.getMethodInfo());
        super.onPause();
        // Auto-scroll stops while the fragment is not in the foreground.
        picGalleryView.stopAutoScroll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A fragment shown or hidden by a transaction gets this call instead of onResume or
        // onPause. For that reason the carousel is started and stopped here as well, with the same
        // running-thread check used in onResume.
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, Logger.getMethodInfo() + "isShow:" + !hidden);
        if (!hidden) {
            if (picGalleryView.autoScrollThread == null || !picGalleryView.autoScrollThread.running) {
                picGalleryView.startAutoScroll();
                Logger.debug(TAG, Logger.getMethodInfo() + " setGalleryAutoPlay");
            }
        } else {
            picGalleryView.stopAutoScroll();
            Logger.debug(TAG, Logger.getMethodInfo() + " stopAutoThread");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, Logger.getMethodInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, Logger.getMethodInfo());
    }

    /**
     * 处理点击事件
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        //sensor统计
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Decides whether the new-user zone is visible and fills it from the response's new-user ad.
     * With user flag 1 the zone is hidden and nothing else is done. Otherwise the zone is shown
     * when logged out or for a phone login with flag 0, and hidden for a third-party login or any
     * other flag. When a response exists, a missing ad hides the zone, and a present ad shows it
     * again under the same login rules. Example: flag 2 while logged out gives a visible zone,
     * which stays visible if the ad exists.
     */
    @SuppressLint("SetTextI18n")
    private void newUserZone() {
        // Any exception in the body is logged and swallowed, and the zone stays in whatever state
        // it had reached.
        try {
            Logger.debug(TAG, Logger.getMethodInfo());
            final LinearLayout freshmanZZ = (LinearLayout) view.findViewById(R.id.ll_home_freshman_layout);//整个框
            UserModel userModel = LoginService.getUserInfo(appBaseActivity);
            int user_flag = userModel.getUser_flag();
            // This label is used only in the debug log below.
            String user_flag_message;
            switch (user_flag) {
                case 0:
                    user_flag_message = " 新用户";
                    break;
                case 1:
                    user_flag_message = " 老用户";
                    break;
                default:
                    user_flag_message = " [无法识别]";
                    break;
            }
            Logger.debug(TAG, Logger.getMethodInfo() + "user_flag:" + user_flag + user_flag_message + ",mUserModel:" + userModel);

            // Flag 1 hides the zone and skips both the binding and the click listener.
            if (1 == user_flag) {
                freshmanZZ.setVisibility(View.GONE);
            } else {
                if (!LoginService.isCheckLogining(appBaseActivity)) {//没完成登录
                    freshmanZZ.setVisibility(View.VISIBLE);
                    Logger.debug(TAG, Logger.getMethodInfo() + "VISIBLE 没登录");
                } else if (LoginService.isThirdLogin(appBaseActivity)) {//第三方登陆
                    freshmanZZ.setVisibility(View.GONE);
                    Logger.debug(TAG, Logger.getMethodInfo() + "GONE 已登录,第三方登录");
                } else if (0 == user_flag) {
                    freshmanZZ.setVisibility(View.VISIBLE);
                    Logger.debug(TAG, Logger.getMethodInfo() + "VISIBLE 已登录,手机登录 0新用户");
                } else {
                    freshmanZZ.setVisibility(View.GONE);
                    Logger.debug(TAG, Logger.getMethodInfo() + "GONE 已登录,手机登录 1老用户");
                }
                //新用户专区
                final ImageView image = (ImageView) view.findViewById(R.id.image);
                final TextView rTitle = (TextView) view.findViewById(R.id.rTitle);
                final MyStyleTextView btnTitle = (MyStyleTextView) view.findViewById(R.id.btnTitle);
                final MyStyleTextView mainTitle = (MyStyleTextView) view.findViewById(R.id.mainTitle);
                final ImageView subTitleImage = (ImageView) view.findViewById(R.id.subTitleImage);
                final MyStyleTextView subTitle = (MyStyleTextView) view.findViewById(R.id.subTitle);
                //初始化下属性
                rTitle.setVisibility(View.GONE);
                btnTitle.setVisibility(View.GONE);
                mainTitle.setVisibility(View.GONE);
                subTitleImage.setVisibility(View.GONE);
                subTitle.setVisibility(View.GONE);
                if (mobileHomeResponse != null) {
                    newUserAd = mobileHomeResponse.getNewUserAd();
                    if (newUserAd != null) {
                        String adImage = newUserAd.getImage();
                        // An empty image URL leaves the image view as it was. Otherwise Glide
                        // loads the picture and keeps the source image in its disk cache.
                        if (!StringUtils.isEmpty(adImage)) {
                            //加载新用户专区图片
                            Glide.with(appBaseActivity).load(adImage).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
                        }
                        MobileHomeResponse.GoodsOrActADsBean.AdExtraAttributeVOBean beanAdExtrAttributeVo = newUserAd.getAdExtraAttributeVO();
                        if (null != beanAdExtrAttributeVo) {
                            if (!TextUtils.isEmpty(beanAdExtrAttributeVo.getBtnTitle())) {
                                btnTitle.setText(beanAdExtrAttributeVo.getBtnTitle() + "");
                                btnTitle.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(beanAdExtrAttributeVo.getMainTitle())) {
                                mainTitle.setText(beanAdExtrAttributeVo.getMainTitle() + "");
                                mainTitle.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(beanAdExtrAttributeVo.getRTitle())) {
                                rTitle.setText(beanAdExtrAttributeVo.getRTitle() + "");
                                rTitle.setVisibility(View.VISIBLE);
                            }
                            if (!TextUtils.isEmpty(beanAdExtrAttributeVo.getSubTitle())) {
                                subTitle.setText(beanAdExtrAttributeVo.getSubTitle() + "");
                                subTitle.setVisibility(View.VISIBLE);
                            }
                            // The whole subtitle row follows the subtitle text: hidden when the
                            // text is empty, shown otherwise.
                            if (TextUtils.isEmpty(beanAdExtrAttributeVo.getSubTitle())) {
                                view.findViewById(R.id.subTitleLayout).setVisibility(View.GONE);
                            } else {
                                view.findViewById(R.id.subTitleLayout).setVisibility(View.VISIBLE);
                            }
                        }
                        // Shows the zone again for a logged-out user or a phone login with flag 0;
                        // in other cases the visibility chosen above stays.
                        if (!LoginService.isCheckLogining(appBaseActivity) || (!LoginService.isThirdLogin(appBaseActivity) && 0 == user_flag)) {
                            freshmanZZ.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A response without a new-user ad hides the zone, whatever the login
                        // state.
                        freshmanZZ.setVisibility(View.GONE);
                    }
                }
                // A new listener replaces the previous one on each call; none is set when the user
                // flag is 1.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // 没有新用户广告数据时不跳转
                        if (newUserAd == null) {
                            // The click is reported to analytics on every exit path, including
                            // this early return.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        String jumpUrl = newUserAd.getAdTypeDynamicDetail();
                        Logger.debug(TAG, Logger.getMethodInfo() + "jump url:" + jumpUrl);
                        // A logged-out user is sent to the login screen instead of the ad target,
                        // and a logged-in user opens the ad's jump URL.
                        if (!LoginService.isCheckLogining(appBaseActivity)) { //未登录
                            // 跳转到登陆界面
                            Intent intent = new Intent("android.intent.action.Login");
                            appBaseActivity.startActivity(intent);
                        } else {
                            JumpServices.openWebUrlLogged(appBaseActivity, jumpUrl);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.getMethodInfo(), e);
        }
    }

    /**
     * IView
     */
    class HomeView implements HomeContract.View2 {

        @Override
        public void showLoading() {
            Logger.debug(TAG, Logger.getMethodInfo());
        }

        @Override
        public void dismissLoading() {
            Logger.debug(TAG, Logger.getMethodInfo());
            // Clearing the flag lets the next pull-down start a new load.
            mIsGetting = false;
        }

        @Override
        public void showData(MobileHomeResponse mobileHomeResponse) {
            Logger.debug(TAG, Logger.getMethodInfo() + "mobileHomeResponse:" + mobileHomeResponse);
            // Rebinds every sub-view with the new response and then ends the pull animation.
            // newUserZone is not run here, so the new-user zone and newUserAd update only on the
            // next resume.
            setData(mobileHomeResponse);
            vRefreshSv.onRefreshComplete2();
        }

        @Override
        public void showDataError(int errorCode, String errorMsg) {
            Logger.debug(TAG, Logger.getMethodInfo());
            // On an error the current content stays as it is, and only the pull animation ends.
            vRefreshSv.onRefreshComplete2();
        }


        @Override
        public void setPresenter(HomeContract.Presenter presenter) {
            //no use
        }
    }

}
