/*
 * Fills a swipeable picture pager from the goods gallery and shows indicator dots when there is
 * more than one page. A tap on a page opens an image viewer, and switching pages pauses or resumes
 * the video slot on page 0. It also shows a join-group button for group goods. initView runs in
 * the constructor, while imageAdapter exists only after a bindData call with non-null goods;
 * onResume and onPause use it without a null check, so they need such a bind first.
 */
package com.jalnevo.ynf.mvp.activity.subview.goodsdetail;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.ImageAdapter;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.ImageDetailDataModel;
import com.jalnevo.ynf.mvp.activity.subview.SubView;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.YViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家指定的大图相册.
 */
public class GoodsPicGalleryView extends SubView<GoodsDetailModel> {
    private static final String TAG = "GoodsPicGalleryView";
    //ViewPager实现轮播
    private YViewPager viewPager;
    //显示圆点的指示器
    private CirclePageIndicator pageIndicator;
    /**
     * This list is handed to each new ImageAdapter and is refilled in place before
     * notifyDataSetChanged, instead of being replaced.
     */
    private List<ImageDetailDataModel> galleryList = new ArrayList<ImageDetailDataModel>();
    private ImageAdapter imageAdapter;
    /**
     * The click listeners read this field when they fire, so they always use the most recently
     * bound model.
     */
    private GoodsDetailModel goodsDetail;
    //商品相册列表信息容器
    private RelativeLayout galleryContainer;
    private ImageView joinGroupButton;
    private String goodsId;
    private boolean showVideoEntry;

    public GoodsPicGalleryView(View rootView, Fragment fragment, String goodsId, boolean showVideoEntry) {
        super(rootView, fragment);
        this.goodsId = goodsId;
        this.showVideoEntry = showVideoEntry;
        initView();
    }

    @Override
    public void bindData(GoodsDetailModel goodsDetailModel) {
        goodsDetail = goodsDetailModel;
        // A null model or null goods hides the gallery and returns, and the adapter from any
        // earlier bind is left in place.
        if (goodsDetail == null || goodsDetail.getGoods() == null) {
            galleryContainer.setVisibility(View.GONE);
            return;
        }

        //先清空之前的数据
        galleryList.clear();
        //显示相册容器
        galleryContainer.setVisibility(View.VISIBLE);

        Logger.log(TAG, Logger.getCallerInfo() + "model:" + goodsDetailModel);
        // A new adapter is built on every bind, taking the video URL, the fixed flag true and the
        // showVideoEntry flag from the constructor.
        imageAdapter = new ImageAdapter(activity, galleryList,
                goodsDetailModel.getGoods().getGalleryVideoUrl(),
                true,
                showVideoEntry);
        viewPager.setAdapter(imageAdapter);

        // The indicator is attached only after the pager has its adapter, so it counts the pages
        // of the new adapter.
        pageIndicator.setViewPager(viewPager);

        //更新adapter 显示服务器下载回来的数据
        GoodsModel goods = goodsDetailModel.getGoods();
        galleryList.clear();
        ArrayList<ImageDetailDataModel> temp = goods.getGallery();

        // With a video URL, the first gallery item is put in front and then the whole gallery is
        // appended, so 3 images give 4 entries whose first two are the same model. Without a video
        // URL, 3 images give 3 entries. An empty gallery gives no entries even when a video
        // exists.
        if (temp != null && temp.size() != 0) {
            // 商品视频
            if (goodsDetail.getGoods() != null && !StringUtils.isEmpty(goodsDetail.getGoods().getGalleryVideoUrl()))
                galleryList.add(temp.get(0));

            Logger.log(TAG, Logger.getCallerInfo() + "galleryList.size:" + temp.size());
            galleryList.addAll(temp);
        }
        imageAdapter.notifyDataSetChanged();

        // The dots are hidden for 0 or 1 entries, because there is nothing to swipe between.
        if (galleryList.size() <= 1) {
            pageIndicator.setVisibility(View.GONE);

            Logger.log(TAG, Logger.getCallerInfo() + "circlepageindicator GONE");
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
            Logger.log(TAG, Logger.getCallerInfo() + "circlepageindicator VISIBLE");
        }

        // 跳转到图片详情页面
        viewPager.setOnViewPagerItemClickListener(new YViewPager.OnViewPagerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The viewer gets the raw gallery (without the duplicate front entry), the video
                // URL and the tapped page index unchanged. It is started through an implicit
                // action, so whatever activity declares that action handles it.
                GoodsModel gm = goodsDetail.getGoods();
                if (gm != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.ImageLook");
                    intent.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_DATA", gm.getGallery());
                    intent.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_VIDEOURL", gm.getGalleryVideoUrl());
                    intent.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_INDEX", position);
                    activity.startActivity(intent);
                }
            }
        });

        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (imageAdapter != null) {
                    // Page 0 is the video slot: selecting it resumes the video, and selecting any
                    // other page pauses it.
                    if (position != 0) {
                        imageAdapter.setVideoPaused(true);
                    } else {
                        imageAdapter.setVideoPaused(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        // 拼团商品显示参团入口
        if (TextUtils.equals("2", goods.getGoods_source())) {
            // Source "2" matches SOURCE_GROUP_CODE in GoodsInfoView; every other source, null
            // included, hides the button.
            joinGroupButton.setVisibility(View.VISIBLE);
        } else {
            joinGroupButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void initView() {
        galleryContainer = rootView.findViewById(R.id.goodspicgalleryview);
        joinGroupButton = (ImageView) rootView.findViewById(R.id.iv_goods_detail_join_group);
        joinGroupButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The goods model is read at click time. The intent carries the constructor's
                // goods id together with the goods' activity id as the group goods id.
                GoodsModel goodsModel = goodsDetail.getGoods();

                Intent intent = new Intent();
                intent.setAction("android.intent.action.GoodsDetail");
                intent.putExtra("jump_to_goods_detail_goods_id", goodsId);
                intent.putExtra("jump_to_group_goods_detail_goods_id", goodsModel.getActivity_id());
                activity.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);//使用埋点统计
            }
        });

        viewPager = (YViewPager) rootView.findViewById(R.id.viewpager_goods_detail_image);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator_goods_detail);
    }

    public void onResume() {
        // This throws if no bind with non-null goods has created the adapter yet.
        imageAdapter.playVideo();
    }

    public void onPause() {
        imageAdapter.pauseVideo();
    }

    public void onDestroy() {
        // Guarded because the view can be destroyed before any successful bind.
        if (imageAdapter != null) {
            imageAdapter.restoreVolume();
        }
    }
}
