/*
 * Builds a shareable poster by filling an inflated off-screen layout with user, goods and share
 * text, loading a background image and a mini program code image through Glide, and capturing the
 * laid-out view as a Bitmap. downloadFlag tracks three steps: renderLocalData sets 0x1, and the
 * two asynchronous image loads set 0x2 and 0x4 through onStepFinished. At 0x7 the view is captured
 * and the listener is notified. The callback is raised only from onStepFinished, so
 * renderLocalData has to run before the last image load completes.
 */
package com.jalnevo.ynf.mvp.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.component.common.log.Logger;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.model.WxshareTemplate;
import com.jalnevo.ynf.mvp.share.wechat.WechatPlacard;
import com.app.util.DeviceInfo;
import com.app.util.ShareUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class PlacardViewObject {
    private static final String TAG = "ShareUtil.PlacardViewObject";
    private Context context;
    private ShareUtil.MpsType currentMpsType;
    private ConstraintLayout placardView;
    private OnRenderTemplateResult onRenderTemplateResult;

    private ImageView placardImage;
    private ImageView miniProgramImage;
    private MyStyleTextView mini_app_code_desc;
    private ImageView userIconImageView;
    private ImageView iv_goods_coupon;
    private ImageView iv_goods_pledge;
    private MyStyleTextView user_name;
    private MyStyleTextView share_title;
    private MyStyleTextView goods_name;
    private MyStyleTextView goods_cur_price;
    private MyStyleTextView goods_price;

    /**
     * Stays null until all three completion bits are set and capture succeeds; it is set as a side
     * effect of checkPlacardStatus.
     */
    private Bitmap placardBitmap;
    /**
     * Bit set of finished steps: 0x1 local data, 0x2 poster background, 0x4 mini program code, so
     * 0x7 means everything is ready.
     */
    private int downloadFlag = 0;

    public PlacardViewObject(Context context, ShareUtil.MpsType currentMpsType, OnRenderTemplateResult listener) {
        this.context = context;
        this.currentMpsType = currentMpsType;
        this.onRenderTemplateResult = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the view is never attached to a window and must be measured
        // and laid out by hand before capture.
        placardView = (ConstraintLayout) inflater.inflate(R.layout.share_wx_circle, null);

        //初始化
        placardImage = placardView.findViewById(R.id.placard);
        miniProgramImage = placardView.findViewById(R.id.mini_program_image);
        mini_app_code_desc = placardView.findViewById(R.id.mini_app_code_desc);

        userIconImageView = placardView.findViewById(R.id.user_icon);
        iv_goods_coupon = placardView.findViewById(R.id.iv_goods_coupon);
        iv_goods_pledge = placardView.findViewById(R.id.iv_goods_pledge);

        user_name = placardView.findViewById(R.id.user_name);
        share_title = placardView.findViewById(R.id.share_title);


        goods_name = placardView.findViewById(R.id.goods_name);
        goods_cur_price = placardView.findViewById(R.id.goods_cur_price);
        goods_price = placardView.findViewById(R.id.goods_price);
        View goods_info_layout = placardView.findViewById(R.id.goods_info_layout);

        // Texts start empty so that a field left unset by renderLocalData, for example when a
        // model is null, shows nothing.
        goods_name.setText("");
        user_name.setText("");
        goods_cur_price.setText("");
        goods_price.setText("");

        switch (currentMpsType) {
            case WEB_INVITE:
                mini_app_code_desc.setText("长按识别领取礼包");
                goods_name.setVisibility(View.GONE);
                goods_cur_price.setVisibility(View.GONE);
                goods_price.setVisibility(View.GONE);
                iv_goods_coupon.setVisibility(View.GONE);
                iv_goods_pledge.setVisibility(View.GONE);
                goods_info_layout.setVisibility(View.GONE);
                break;
            case GOODS_DETAIL:
                mini_app_code_desc.setText("长按识别查看商品");
                goods_name.setVisibility(View.VISIBLE);
                goods_cur_price.setVisibility(View.VISIBLE);
                goods_price.setVisibility(View.VISIBLE);
                iv_goods_coupon.setVisibility(View.VISIBLE);
                iv_goods_pledge.setVisibility(View.VISIBLE);
                goods_info_layout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Returns null until the poster has been captured, so read it from onCreatePlacardSuccess
     * rather than right after the render calls.
     */
    public Bitmap getPlacardBitmap() {
        return placardBitmap;
    }

    public void renderLocalData(UserModel userModel, GoodsModel goodsModel) {
        //*********************************渲染界面 开始**********************************************
        //用户图标
        if (userModel != null) {
            String userIcon = userModel.getIcon();
            // An empty icon uses the bundled drawable directly, otherwise Glide loads it with that
            // drawable as placeholder; this load is not a tracked step, so capture can happen
            // before it finishes.
            if (StringUtils.isEmpty(userIcon)) {
                userIconImageView.setImageResource(R.drawable.user_icon_set);
            } else {
                Glide.with(context).load(userIcon).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.user_icon_set).into(userIconImageView);
            }
            user_name.setText("" + (userModel.getNick_name()));
        }

        // The bit is set even when userModel is null, so a missing user still lets the poster
        // complete.
        downloadFlag |= 0x1;

        switch (currentMpsType) {
            case WEB_INVITE:
                share_title.setText("免费送你一份42元青禾面膜礼包,快来!我正在使用,很好用哟~");
                break;
            case GOODS_DETAIL:
                // With a null goodsModel the cleared texts stay empty and the badges keep the
                // visibility set in the constructor.
                share_title.setText("买到超棒的好物，早早安利给你");
                if (goodsModel != null) {
                    Logger.debug(TAG, Logger.methodInfo() + "mGoods.getGoods_name():" + goodsModel.getGoods_name());
                    goods_name.setText("" + goodsModel.getGoods_name());
                    goods_cur_price.setText("¥ " + goodsModel.getShop_price());
                    goods_price.setText("价格 ¥ " + goodsModel.getMarket_price());

                    if (goodsModel.is_coupon_allowed()) {
                        iv_goods_coupon.setVisibility(View.VISIBLE);
                    } else {
                        iv_goods_coupon.setVisibility(View.GONE);
                    }
                    // The credit badge shows only when the flag string equals "1";
                    // TextUtils.equals treats a null flag as unequal, so the badge is hidden.
                    if (TextUtils.equals("1", goodsModel.getIs_allow_credit())) {
                        iv_goods_pledge.setVisibility(View.VISIBLE);
                    } else {
                        iv_goods_pledge.setVisibility(View.GONE);
                    }

                }
                break;
            default:
                break;
        }
    }


    public void renderPlacardImage(WechatPlacard wechatPlacard, String wechatShareImage, String qrUrl) {
        // With no placard neither image step starts, so bits 0x2 and 0x4 stay clear and the
        // listener is never called.
        if (wechatPlacard == null) {
            return;
        }
        Logger.debug(TAG, Logger.methodInfo() + "called with wechatPlacard = [" + wechatPlacard + "], wechatShareImage = [" + wechatShareImage + "], onRenderTemplateResult = [" + onRenderTemplateResult + "]");

        String placardImage;
        String miniProgramImage;
        switch (currentMpsType) {
            case WEB_INVITE:
                // isWithinPeriod returns false when the activity is null, so getActivity() is
                // non-null here; the title written below replaces the one from renderLocalData,
                // and calling renderLocalData afterwards would put the fixed title back.
                if (wechatPlacard.isAvailable()) {
                    WxshareTemplate template = wechatPlacard.getActivity().getWxshareTemplate();
                    miniProgramImage = wechatPlacard.getQrcodeImageUrl();
                    placardImage = template.getImgUrl();
                    share_title.setText("" + template.getTitle());
                    Logger.debug(TAG, Logger.methodInfo() + "网络模板 wxshareTemplate:" + template);
                } else {
                    placardImage = wechatShareImage;
                    miniProgramImage = "https://image.shop.example/images/wxacode/DF9D988496E141EC825D93558AEFE96B/1901041755167273.jpg";
                }

                // A non-empty qrUrl argument takes precedence over both the template and the
                // fallback code image.
                if (!TextUtils.isEmpty(qrUrl)) {
                    miniProgramImage = qrUrl;
                }
                break;
            case GOODS_DETAIL:
                miniProgramImage = wechatPlacard.getQrcodeImageUrl();

                if (!TextUtils.isEmpty(qrUrl)) {
                    miniProgramImage = qrUrl;
                }
                placardImage = wechatShareImage;
                break;
            default:
                placardImage = wechatShareImage;
                miniProgramImage = "https://image.shop.example/images/wxacode/DF9D988496E141EC825D93558AEFE96B/1901041755167273.jpg";
                break;
        }


        //海报
        String defaultBgImage = "https://wimg.shop.example/images/default.png";

        loadingImage(placardImage, defaultBgImage, R.drawable.share_weixin_circle_default, this.placardImage, 0x2, true);
        //小程序
        String defaultMpsImage = "https://image.shop.example/images/wxacode/DF9D988496E141EC825D93558AEFE96B/1901041755167273.jpg";
        loadingImage(miniProgramImage, defaultMpsImage, R.drawable.mini_program_app_code, this.miniProgramImage, 0x4, true);
    }

    /**
     * Each path ends in onStepFinished with stepFlag: on success after setting the drawable as the
     * view background, on failure after either one retry with defaultUrl or showing
     * defaultResource as the image source. Example for the poster: its URL fails, the default URL
     * fails, share_weixin_circle_default is shown and bit 0x2 is set.
     */
    private void loadingImage(final String imageUrl, final String defaultUrl, final int defaultResource, final ImageView imageView, final int stepFlag, final boolean loadDefault) {
        Logger.debug(TAG, Logger.methodInfo() + "imageUrl = [" + imageUrl + "], defaultUrl = [" + defaultUrl + "], defaultResource = [" + defaultResource + "], imageView = [" + imageView + "], stepFlag = [" + stepFlag + "]");
        SimpleTarget simpleTarget = new SimpleTarget<GlideDrawable>() {

            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                Logger.debug(TAG, Logger.methodInfo() + "resource:" + resource);
                //将load回来的资源设置为imageview的背景
                imageView.setBackground(resource);
                onStepFinished(stepFlag, onRenderTemplateResult);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // The retry passes defaultUrl for both URLs and loadDefault false, so a second
                // failure ends with the local drawable instead of looping.
                if (loadDefault) {
                    loadingImage(defaultUrl, defaultUrl, defaultResource, imageView, stepFlag, false);
                } else {
                    Logger.debug(TAG, Logger.methodInfo() + "加载图片,加载本地图片");
                    imageView.setImageResource(defaultResource);
                    onStepFinished(stepFlag, onRenderTemplateResult);
                }
            }

        };
        Glide.with(context).load(imageUrl).into(simpleTarget);
    }

    private boolean checkPlacardStatus(ShareUtil.MpsType currentMpsType) {
        Logger.debug(TAG, Logger.methodInfo() + "downloadFlag:" + StringUtils.describeFlags(downloadFlag));
        switch (currentMpsType) {
            case WEB_INVITE:
            case GOODS_DETAIL:
                // Only 0x1, 0x2 and 0x4 are ever ORed in, so equality with 0x7 means all steps are
                // done; other share types never complete. Example: local data (0x1) plus poster
                // (0x2) gives 0x3, still false; the code image then makes 0x7.
                if ((downloadFlag == 0x7)) {
                    placardBitmap = createViewBitmap();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Lays out the detached view at portrait screen size, width from the short side and height
     * from the long side, both EXACTLY, then reads the drawing cache; any exception is printed and
     * null is returned.
     */
    private Bitmap createViewBitmap() {
        Bitmap viewBitmap = null;
        try {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    DeviceInfo.getScreenShortSide(context), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(
                    DeviceInfo.getScreenLongSide(context), View.MeasureSpec.EXACTLY);

            placardView.measure(widthSpec, heightSpec);
            placardView.layout(0, 0, DeviceInfo.getScreenShortSide(context),
                    DeviceInfo.getScreenLongSide(context));
            placardView.buildDrawingCache();
            viewBitmap = placardView.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewBitmap;
    }

    /**
     * ORing makes a repeated step harmless for the flag, but every call once the flags reach 0x7
     * captures again and notifies again.
     */
    public void onStepFinished(int value, OnRenderTemplateResult onRenderTemplateResult) {
        downloadFlag |= value;
        Logger.info(TAG, Logger.methodInfo() + "downloadFlag:" + StringUtils.describeFlags(downloadFlag));
        // A null listener still lets the bitmap be captured; only the notification is skipped.
        if (checkPlacardStatus(currentMpsType) && onRenderTemplateResult != null) {
            onRenderTemplateResult.onCreatePlacardSuccess();
        }
    }

    /**
     * Image failures still finish their steps through the fallbacks, so this success signal is the
     * only result to wait for.
     */
    public interface OnRenderTemplateResult {
        void onCreatePlacardSuccess();
    }
}
