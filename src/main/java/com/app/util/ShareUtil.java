/*
 * Builds and shows a bottom share menu and sends the chosen content through the Umeng ShareAction
 * API to the SHARE_MEDIA platforms. In the older flow, a showShareDialog overload picks a
 * thumbnail and opens the dialog right away. In the newer flow, showShareDialogByType first runs
 * one or two network requests, a mini-program code fetch and, for WEB_INVITE, a template list.
 * Their callbacks set bits in templateFlag, and once the required bits are set a placard is
 * rendered before the dialog opens. Clicks in the dialog route to the web, mini-program, image or
 * face-to-face QR share paths. A successful share can then trigger a credit request through
 * HttpRequestUtil.
 */
package com.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.goods.videoPlayer.VideoPlayerManager;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.model.WxshareActivityDTO;
import com.jalnevo.ynf.mvp.model.WxshareTemplate;
import com.jalnevo.ynf.mvp.share.PlacardViewObject;
import com.jalnevo.ynf.mvp.share.wechat.DefaultTemplate;
import com.jalnevo.ynf.mvp.share.wechat.WechatPlacard;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Acts as its own click listener for the dialog items and as the HTTP callback for the credit
 * request. One instance keeps its share state in mutable fields that later calls read, so the show
 * methods must run before any share click.
 */
public class ShareUtil implements View.OnClickListener, HttpRequestUtil.HttpUtilInterface {
    private static final String TAG = "ShareUtil";
    private final AppBaseActivity appBaseActivity;
    private static final String URL_SHARE_ADD_CREDIT = "/share/addCredit";
    private Context mContext;
    private final onShareResultListener mListener; // 接口
    private String mShareTitle;
    private String mShareContentDes;
    private String jumpUrl; // 网页链接
    private final boolean isInvite; //是否为邀请好友
    private final HttpRequestUtil httpConnect;
    /**
     * Thumbnail for web shares, set by init. It stays null until one of the show methods has run.
     */
    private UMImage mThumb = null;
    /**
     * When true, every successful share reported to MyUMShareListener.onResult posts the credit
     * request.
     */
    private boolean isAddCredit = true;
    /**
     * Set by showShareDialogByType and read by isNewSharePlan, checkDefaultValue and the template
     * builders. The showShareDialog overloads leave it unchanged.
     */
    private MpsType currentMpsType = MpsType.DEFAULT;
    /**
     * Progress bitmask for the network flow, reset to 0 per request: bit 0x01 means the template
     * list has been handled and bit 0x02 means the code fetch has been handled, whether it
     * succeeded or failed.
     */
    private int templateFlag = 0;
    /**
     * Image for the mini-program card and the placard. It starts as the URL given to
     * showShareDialogByType and may be replaced by a template image, a default or, after a failed
     * Glide load, a fallback.
     */
    private String wechatShareImage;
    private String wechatShareTitle;
    /**
     * Code image URL that the placard renders. Both code-fetch callbacks fill it, with a fixed
     * fallback when no data arrives.
     */
    private String wechatShareQrcode;
    private final WechatPlacard wechatPlacard;
    private final DefaultTemplate wechatCard;
    private String shareImgUrl;
    private String miniProgramPath;
    private GoodsModel mGoods;
    /**
     * Cached dialog. showDialog builds it only when this is null, and dismissDialog and setContext
     * clear it so the next show rebuilds it.
     */
    private Dialog mShareDialog;
    /**
     * Views of the dialog currently built, replaced each time initShareContentView runs.
     */
    private HolderShareContentView mHolderShareContentView;
    /**
     * Platform code of the last successful share, stored by shareAddCredit and sent as a request
     * parameter by executeSample.
     */
    private int mShareType;
    /**
     * Rendered placard holder. It stays null until createPlacardByTemplate runs in the
     * GOODS_DETAIL or WEB_INVITE flow.
     */
    private PlacardViewObject placardViewObject;

    /**
     * Chooses the share flow. DEFAULT keeps the plain web share, while GOODS_DETAIL and WEB_INVITE
     * switch the WEIXIN item to a mini-program card and the WEIXIN_CIRCLE item to a placard image.
     */
    public enum MpsType {
        DEFAULT,
        GOODS_DETAIL,
        WEB_INVITE
    }

    /**
     * Mini-program page path used by shareWeChatMiniApp. If it is still empty when
     * checkDefaultValue runs, a default replaces it.
     */
    public void setMiniProgramPath(String url) {
        miniProgramPath = url;
    }

    /**
     * True for the two types that fetch remote resources and render a placard. onClick uses it to
     * pick the share path.
     */
    private boolean isNewSharePlan() {
        return currentMpsType == MpsType.WEB_INVITE || currentMpsType == MpsType.GOODS_DETAIL;
    }

