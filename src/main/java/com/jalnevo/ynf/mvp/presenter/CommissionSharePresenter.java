/*
 * Shares goods content to social platforms through the UMeng share SDK, either as a bitmap image
 * or as a web link card. In both paths an integer index picks the platform: 0 WeChat chat, 1
 * WeChat Moments, 2 QZone, 3 QQ, 4 Sina; any other value shares nothing. For the link path,
 * loadGoodsImage first stores title, description, url and thumbnail in fields through
 * setShareContent, then shareWebByIndex builds the card from those fields, so they must be set
 * before shareWeb runs. Every share shows a Toast on success, failure or cancel.
 */
package com.jalnevo.ynf.mvp.presenter;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.component.common.log.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.ImageDetailDataModel;
import com.jalnevo.ynf.mvp.contract.GoodsImageContract;
import com.app.util.StringUtils;

import java.util.List;

public class CommissionSharePresenter implements GoodsImageContract.Presenter {

    private static final String TAG = "CommissionShareDetailPresenter";
    private AppBaseActivity activity;
    private GoodsImageContract.View2 view;


    /**
     * Registers itself with the view before start runs, so the view can call back into this
     * presenter from then on.
     */
    public CommissionSharePresenter(AppBaseActivity activity, GoodsImageContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {
        Logger.log(TAG, Logger.getPrefix());
    }

    @Override
    public void shareImage(int tag, Bitmap bitmap) {
        // Image path: delegates through dispatchImageShare to shareImageToPlatform, which maps the
        // index to a platform.
        dispatchImageShare(tag, bitmap);
    }

    private void dispatchImageShare(int tag, Bitmap bitmap) {
        shareImageToPlatform(tag, bitmap);
    }

    private void shareImageToPlatform(int tag, Bitmap bitmap) {
        // Example: tag 1 shares to WEIXIN_CIRCLE; tag 5 or -1 matches no branch and returns
        // without sharing or any Toast.
        if (tag == 0) {
            shareImage(SHARE_MEDIA.WEIXIN, bitmap);
        } else if (tag == 1) {
            shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
        } else if (tag == 2) {
            shareImage(SHARE_MEDIA.QZONE, bitmap);
        } else if (tag == 3) {
            shareImage(SHARE_MEDIA.QQ, bitmap);
        } else if (tag == 4) {
            shareImage(SHARE_MEDIA.SINA, bitmap);
        }
    }

    private void shareImage(SHARE_MEDIA share_media, Bitmap bitmap) {
        // The same bitmap serves as both the shared image and its thumbnail, and the SDK's QUALITY
        // compression style is selected for it.
        UMImage image = new UMImage(activity, bitmap);
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.setThumb(new UMImage(activity, bitmap));
        // Success toasts for LENGTH_LONG, failure and cancel for LENGTH_SHORT; onStart does
        // nothing.
        new ShareAction(activity).setPlatform(share_media)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity, "分享失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享取消！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }

    @Override
    public void loadGoodsImage(int tag, GoodsModel goodsModel) {
        if (goodsModel != null) {
            String shareTitle = activity.getString(R.string.share_title);
            String goodsName = goodsModel.getGoods_name();
            String webUrl = shareTitle + " " + goodsName + " " + YNFApplication.PROTOCOL_WAP
                    + StringUtils.getPath("goodsShare") + goodsModel.getId();

            List<ImageDetailDataModel> goodsImages = goodsModel.getGallery();
            // The gallery must hold at least one image: an empty list makes get(0) throw
            // IndexOutOfBoundsException and a null list throws NullPointerException.
            ImageDetailDataModel dataModel = goodsImages.get(0);
            String thumb_url = dataModel.getThumb_url();
            // With no bitmap and a resource id of 0, setShareContent uses the thumb URL when it is
            // non-empty and otherwise falls back to the launcher icon.
            Bitmap thumb_bitmap = null;
            int thumb_resId = 0;
            String goodsShareUrl = StringUtils.getPath("goodsShare");
            String wapUrl = YNFApplication.PROTOCOL_WAP + goodsShareUrl;
            // The goods id is appended directly after the share path, with no separator added
            // here.
            String wapGoodsShareUrl = wapUrl + goodsModel.getId();
            // The goods name is passed as the card's description.
            setShareContent(shareTitle, goodsName, thumb_url, thumb_bitmap, thumb_resId, wapGoodsShareUrl);
        }
        // Runs even when goodsModel is null; the fields then keep whatever an earlier
        // setShareContent call stored, or null.
        shareWebByIndex(tag);
    }

    private void shareWeb(SHARE_MEDIA share_media) {
        UMWeb web;
        // Builds the link card only from the fields set by setShareContent.
        web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(thumb);
        web.setDescription(description);

        // Sends the title as text along with the thumbnail and the web card, using the same Toast
        // callbacks as the image path.
        new ShareAction(activity).setPlatform(share_media).withText(title)
                .withMedia(thumb)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(activity, "分享失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(activity, "分享取消！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }

    /**
     * Written by setShareContent and read by shareWeb; shared state between the two steps of the
     * link path.
     */
    private String title;
    private String description;
    private String url;
    private UMImage thumb = null;

    /**
     * 初始化内容
     */
    private void setShareContent(String title, String description, String url_img, Bitmap bitmap, int res, String url) {
        // Thumbnail priority: image URL string, then bitmap, then a positive resource id, then the
        // launcher icon, so thumb is never left null here.
        if (!StringUtils.isEmpty(url_img)) thumb = new UMImage(activity, url_img);
        else if (bitmap != null) thumb = new UMImage(activity, bitmap);
        else if (res > 0) thumb = new UMImage(activity, res);
        else thumb = new UMImage(activity, R.drawable.ic_launcher);
        this.title = title;
        this.description = description;
        this.url = url;
    }

    /**
     * 分享网页
     */
    private void shareWebByIndex(int platform) {
        // Same index-to-platform mapping as shareImageToPlatform.
        if (platform == 0) {
            shareWeb(SHARE_MEDIA.WEIXIN);
        } else if (platform == 1) {
            shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (platform == 2) {
            shareWeb(SHARE_MEDIA.QZONE);
        } else if (platform == 3) {
            shareWeb(SHARE_MEDIA.QQ);
        } else if (platform == 4) {
            shareWeb(SHARE_MEDIA.SINA);
        }
    }
}
