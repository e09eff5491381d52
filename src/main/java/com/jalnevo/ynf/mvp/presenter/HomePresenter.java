/*
 * Turns the home-screen payload into tab fragments. loadHome shows a loading state and asks
 * HttpApi for the home data, handing the result to a HomeCallback that holds this presenter.
 * filterTopNavigateADs rewrites the response's top-navigation list in place: it keeps only the
 * types it supports that have the details they need, and it puts a built-in recommend entry first
 * when any ad section has content. getFragment2 then turns the entry at a given position of that
 * list into a Fragment with its arguments. Run the filter first, so that positions and type
 * parsing line up.
 */
package com.jalnevo.ynf.mvp.presenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.component.common.log.Logger;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.ClassifyInfoModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.activity.home.fragment.AllGoodsListFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.CollocationSaleFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.GoodsDetailFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.GroupBuyListFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.HomeRecommendFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.LotteryDetailFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.MoreClassifyGoodsNoTabFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.WebViewFragment;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;
import com.jalnevo.ynf.mvp.contract.HomeContract;
import com.jalnevo.ynf.mvp.model.BottomActAdsBean;
import com.app.util.UrlStringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class HomePresenter implements HomeContract.Presenter {
    private static final String logTag = "HomePresenter";
    public AppBaseActivity activity;
    public HomeContract.View2 view;


    /**
     * Registers itself on the view through setPresenter before start runs, so the view can call
     * back into this presenter from then on.
     */
    public HomePresenter(AppBaseActivity activity, HomeContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadHome() {
        // Loading is shown before the request starts; the HomeCallback gets this presenter and the
        // activity to handle the result.
        view.showLoading();
        HomeCallback callback = new HomeCallback(this, activity);
        HttpApi.home(activity, callback);
    }

    public static Fragment getFragment2(int position, MobileHomeResponse mobileHomeResponse) {
        List<MobileHomeResponse.TopNavigateADsBean> topNavigateADsBeans = mobileHomeResponse.getTopNavigateADs();
        // The position must be in range for the current list, or List.get throws; it indexes the
        // filtered list when filtering has run.
        MobileHomeResponse.TopNavigateADsBean topNavigateADsBean = topNavigateADsBeans.get(position);
        Logger.log(logTag, Logger.callerInfo() + "getFragment() position:" + position + ",topNavigateADsBean:" + topNavigateADsBean);

        // parseInt throws on a null or non-numeric type. Entries kept by filterTopNavigateADs
        // always have one of its accepted numeric codes, but this method does not check that
        // itself.
        int adType = Integer.parseInt(topNavigateADsBean.getAdTypeDynamic());
        // Concatenating with an empty string turns a null title into the text "null"; for type 18
        // the filter has already required a non-empty title.
        String pageTitle = "" + topNavigateADsBean.getTitle();
        String adTypeDynamicDetail = topNavigateADsBean.getAdTypeDynamicDetail();

        Fragment fragment;
        Bundle bundle = new Bundle();
        String urlStr;
        switch (adType) {
            // -999 is the code the filter gives its built-in recommend entry; that fragment gets
            // the whole response so it can show the ad sections.
            case -999:
                fragment = new HomeRecommendFragment();
                bundle.putInt("position", position);
                bundle.putSerializable("topNavigateADsBean", topNavigateADsBean);
                bundle.putSerializable("mobileHomeResponse", mobileHomeResponse);
                fragment.setArguments(bundle);
                return fragment;
            case 1:
                urlStr = topNavigateADsBean.getAdTypeDynamicDetail();
                try {
                    // The detail is URL-decoded and then passed through UrlStringUtil.formatUrl;
                    // if the decoding charset is rejected, the URL becomes empty and falls into
                    // the null branch below.
                    urlStr = URLDecoder.decode(urlStr, "UTF-8");
                    urlStr = UrlStringUtil.formatUrl(urlStr);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    urlStr = "";
                }
                if (!TextUtils.isEmpty(urlStr)) {
                    Logger.log(logTag, Logger.callerInfo() + "WebView urlStr:" + urlStr);
                    fragment = new WebViewFragment();
                    bundle.putString("JUMP_TO_WEBACTIVITY_URL", urlStr);
                    bundle.putString("JUMP_TO_WEBACTIVITY_TITLE", "");
                    bundle.putBoolean("JUMP_TO_WEBACTIVITY_REFRESH", false);
                    fragment.setArguments(bundle);
                } else {
                    // A null return means this position gets no fragment, so the caller must
                    // handle null.
                    return null;
                }
                break;
            case 2:
            case 84:
            case 85:
                fragment = new GoodsDetailFragment();
                // Types 2, 84 and 85 open the goods detail with the detail string as the goods id,
                // stored with putSerializable under the plain goods-id key.
                bundle.putSerializable("jump_to_goods_detail_goods_id", adTypeDynamicDetail);
                bundle.putBoolean("key_is_from_home", true);
                fragment.setArguments(bundle);
                return fragment;
            case 18:
                ClassifyInfoModel classifyInfoModel = new ClassifyInfoModel();
                classifyInfoModel.setId(adTypeDynamicDetail);
                classifyInfoModel.setCat_name(pageTitle);
                Logger.log(logTag, Logger.callerInfo() + "classifyInfoModel:" + classifyInfoModel);
                fragment = new MoreClassifyGoodsNoTabFragment();
                bundle.putSerializable("model", classifyInfoModel);
                bundle.putSerializable("JUMP_TO_MORE_CLASSIFY_LIST_TITLE", pageTitle);
                fragment.setArguments(bundle);
                break;
            case 77:
                fragment = new GoodsDetailFragment();
                // Type 77 uses the same fragment class as 2/84/85 but stores the id under the
                // group-goods key, which is how the fragment can tell the two apart.
                bundle.putString("jump_to_group_goods_detail_goods_id", adTypeDynamicDetail);
                bundle.putBoolean("key_is_from_home", true);
                fragment.setArguments(bundle);
                return fragment;
            case 4:
                fragment = new LotteryDetailFragment();
                bundle.putString("JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID", adTypeDynamicDetail);
                fragment.setArguments(bundle);
                break;
            // Types 60, 76 and 86 create list fragments without any arguments, so their detail and
            // title are ignored.
            case 60:
                fragment = new CollocationSaleFragment();
                return fragment;
            case 76:
                fragment = new GroupBuyListFragment();
                return fragment;
            case 86:
                fragment = new AllGoodsListFragment();
                return fragment;
            // Any code not listed, including values the filter would have dropped, yields null.
            default:
                return null;
        }
        return fragment;
    }

    /**
     * 过滤 topNavigateADs
     */
    final boolean filterTopNavigateADs(MobileHomeResponse mobileHomeResponse) {

        List<MobileHomeResponse.TopNavigateADsBean> topNavigateADs = mobileHomeResponse.getTopNavigateADs();
        // A missing or empty list returns false and leaves the response unchanged; every other
        // path returns true.
        if (topNavigateADs == null || topNavigateADs.size() <= 0) {
            return false;
        }
        List<MobileHomeResponse.TopNavigateADsBean> filterList = new ArrayList<>();
        List<AdDataModel> circularADs = mobileHomeResponse.getCircularADs();
        List<MobileHomeResponse.GoodsOrActADsBean> goodsOrActADs = mobileHomeResponse.getGoodsOrActADs();
        List<BottomActAdsBean> bottomActAds = mobileHomeResponse.getBottomActAds();

        boolean isCircularADsShow = circularADs != null && circularADs.size() > 0;
        boolean isGoodsOrActADsShow = goodsOrActADs != null && goodsOrActADs.size() > 0;
        boolean isBottomActAdsShow = bottomActAds != null && bottomActAds.size() > 0;

        // The built-in entry is added first, so it takes position 0 whenever any of the three ad
        // sections has items. Example: two circular ads plus entries ["60", "2" with empty detail,
        // "99"] give [recommend, "60"].
        if (isCircularADsShow || isGoodsOrActADsShow || isBottomActAdsShow) {
            MobileHomeResponse.TopNavigateADsBean topNavigateADsBean = new MobileHomeResponse.TopNavigateADsBean();
            topNavigateADsBean.setTitle("推荐");
            topNavigateADsBean.setAdTypeDynamic("-999");
            filterList.add(topNavigateADsBean);
        }

        for (MobileHomeResponse.TopNavigateADsBean topNavigateADs1 : topNavigateADs) {
            String adTypeDynamic = topNavigateADs1.getAdTypeDynamic();
            Logger.log(logTag, Logger.callerInfo() + "adTypeDynamic:" + adTypeDynamic);
            // Entries with no type are skipped, which also keeps parseInt in getFragment2 from
            // seeing null or empty text.
            if (TextUtils.isEmpty(adTypeDynamic)) {
                continue;
            }
            switch (adTypeDynamic) {
                case "60":// CollocationSaleActivityList
                case "86":// all goods list
                case "76":// TuanGouProductList,团购列表
                    filterList.add(topNavigateADs1);
                    break;
                // Category entries need both a title and a detail, because getFragment2 builds the
                // category model from those two values.
                case "18":// ProductCategory
                    boolean isEmptyTitle = TextUtils.isEmpty(topNavigateADs1.getTitle());
                    boolean isEmptyContent = TextUtils.isEmpty(topNavigateADs1.getAdTypeDynamicDetail());
                    if (!isEmptyTitle && !isEmptyContent) {
                        filterList.add(topNavigateADs1);
                    }
                    break;
                case "1":// web page
                case "77":// TuanGouProductDetails团购详情
                case "2":// SingleProductDetails
                case "4":// LotteryActivityDetails
                case "84":// goods detail
                case "85":// goods detail
                    // These types open a specific page or item, so they are kept only when a
                    // detail (URL or id) is present.
                    if (!TextUtils.isEmpty(topNavigateADs1.getAdTypeDynamicDetail())) {
                        filterList.add(topNavigateADs1);
                    }
                    break;
                // Unknown codes are dropped, including a "-999" sent in the data, so only the
                // built-in entry uses that code.
                default:
                    break;
            }
        }
        Logger.log(logTag, Logger.callerInfo() + "filterList.size():" + filterList.size() + ",用过滤的数据替换:" + filterList);
        // Replaces the list on the passed response object, so later position lookups on that same
        // object see the filtered list.
        mobileHomeResponse.setTopNavigateADs(filterList);
        return true;
    }
}