    /**
     * Maps a platform to the numeric code passed to listeners and the credit request, for example
     * SHARE_MEDIA.WEIXIN gives 2 and SHARE_MEDIA.SINA gives 6. Any other platform gives -1.
     */
    private int getShareType(SHARE_MEDIA share_media){
        int type = -1;
        if(share_media == SHARE_MEDIA.QQ){
            type = 5;
        } else if(share_media == SHARE_MEDIA.QZONE){
            type = 4;
        } else if(share_media == SHARE_MEDIA.WEIXIN){
            type = 2;
        } else if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
            type = 3;
        } else if(share_media == SHARE_MEDIA.SINA){
            type = 6;
        }
        return type;
    }

    /**
     * 设置是否要加积分 默认是加积分
     *
     * @param addCredit 是否加积分
     */
    public void setAddCredit(boolean addCredit) {
        // Call before the user shares: the flag is read only when the share result arrives.
        isAddCredit = addCredit;
    }

    /** Custom Share Dailog. */
    class HolderShareContentView {
        /**
         * Holds the views of one inflated share menu. The six platform rows share a single item
         * layout, so each row's icon and title are looked up inside that row.
         */
        LinearLayout llShareDialog; // 整个LinearLayout
        LinearLayout llShareWX; // 分享微信好友
        LinearLayout llShareWXCircleShare; // 分享微信朋友圈
        LinearLayout llShareWeiBo; // 分享新浪微博
        LinearLayout llShareQzone; // 分享QQ空间
        LinearLayout llShareQQ; // 分享QQ
        LinearLayout llShareFace;
        LinearLayout llShareSweepImage;
        MyStyleTextView tvSweepTitle;
        ImageView ivSweepImage;
        Button btnCancel; // 取消分享
    }

    /**
     * Results of a share: onResult carries success or failure with the getShareType code, and
     * onCannel is called both for a user cancel and for the dialog's cancel button.
     */
    public interface onShareResultListener {
        void onResult(boolean result, int type);  // 分享接口调用
        void onCannel();
    }

    /**
     * 构造函数
     *
     * @param shareTitle    分享标题
     * @param activity      原activity
     * @param shareListener 分享监听器
     */
    public ShareUtil(AppBaseActivity activity, onShareResultListener shareListener, String shareTitle, String shareContentDes, String weiboContent,
                     String jumpUrl, boolean isInvite) {
        // mContext is still null here, so setContext only stores the activity. The activity must
        // be an Activity because showDialog and the share calls cast mContext.
        setContext(activity);
        Logger.debug(TAG, Logger.prefix() + "shareTitle = [" + shareTitle + "], shareContentDes = [" + shareContentDes + "], weiboContent = [" + weiboContent + "], jumpUrl = [" + jumpUrl + "], isInvite = [" + isInvite + "]");
        this.appBaseActivity = activity;
        this.mContext = activity;
        this.mListener = shareListener;
        this.httpConnect = new HttpRequestUtil(this);
        this.mShareTitle = shareTitle;
        this.mShareContentDes = shareContentDes;
        this.jumpUrl = jumpUrl;
        this.isInvite = isInvite;
        // Both template holders start empty, and the template callback fills them only when the
        // list holds activities that are currently valid.
        this.wechatCard = new DefaultTemplate();
        this.wechatPlacard = new WechatPlacard();
        // The card title starts as the share title, and createCardByTemplate or checkDefaultValue
        // may replace it later.
        this.wechatShareTitle = shareTitle;
    }

    /**
     * A different context invalidates the cached dialog, since it was inflated and themed with the
     * old one.
     */
    private void setContext(Context context){
        if(mContext != context) {
            mContext = context;
            // 重置ShareDilog
            mShareDialog = null;
        }
    }

    /**
     * 组装分享数据
     * @param imgUrl 图片地址
     * @param shareImgBitmap bitmap
     * @param shareImgID 图片res id
     */
    private void init(String imgUrl, Bitmap shareImgBitmap, int shareImgID) {
        // Thumbnail precedence is URL, then bitmap, then resource id, then the launcher icon. For
        // example, init("", null, 0) falls through every check and uses R.drawable.ic_launcher.
        Logger.debug(TAG, Logger.prefix() + "called with: imgUrl = [" + imgUrl + "], shareImgBitmap = [" + shareImgBitmap + "], shareImgID = [" + shareImgID + "]");
        shareImgUrl = imgUrl;
        if (!StringUtils.isEmpty(imgUrl)) {
            mThumb = new UMImage(mContext, imgUrl);
        } else if(shareImgBitmap != null){
            mThumb = new UMImage(mContext, shareImgBitmap);
        } else if(shareImgID > 0){
            mThumb = new UMImage(mContext, shareImgID);
        } else {
            mThumb = new UMImage(mContext, R.drawable.ic_launcher);
        }
    }


    /**
     * 验证是否下载完资源
     */
    private void checkDownloadResourcesStatus(MpsType mpsType) {
        // Called from each network callback. Work starts only when the flag equals the exact mask
        // for the type: 0x02 for GOODS_DETAIL and DEFAULT, which fetch only the code, and 0x03 for
        // WEB_INVITE, which also fetches templates. For WEB_INVITE the first callback to finish
        // leaves 0x01 or 0x02, so only the second one proceeds.
        Logger.debug(TAG, Logger.prefix() + "templateFlag:" + StringUtils.intToString(templateFlag) + ",mpsType:" + mpsType);
        switch (mpsType) {
            case GOODS_DETAIL:
                // For GOODS_DETAIL the dialog is not opened here. createPlacardByTemplate opens it
                // once the placard reports success.
                if (templateFlag == 0x02) {
                    checkDefaultValue();
                    createCardByTemplate();
                    createPlacardByTemplate();
                }
                break;
            case DEFAULT:
                if (templateFlag == 0x02) {
                    showDialog(isInvite, mShareTitle);
                }
                break;
            case WEB_INVITE:
                if (templateFlag == 0x03) {
                    checkDefaultValue();
                    createCardByTemplate();
                    createPlacardByTemplate();
                }
                break;
        }
    }

    /**
     * 获取网络数据模式的分享方式
     */
    public void showShareDialogByType(String imgUrl, MpsType mpsType, String shareScene, GoodsModel goods) {
        // Stores the goods so createPlacardByTemplate can render them into the placard later.
        mGoods = goods;
        showShareDialogByType(imgUrl, mpsType, shareScene);
    }

    /**
     * Starts the network flow. The dialog appears asynchronously from a callback, not from this
     * call.
     */
    public void showShareDialogByType(String imgUrl, final MpsType mpsType, String shareScene) {
        // 添加获取网络数据条件
        if (mContext == null) return;
        try {
            currentMpsType = mpsType;
            wechatShareImage = imgUrl;
            // Resetting the mask lets callbacks from this call start from zero. Bits left over
            // from an earlier call would otherwise match the ready mask too early.
            templateFlag = 0x00;
            Logger.debug(TAG, Logger.prefix() + "called with: shareImgUrl = [" + imgUrl + "], mpsType = [" + mpsType + "], scene = [" + shareScene + "]");
            // The web-share thumbnail is prepared now, so the WEIXIN_CIRCLE fallback and the other
            // platforms have one ready whenever the dialog opens.
            init(imgUrl, null, 0);

            // Created through appBaseActivity.new because BaseRequestCallback is an inner class of
            // the activity.
            AppBaseActivity.BaseRequestCallback<List<WxshareActivityDTO>> templateCallback = appBaseActivity.new BaseRequestCallback<List<WxshareActivityDTO>>() {

                @Override
                public void onSuccess(ApiResponse<List<WxshareActivityDTO>> apiResponse) {
                    try {
                        // Only activities whose validity window contains the current time are
                        // used. When several entries share a template type, the last one in the
                        // list wins.
                        List<WxshareActivityDTO> listTemplateActivity = validTime(apiResponse.getData());
                        for (int i = 0; i < listTemplateActivity.size(); i++) {
                            WxshareActivityDTO wxshareActivityDTO = listTemplateActivity.get(i);
                            // Template type 1 feeds the placard and type 2 feeds the card, and
                            // other types are ignored.
                            int templateType = wxshareActivityDTO.getWxshareTemplate().getTemplateType();
                            if (templateType == 1) {  // 海报
                                wechatPlacard.setActivity(wxshareActivityDTO);
                            } else if (templateType == 2) { // 卡片
                                wechatCard.setActivity(wxshareActivityDTO);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.debug(TAG, Logger.prefix() + "wechatPlacard:" + wechatPlacard);
                    Logger.debug(TAG, Logger.prefix() + "wechatCard:" + wechatCard);
                    // The bit is set even when parsing threw, so a bad template response still
                    // lets the dialog appear with defaults.
                    templateFlag = templateFlag | 0x01;
                    checkDownloadResourcesStatus(mpsType);
                }

                /**
                 * 验证有效期
                 */
                private List<WxshareActivityDTO> validTime(List<WxshareActivityDTO> templateActivityList) {
                    // Returns an empty list for a null or empty response, so the loop in onSuccess
                    // then does nothing.
                    List<WxshareActivityDTO> returnListTemplate = new ArrayList<>();
                    // 开始验证
                    if (templateActivityList != null && templateActivityList.size() > 0) {
                        for (int i = 0; i < templateActivityList.size(); i++) {
                            WxshareActivityDTO wxshareActivityDTO = templateActivityList.get(i);
                            long currentTime = System.currentTimeMillis();
                            long beginTime = wxshareActivityDTO.getBeginDate();
                            long endTime = wxshareActivityDTO.getEndDate();
                            // Both bounds are exclusive: an activity whose end time equals the
                            // current time is dropped. A null date would throw on unboxing only if
                            // the getters return boxed values.
                            if (currentTime >= beginTime && currentTime > beginTime && currentTime < endTime) {
                                Logger.debug(TAG, Logger.prefix() + "生效的活动 " + "currentTime:" + currentTime + ",beginTime:" + beginTime + ",endTime:" + endTime);
                                returnListTemplate.add(wxshareActivityDTO);
                            }
                        }
                    }
                    return returnListTemplate;
                }

                @Override
                public void onFail(int resultCode, String errorMessage) {
                    Logger.debug(TAG, Logger.prefix() + "listTemplateCallback called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                    Logger.debug(TAG, Logger.prefix() + "wechatPlacard:" + wechatPlacard);
                    Logger.debug(TAG, Logger.prefix() + "wechatCard:" + wechatCard);
                    // A failed template request counts as done, so WEB_INVITE still reaches 0x03
                    // and shows the dialog without remote templates.
                    templateFlag = templateFlag | 0x01;
                    checkDownloadResourcesStatus(mpsType);
                }
            };

            // Fetches the code image for the placard, and both outcomes set bit 0x02.
            AppBaseActivity.BaseRequestCallback getWXcodeCallback = appBaseActivity.new BaseRequestCallback() {

                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    Logger.debug(TAG, Logger.prefix() + "getWXcodeCallback apiResponse:" + apiResponse);
                    // The fallback is assigned first so that the field still holds it if reading
                    // or casting the data throws.
                    wechatShareQrcode = "https://image.shop.example/images/wxacode/DF9D988496E141EC825D93558AEFE96B/1901041755167273.jpg";
                    try {
                        String data = (String) apiResponse.getData();
                        if (!TextUtils.isEmpty(data)) {
                            wechatPlacard.setQrcodeImageUrl(data);
                            wechatShareQrcode = data;
                        } else {
                            wechatPlacard.setQrcodeImageUrl("https://image.shop.example/images/wxacode/DF9D988496E141EC825D93558AEFE96B/1901041755167273.jpg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set after the try, so even a response whose data is not a String completes
                    // this step.
                    templateFlag = templateFlag | 0x02;
                    checkDownloadResourcesStatus(mpsType);
                }

                @Override
                public void onFail(int resultCode, String errorMessage) {
                    Logger.debug(TAG, Logger.prefix() + "getWXcodeCallback called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
                    // A failed fetch uses the same fallback image as an empty response.
                    wechatShareQrcode = "https://image.shop.example/images/wxacode/DF9D988496E141EC825D93558AEFE96B/1901041755167273.jpg";
                    wechatPlacard.setQrcodeImageUrl("https://image.shop.example/images/wxacode/DF9D988496E141EC825D93558AEFE96B/1901041755167273.jpg");
                    templateFlag = templateFlag | 0x02;
                    checkDownloadResourcesStatus(mpsType);
                }
            };

            /** 执行网络 */
            HttpApi.getWxacode(appBaseActivity,getWXcodeCallback, mpsType, shareScene);
            // Only WEB_INVITE asks for templates. The other types never set bit 0x01, which is why
            // they wait for 0x02 alone.
            switch (mpsType) {
                case WEB_INVITE:
                    HttpApi.listTemplate(appBaseActivity,templateCallback, mpsType);
                    break;
                case DEFAULT:
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.prefix(), e);
        }
    }

    /** 创建分享卡片 */
    private void createCardByTemplate() {
        // Only WEB_INVITE overrides the card title and image, and only with non-empty template
        // values. Other types keep the values set earlier.
        Logger.debug(TAG, Logger.prefix() + "currentMpsType:" + currentMpsType + ",wechatPlacard:" + wechatPlacard);
        try {
            // The card holder is filled only when the template callback found a valid type-2
            // activity, so without one the defaults from checkDefaultValue remain.
            if (currentMpsType == MpsType.WEB_INVITE) {
                if (wechatCard != null && wechatCard.getActivity() != null) {
                    WxshareTemplate wxshareTemplate = wechatCard.getActivity().getWxshareTemplate();
                    String title = wxshareTemplate.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        wechatShareTitle = title;
                    }
                    if (!TextUtils.isEmpty(wxshareTemplate.getImgUrl())) {
                        wechatShareImage = wxshareTemplate.getImgUrl();
                    }
                    Logger.debug(TAG, Logger.prefix() + "网络模板数据");
                }
                Logger.debug(TAG, Logger.prefix() + "数据 wechatShareTitle:" + wechatShareTitle + ",wechatShareImage:" + wechatShareImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.prefix(), e);
        }
    }

    /** 根据模板创建分享海报 */
    private void createPlacardByTemplate() {
        try {
            // The dialog is opened from this success hook, so in the new flow it appears only
            // after the placard rendering reports success.
            PlacardViewObject.OnRenderTemplateResult onRenderTemplateResult = new PlacardViewObject.OnRenderTemplateResult() {

                @Override
                public void onCreatePlacardSuccess() {
                    showDialog(isInvite, mShareTitle);
                }
            };
            // A new PlacardViewObject replaces the previous one on every flow. The WEIXIN_CIRCLE
            // click reads its bitmap later.
            placardViewObject = new PlacardViewObject(mContext, currentMpsType, onRenderTemplateResult);
            UserModel userModel = LoginService.getUserInfo(appBaseActivity);
            Logger.debug(TAG, Logger.prefix() + "currentMpsType:" + currentMpsType + ",user:" + userModel);
            // Local user and goods data are rendered before the remote placard image, code and
            // share image are passed in.
            placardViewObject.renderLocalData(userModel,mGoods);
            placardViewObject.renderPlacardImage(wechatPlacard, wechatShareImage, wechatShareQrcode);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.prefix(), e);
        }
    }

    /**
     * 检验默认数据，防止数据为空
     */
    private void checkDefaultValue() {
        // Runs before the card and placard are built, so neither gets an empty image, path or
        // title.
        Logger.debug(TAG, Logger.prefix() + "start wechatShareTitle:" + wechatShareTitle + ",wechatShareImage:" + wechatShareImage + ",miniProgramPath:" + miniProgramPath);
        if (TextUtils.isEmpty(wechatShareImage)) {
            wechatShareImage = "https://wimg.shop.example/images/default.png";
        }
        if (TextUtils.isEmpty(miniProgramPath)) {
            miniProgramPath = "https://image.shop.example/images/wxacode/DF9D988496E141EC825D93558AEFE96B/1901041755167273.jpg";
        }
        // Default titles exist only for GOODS_DETAIL and WEB_INVITE. DEFAULT never reaches this
        // method from checkDownloadResourcesStatus.
        switch (currentMpsType) {
            case GOODS_DETAIL:
                if (TextUtils.isEmpty(wechatShareTitle)) {
                    wechatShareTitle = "买到超棒的好物，早早安利给你";
                }
                break;
            case WEB_INVITE:
                if (TextUtils.isEmpty(wechatShareTitle)) {
                    wechatShareTitle = "免费送你一份42元示例面膜礼包,快来!我正在使用,很好用哟~";
                }
                break;
        }
        Logger.debug(TAG, Logger.prefix() + "end wechatShareTitle:" + wechatShareTitle + ",wechatShareImage:" + wechatShareImage + ",miniProgramPath:" + miniProgramPath);
    }

    /** 显示整个底部分享洁面 */
    public void showShareDialog(String shareImgUrl) {
        // Old flow: the dialog opens at once with a URL thumbnail and no sweep title.
        try {
            Logger.debug(TAG, Logger.prefix() + "shareImgUrl:" + shareImgUrl + ",mContext:" + mContext);
            if (mContext == null) {
                Logger.debug(TAG, Logger.prefix() + "mContext == null return");
                return;
            }
            // An empty URL falls through init to the launcher icon, because no bitmap or resource
            // id is given.
            init(shareImgUrl, null, 0);
            showDialog(isInvite, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.prefix(), e);
        }
    }

    /** 显示整个底部分享洁面 */
    public void showShareDialog(int shareImgID) {
        try {
            Logger.debug(TAG, Logger.prefix() + "shareImgID:" + shareImgID);
            if (mContext == null) return;
            // The empty URL makes init use the resource id, or the launcher icon when the id is 0
            // or less.
            init("", null, shareImgID);
            showDialog(isInvite, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.prefix(), e);
        }
    }

    /** 显示整个底部分享洁面 */
    public void showShareDialog(Bitmap shareImgBitmap) {
        try {
            Logger.debug(TAG, Logger.prefix() + "shareImgBitmap:" + shareImgBitmap);
            if (mContext == null) return;
            // With a null bitmap this behaves like showShareDialog(0) and falls back to the
            // launcher icon.
            init("", shareImgBitmap, 0);
            showDialog(isInvite, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.prefix(), e);
        }
    }

    private void showDialog(boolean isInvite, String qrText) {
        Logger.debug(TAG, Logger.prefix() + "called with: isInvite = [" + isInvite + "], title = [" + qrText + "]");
        // Assumes mContext is an Activity, because the cast throws otherwise. A finishing activity
        // gets no dialog.
        if (!((Activity) mContext).isFinishing()) { // activity已结束时不显示
            // The cached dialog keeps the isInvite and qrText from when it was built, and new
            // arguments take effect only after dismissDialog or setContext clears it.
            if (mShareDialog == null) {
                mShareDialog = getShareContentDialog(isInvite, qrText);
            }
            // Skipping show on a visible dialog keeps repeated callbacks from stacking show calls,
            // and any exception from show is only logged.
            if (!mShareDialog.isShowing()) {
                try {
                    mShareDialog.show();
                } catch (Exception e) {
                    LogUtil.warn(TAG, e.getMessage());
                }
            }
        }
    }

    private Dialog getShareContentDialog(boolean isInvite, String qrText) {
        // Inflated with a null parent, so the dialog window's params, not the layout's, control
        // its size and position.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.share_menu, null);
        // 初始化分享对话框
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        // The window is pinned to the bottom-left at full width, and the minimum width of the
        // layout is set to the display width so the menu spans the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        layout.setMinimumWidth(((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth());
        dialog.onWindowAttributesChanged(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        // Views must be looked up before listeners are attached, because setShareContentView reads
        // the holder fields filled here.
        initShareContentView(layout, isInvite, qrText);
        setShareContentView();
        return dialog;
    }

    private void createQRImage(String url) {
        // The QR side is three fifths of the screen's short side, computed with integer division.
        // For example, 1080 gives 1080 / 5 * 3 = 648 pixels, so the pixel array holds 648 * 648 =
        // 419904 entries.
        int screenShortSide = DeviceInfo.getScreenShortSide(mContext);
        int QR_WIDTH = screenShortSide / 5 * 3, QR_HEIGHT = screenShortSide / 5 * 3;  // 设置image 宽高
        Bitmap bitmap;
        try {
            // 判断URL是否为空
            if (StringUtils.isEmpty(url)) {
                // An empty URL leaves the sweep image unchanged.
                return;
            }
            // 生成二维矩阵,编码时指定大小
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter matrixToQRCode = new QRCodeWriter();
            // The UTF-8 hint lets non-ASCII characters in the URL encode correctly. The matrix is
            // requested at the full bitmap size, so each module maps straight to pixels.
            BitMatrix matrix = matrixToQRCode.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // Row-major copy: cell (x, y) goes to index y * width + x. With width 648, cell (2, 1)
            // lands at index 650.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and the rest become opaque white ARGB
                        // pixels.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            // Writes into the current holder, so it assumes the dialog has been built.
            mHolderShareContentView.ivSweepImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void setShareContentView() {
        // The sweep image panel has no listener, so the only way back from it is closing the
        // dialog.
        mHolderShareContentView.llShareWeiBo.setOnClickListener(this);
        mHolderShareContentView.llShareQzone.setOnClickListener(this);
        mHolderShareContentView.llShareWX.setOnClickListener(this);
        mHolderShareContentView.llShareWXCircleShare.setOnClickListener(this);
        mHolderShareContentView.llShareFace.setOnClickListener(this);
        mHolderShareContentView.llShareQQ.setOnClickListener(this);
        mHolderShareContentView.btnCancel.setOnClickListener(this);
    }

    private void initShareContentView(LinearLayout layout, boolean isInvite, String qrText) {
        // A new holder is made per dialog build, replacing references to the views of the previous
        // dialog.
        mHolderShareContentView = new HolderShareContentView();
        mHolderShareContentView.llShareDialog = (LinearLayout) layout.findViewById(R.id.ll_share_menu);
        mHolderShareContentView.llShareSweepImage = (LinearLayout) layout.findViewById(R.id.ll_share_sweep_image);

        mHolderShareContentView.llShareWX = (LinearLayout) layout.findViewById(R.id.ll_share_wx);
        ((ImageView) mHolderShareContentView.llShareWX.findViewById(R.id.iv_home_entry_itme_icon)).setImageResource(R.drawable.share_wxchat);
        MyStyleTextView shareWXTitle = mHolderShareContentView.llShareWX.findViewById(R.id.tv_home_entry_itme_title);
        shareWXTitle.setText(mContext.getString(R.string.share_wx));
        shareWXTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_10));
        mHolderShareContentView.llShareWXCircleShare = (LinearLayout) layout.findViewById(R.id.ll_share_wxcircleshare);
        ((ImageView) mHolderShareContentView.llShareWXCircleShare.findViewById(R.id.iv_home_entry_itme_icon)).setImageResource(R.drawable.share_wxsession);
        MyStyleTextView shareWXCircleTitle = mHolderShareContentView.llShareWXCircleShare.findViewById(R.id.tv_home_entry_itme_title);
        shareWXCircleTitle.setText(mContext.getString(R.string.share_wxcircle));
        shareWXCircleTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_10));
        mHolderShareContentView.llShareQzone = (LinearLayout) layout.findViewById(R.id.ll_share_qzone);
        ((ImageView) mHolderShareContentView.llShareQzone.findViewById(R.id.iv_home_entry_itme_icon)).setImageResource(R.drawable.share_qzone);
        MyStyleTextView shareQzoneTitle = mHolderShareContentView.llShareQzone.findViewById(R.id.tv_home_entry_itme_title);
        shareQzoneTitle.setText(mContext.getString(R.string.share_qzone));
        shareQzoneTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_10));
        mHolderShareContentView.llShareWeiBo = (LinearLayout) layout.findViewById(R.id.ll_share_weibo);
        ((ImageView) mHolderShareContentView.llShareWeiBo.findViewById(R.id.iv_home_entry_itme_icon)).setImageResource(R.drawable.share_weibo);
        MyStyleTextView shareWeiboTitle = mHolderShareContentView.llShareWeiBo.findViewById(R.id.tv_home_entry_itme_title);
        shareWeiboTitle.setText(mContext.getString(R.string.share_weibo));
        shareWeiboTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_10));
        mHolderShareContentView.llShareQQ = (LinearLayout) layout.findViewById(R.id.ll_share_qq);
        ((ImageView) mHolderShareContentView.llShareQQ.findViewById(R.id.iv_home_entry_itme_icon)).setImageResource(R.drawable.share_qq);
        MyStyleTextView shareQQTitle = mHolderShareContentView.llShareQQ.findViewById(R.id.tv_home_entry_itme_title);
        shareQQTitle.setText(mContext.getString(R.string.share_qq));
        shareQQTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_10));
        mHolderShareContentView.llShareFace = (LinearLayout) layout.findViewById(R.id.ll_share_facetoface);
        ((ImageView) mHolderShareContentView.llShareFace.findViewById(R.id.iv_home_entry_itme_icon)).setImageResource(R.drawable.share_face);
        MyStyleTextView shareFaceTitle = mHolderShareContentView.llShareFace.findViewById(R.id.tv_home_entry_itme_title);
        shareFaceTitle.setText(mContext.getString(R.string.share_face));
        shareFaceTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_10));
        // The face-to-face item is shown only for invite shares. Otherwise it is made INVISIBLE,
        // not GONE, so the row keeps its layout spacing.
        if (isInvite) {
            mHolderShareContentView.llShareFace.setVisibility(View.VISIBLE);
            mHolderShareContentView.llShareFace.setClickable(true);
        } else {
            mHolderShareContentView.llShareFace.setVisibility(View.INVISIBLE);
            mHolderShareContentView.llShareFace.setClickable(false);
        }
        mHolderShareContentView.tvSweepTitle = (MyStyleTextView) layout.findViewById(R.id.tv_share_sweep_title);
        // Carries the title passed to showDialog. The showShareDialog overloads pass null, so it
        // stays empty for them.
        mHolderShareContentView.tvSweepTitle.setText(qrText);
        mHolderShareContentView.ivSweepImage = (ImageView) layout.findViewById(R.id.iv_share_sweep_face);
        mHolderShareContentView.btnCancel = (Button) layout.findViewById(R.id.btn_share_cancel);
    }

    /** 定义分享监听 */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each platform branch picks its share path and then logs a
        // statistics event.
        switch (v.getId()) {
            case R.id.ll_share_wx:
                Logger.debug(TAG, Logger.prefix() + "分享微信好友");
                // In the new flow the WEIXIN item sends a mini-program card after the image has
                // loaded. Otherwise it sends a plain web link.
                if (isNewSharePlan()) {
                    prepareWechatMiniApp();
                } else {
                    shareContenetByShareMedia(SHARE_MEDIA.WEIXIN);
                }
                ActivityStatistics.onEvent(mContext, ActivityStatistics.SHARE_WX);
                break;
            case R.id.ll_share_wxcircleshare:
                // Uses the rendered placard as an image share only when a placard exists.
                // Otherwise it falls back to the web link.
                if (isNewSharePlan() && placardViewObject.getPlacardBitmap() != null) {  // 新计划
                    Logger.debug(TAG, Logger.prefix() + "分享微信朋友圈 >>> 图片分享");
                    UMImage async = new UMImage(appBaseActivity, placardViewObject.getPlacardBitmap());
                    // SCALE compression shrinks the placard bitmap by size before sharing.
                    async.compressStyle = UMImage.CompressStyle.SCALE; //大小压缩
                    shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, async);
                } else {
                    Logger.debug(TAG, Logger.prefix() + "分享微信朋友圈");
                    shareContenetByShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                ActivityStatistics.onEvent(mContext, ActivityStatistics.SHARE_WX_CIRCLE);
                break;
            case R.id.ll_share_qzone:
                shareContenetByShareMedia(SHARE_MEDIA.QZONE);
                ActivityStatistics.onEvent(mContext, ActivityStatistics.SHARE_QZONE);
                break;
            case R.id.ll_share_weibo:
                shareContenetByShareMedia(SHARE_MEDIA.SINA);
                ActivityStatistics.onEvent(mContext, ActivityStatistics.SHARE_WEIBO);
                break;
            case R.id.ll_share_qq:
                shareContenetByShareMedia(SHARE_MEDIA.QQ);
                ActivityStatistics.onEvent(mContext, ActivityStatistics.SHARE_QQ);
                break;
            case R.id.ll_share_facetoface:
                // Swaps the menu for the QR panel inside the same dialog and then encodes jumpUrl
                // into the image.
                mHolderShareContentView.llShareDialog.setVisibility(View.GONE);
                mHolderShareContentView.llShareSweepImage.setVisibility(View.VISIBLE);
                ActivityStatistics.onEvent(mContext, ActivityStatistics.SHARE_FACE);
                createQRImage(jumpUrl);
                break;
            case R.id.btn_share_cancel:
                if (mListener != null) {
                    mListener.onCannel();
                }
                // Cancel also releases the shared video player before closing the dialog.
                VideoPlayerManager.getInstance().release();
                dismissDialog();
                break;
            default:
                break;
        }
        // Every click, including ids not matched above, is reported to the Sensors Data click
        // tracker.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /** 隐藏分享洁面 */
    private void dismissDialog() {
        // Clearing the field forces the next showDialog to rebuild the dialog with fresh
        // arguments. A dialog that is not showing stays cached.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
            // Set to null only after a dismiss, so a built but never shown dialog is kept for
            // reuse.
            mShareDialog = null;
        }
    }

    /** 友盟分享回调 */
    class MyUMShareListener implements UMShareListener {
        // 2-微信好友  3-微信朋友圈   4-QQ空间   5-QQ   6-新浪微博
        final int typeTemp;

        /**
         * Takes the getShareType code, which is reported to the listener and used for the credit
         * request.
         */
        MyUMShareListener(int type) {
            typeTemp = type;
        }

        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The menu closes as soon as the share starts, whatever the outcome.
            Logger.debug(TAG, Logger.prefix() + "开始了");
            dismissDialog();
        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.debug(TAG, Logger.prefix() + "成功了");
            // Success is reported before the credit request, so the listener does not wait for the
            // network.
            if (mListener != null) {
                mListener.onResult(true,typeTemp );
            }

            // Credit is requested only on success and only when isAddCredit is set.
            if (isAddCredit) {
                shareAddCredit(typeTemp);
            }
        }

        /**
         * @param platform 平台类型
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures are reported only to the listener, with no credit and no toast.
            Logger.debug(TAG, Logger.prefix() + "分享失败");
            if (mListener != null) {
                mListener.onResult(false, typeTemp);
            }
        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Both this cancel and the dialog's cancel button call onCannel, so the listener
            // cannot tell them apart.
            Logger.debug(TAG, Logger.prefix() + "分享取消了");
            Toast.makeText(mContext, "分享取消了！", Toast.LENGTH_SHORT).show();
            if (mListener != null) {
                mListener.onCannel();
            }
        }
    }

    /** 小程序微名片分享 */
    private void prepareWechatMiniApp() {
        // Loads the share image through Glide first, so the card thumbnail is fetched before the
        // share starts.
        Logger.debug(TAG, Logger.prefix() + "currentMpsType:" + currentMpsType + ",wechatShareImage:" + wechatShareImage);
        try {
            // With an empty image URL nothing is shared and no callback fires.
            if (!TextUtils.isEmpty(wechatShareImage)) {
                SimpleTarget glideTarget = new SimpleTarget<GlideDrawable>() {
                    // 获取了资源，回调方法，开始做事
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                        Logger.debug(TAG, Logger.prefix() + "resource:" + resource);
                        shareWeChatMiniApp();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Logger.debug(TAG, Logger.prefix() + "called with: e = [" + e + "], errorDrawable = [" + errorDrawable + "]");
                        // A load failure swaps in a fallback image and still shares, so the click
                        // always leads to a share attempt.
                        wechatShareImage = "https://wimg.shop.example/images/default.png";
                        shareWeChatMiniApp();
                    }
                };
                // mContext is passed to Glide.with, so the load is tied to that context's
                // lifecycle.
                Glide.with(mContext)
                        .load(wechatShareImage)
                        .into(glideTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.prefix(), e);
        }
    }

    private void shareWeChatMiniApp() {
        Logger.debug(TAG, Logger.prefix() + "小程序卡片分享 mShareTitle:" + mShareTitle + ",miniProgramPath:" + miniProgramPath + ",wechatShareImage:" + wechatShareImage);
        // The image URL is the web-page fallback for the card, and the mini-program itself is
        // reached through the title, thumbnail and path set below.
        UMMin umMini = new UMMin(wechatShareImage);
        umMini.setTitle(wechatShareTitle);
        umMini.setThumb(new UMImage(mContext, wechatShareImage));
        umMini.setPath(miniProgramPath);
        // Identifies the target mini-program, and the card is always sent to SHARE_MEDIA.WEIXIN.
        umMini.setUserName("YOUR_MINI_PROGRAM_ID");
        // The card always reports type 2, the WEIXIN code from getShareType.
        int type = getShareType(SHARE_MEDIA.WEIXIN);
        UMShareListener shareListener = new MyUMShareListener(type);
        new ShareAction((Activity) mContext).withMedia(umMini)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享内容
     */
    private void shareContenetByShareMedia(final SHARE_MEDIA share_media) {
        Logger.debug(TAG, Logger.prefix() + "Web分享 share_media:" + share_media + ",mThumb:" + mThumb);
        // Builds the link card from jumpUrl, title, thumbnail and description, all set at
        // construction or by init.
        UMWeb umWeb = new UMWeb(jumpUrl);
        umWeb.setTitle(mShareTitle);//标题
        umWeb.setThumb(mThumb);  //缩略图
        umWeb.setDescription(mShareContentDes);//描述
        int type = getShareType(share_media);
        UMShareListener shareListener = new MyUMShareListener(type);
        // The text and the thumbnail are attached before the web media. The callback reports the
        // result with the platform's getShareType code.
        new ShareAction((Activity) mContext).setPlatform(share_media).withText(mShareTitle).withMedia(mThumb).withMedia(umWeb).setCallback(shareListener).share();
    }

    /** 图片分享 */
    private void shareImage(SHARE_MEDIA share_media, UMImage umImage) {
        Logger.debug(TAG, Logger.prefix() + "图片分享 called with: share_media = [" + share_media + "], umImage = [" + umImage + "]");
        // Used for the placard image; mShareTitle is attached as the accompanying text.
        int type = getShareType(share_media);
        UMShareListener shareListener = new MyUMShareListener(type);
        new ShareAction((Activity) mContext).setPlatform(share_media).withText(mShareTitle).withMedia(umImage).setCallback(shareListener).share();
    }

    @Override
    public void httpSuccess(String actionUrl, int requestCode, String message, String resultContent) {
        // Only the credit request shows the credit toast, using the raw response content.
        if (actionUrl.contains(URL_SHARE_ADD_CREDIT)) {
            new CreditToast(mContext).show(resultContent);
        }
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseSender) {
        // Every request from httpConnect carries the platform code stored by shareAddCredit as the
        // chanel_id parameter.
        RequestParams param = new RequestParams();
        param.put("chanel_id", mShareType);
        return client.get(mContext, url, headers, param, responseSender);
    }

    @Override
    public void httpFailure(String actionUrl, int requestCode, String message, String errorContent) {
    }

    /**
     * Always returns false and does no other work.
     */
    @Override
    public boolean requestSuccess(String actionUrl, int requestCode, boolean isJson, String message, String responseContent) {
        return false;
    }

    /**
     * Synchronized so that storing the code and starting the request happen together, since
     * executeSample reads mShareType when the request is built.
     */
    private synchronized void shareAddCredit(int shareType) {
        this.mShareType = shareType;
        // Sends no extra parameters here, because executeSample adds the channel parameter when
        // the request is built.
        httpConnect.onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + URL_SHARE_ADD_CREDIT, null);
    }
}
