/*
 * Binds goods or activity ads to list rows. Each row gets a full-width image whose height follows
 * the screen width, loaded and resized through Picasso. The titles come from the bean's
 * extra-attribute object, and the subtitle and right-title rows are shown or hidden from their
 * contents. The image and the button share one click listener, which jumps through JumpManager.
 */
package com.jalnevo.ynf.mvp.activity.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.component.external.adapter.recycleview.CommonAdapter;
import com.component.external.adapter.recycleview.base.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.mvp.JumpManager;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;
import com.app.util.LayoutParamsUtil;
import com.app.util.NumberUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class GoodsOrActAdsAdapter extends CommonAdapter<MobileHomeResponse.GoodsOrActADsBean> {

    private static final String TAG = "GoodsOrActADsAdapter";

    private Activity activity;

    /**
     * Screen width is read once, when the adapter is built.
     */
    int screenWidth = LayoutParamsUtil.screenWidth;
    /**
     * Image height is 544/1080 of the screen width. For example, 1080 px gives 544 and 720 px
     * gives 362 after truncation.
     */
    int imageHeight = (int) NumberUtils.multiply(NumberUtils.divide(544.0, 1080.0), LayoutParamsUtil.screenWidth);

    public GoodsOrActAdsAdapter(Activity activity, int layoutId, List<MobileHomeResponse.GoodsOrActADsBean> datas) {
        super(activity, layoutId, datas);
        this.activity = activity;
        Logger.log(TAG, Logger.methodInfo());
    }

    @Override
    protected void convert(ViewHolder holder, final MobileHomeResponse.GoodsOrActADsBean goodsOrActADsBean, int position) {
        Logger.log(TAG, Logger.methodInfo() + "called with: holder = [" + holder + "], goodsOrActADsBean = ["
                + goodsOrActADsBean + "], position = [" + position + "]");
        ImageView adImage = (ImageView) holder.getView(R.id.image);
        loadImage(adImage, goodsOrActADsBean.getImage());

        // The extra-attribute object is used without a null check, so every bean must carry one.
        MobileHomeResponse.GoodsOrActADsBean.AdExtraAttributeVOBean adExtraAttributeVOBean = goodsOrActADsBean.getAdExtraAttributeVO();

        // Rows are recycled, so the four texts are cleared before new values are set.
        clearTexts(holder);

        LinearLayout subTitleLayout = (LinearLayout) holder.getView(R.id.subTitleLayout);
        ImageView subTitleImage = (ImageView) holder.getView(R.id.subTitleImage);
        MyStyleTextView mainTitle = (MyStyleTextView) holder.getView(R.id.mainTitle);
        MyStyleTextView subTitle = (MyStyleTextView) holder.getView(R.id.subTitle);
        MyStyleTextView btnTitle = (MyStyleTextView) holder.getView(R.id.btnTitle);
        TextView rTitle = (TextView) holder.getView(R.id.rTitle);

        String mainTitle_s = adExtraAttributeVOBean.getMainTitle();
        String subTitle_s = adExtraAttributeVOBean.getSubTitle();
        String btnTitle_s = adExtraAttributeVOBean.getBtnTitle();
        String rTitle_s = adExtraAttributeVOBean.getRTitle();
        String priceForRTitle_s = adExtraAttributeVOBean.getIsPriceForRTitle();
        String typeIcon_s = adExtraAttributeVOBean.getTypeIcon();

        final String adTypeDynamic = goodsOrActADsBean.getAdTypeDynamic();
        final String adTypeDynamicDetail = goodsOrActADsBean.getAdTypeDynamicDetail();

        // Concatenating with "" turns a null title into the text "null" rather than leaving the
        // view empty.
        mainTitle.setText("" + mainTitle_s);
        subTitle.setText("" + subTitle_s);
        btnTitle.setText("" + btnTitle_s);

        // An empty subtitle hides its row. Otherwise the subtitle is red (#CF0A2C), or grey
        // (#999999) when the jump type is "2". The colour is set on every bind, so recycled rows
        // do not keep the old colour.
        if(TextUtils.isEmpty(subTitle_s)){
            subTitleLayout.setVisibility(View.GONE);
        }else{
            subTitleLayout.setVisibility(View.VISIBLE);
            subTitle.setTextColor(Color.parseColor("#CF0A2C"));
            if(TextUtils.equals("2", adTypeDynamic)){
                subTitle.setTextColor(Color.parseColor("#999999"));
            }

            // The icon is hidden first and shown again only when a type icon URL exists, so a
            // recycled row does not keep an earlier visibility.
            subTitleImage.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(typeIcon_s)){
                Glide.with(mContext)
                        .load(typeIcon_s)
                        .into(subTitleImage);

                subTitleImage.setVisibility(View.VISIBLE);
            }
        }

        // An empty right title hides it. When isPriceForRTitle is "0", it shows as plain text and
        // the button is hidden. Any other value, null included, shows the button and formats the
        // title as a price: "12.5" goes through price_format as 12.5, while "free" fails to parse
        // and is shown as it is.
        if(TextUtils.isEmpty(rTitle_s)){
            rTitle.setVisibility(View.GONE);
        }else{
            rTitle.setVisibility(View.VISIBLE);
            if(TextUtils.equals("0", priceForRTitle_s)){
                btnTitle.setVisibility(View.GONE);

                rTitle.setText("" + rTitle_s);
            }else{
                btnTitle.setVisibility(View.VISIBLE);
                double priceList = 0.0;
                try{
                    priceList = Double.parseDouble(rTitle_s);

                    String price = mContext.getString(R.string.price_format, priceList);
                    rTitle.setText(price);
                }catch (Exception e){
                    e.printStackTrace();
                    rTitle.setText("" + rTitle_s);
                }
            }
        }

        // One listener serves both the button and the image, so both jump to the same target.
        View.OnClickListener onClickListener = new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Logger.log(TAG, Logger.methodInfo() + "adTypeDynamicDetail:" + adTypeDynamicDetail + ",adTypeDynamic:" + adTypeDynamic);
                JumpManager.jump(activity, adTypeDynamic, adTypeDynamicDetail);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        btnTitle.setOnClickListener(onClickListener);
        adImage.setOnClickListener(onClickListener);

    }

    private void clearTexts(ViewHolder holder){
        ImageView subTitleImage = (ImageView) holder.getView(R.id.subTitleImage);
        MyStyleTextView mainTitle = (MyStyleTextView) holder.getView(R.id.mainTitle);
        MyStyleTextView subTitle = (MyStyleTextView) holder.getView(R.id.subTitle);
        MyStyleTextView btnTitle = (MyStyleTextView) holder.getView(R.id.btnTitle);
        TextView rTitle = (TextView) holder.getView(R.id.rTitle);

        mainTitle.setText("");
        subTitle.setText("");
        btnTitle.setText("");
        rTitle.setText("");
    }

    /**
     * Width fills the parent and height is imageHeight. The URL is formatted and Picasso resizes
     * to screenWidth by imageHeight, so the bitmap matches the view box.
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        // 宽度铺满，高度按屏幕宽度比例计算
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

        linearParams.height = imageHeight;

        imageView.setLayoutParams(linearParams);

        String formatImageUrl = StringUtils.formatImageUrl(screenWidth, imageHeight, imageUrl);

        Logger.log(TAG, Logger.methodInfo() + "formatImageUrl:" + formatImageUrl);


        Picasso.with(activity)
                .load(formatImageUrl)
                .resize(screenWidth, imageHeight)
                .into(imageView);
    }

}
