/*
 * Wraps the Sensors Analytics SDK singleton. Each public method builds a `JSONObject` of
 * properties and calls `track`, `profileSet`, `login` or `logout` on
 * `SensorsDataAPI.sharedInstance` for the given context. Most work sits inside try blocks that
 * print and swallow exceptions, so a failed call silently drops the event. User properties come
 * from `UserModel`, with the birthday split on dashes and the gender code mapped to a label.
 * `trackSignUp` and `trackLogin` fetch the current user through `LoginService`, bind the SDK to
 * that user id, track the event, then write the same properties to the profile. `trackAd` also
 * persists some ad ids as a refer source that `getReferSource` reads back.
 */
package com.app.util;

import android.content.Context;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SensorsDataUtil {

    private static final String TAG = "SensorsDataUtil";
    /**
     * Always true. It gates most track methods, but `setUserProfile`, `logout2`, `trackSignUp` and
     * `trackLogin` run without checking it.
     */
    private static final boolean ENABLED = true;
    /**
     * Key under which `trackAd` stores an ad id in `ConfigUtil` and `getReferSource` reads it
     * back.
     */
    private static final String REFER_SOURCE = "ReferSource";

    /**
     * 设置用户信息
     *
     * @param user 用户
     */
    public static void setUserProfile(Context context, UserModel user, String chanel) {
        Logger.log(TAG, Logger.callerInfo() + "called with: context = [" + context + "], user = [" + user + "], chanel = [" + chanel + "]");
        // The birthday is read and split before the try block, so an exception there reaches the
        // caller instead of being printed. For `1990-05-17`, the split gives `1990`, `05`, `17`,
        // so BirthYear is `1990` and BirthMonth is `05`.
        String bir = user.getBirthday();
        String[] birthday = splitBirthday(bir);
        try {
            JSONObject properties = new JSONObject();
            properties.put("userId", user.getData_user_id());
            properties.put("Gender", genderLabel(user.getSex()));
            properties.put("Mobile", user.getMobile_phone());
            properties.put("IsBindTaoBao", user.getAssociate_tb_msg());
            properties.put("Channel", chanel);
            properties.put("UserName", user.getUser_name());
            properties.put("MemberLevel", user.getMember_level());
            // A birthday without a dash splits into one element, so all three birth properties are
            // left out rather than risking an index error.
            if (birthday != null && birthday.length >= 2) {
                properties.put("BirthYear", birthday[0]);
                properties.put("BirthMonth", birthday[1]);
                properties.put("Birthday", user.getBirthday());
            }
            properties.put("clientType", "android");
            // `profileSet` writes these values onto the user profile rather than recording an
            // event.
            getInstance(context).profileSet(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards to `logout2`, with identical behaviour.
     */
    public static void logout(Context context) {
        logout2(context);
    }

    /**
     * 退出登录
     */
    public static void logout2(Context context) {
        Logger.log(TAG, Logger.callerInfo());
        try {
            getInstance(context).logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分解生日
     *
     * @param birthday yyyy-MM-dd
     */
    private static String[] splitBirthday(String birthday) {
        Logger.log(TAG, Logger.callerInfo());
        // Returns null only for a null input. An empty string still splits into a one-element
        // array, which callers treat as having no usable birthday.
        if (birthday != null) {
            String[] date = birthday.split("-");
            return date;
        } else {
            return null;
        }
    }

    /**
     * 1 女 2 男性
     *
     * @return 其他为 未知(默认值)
     */
    private static String genderLabel(String gender) {
        String result;
        // Null is replaced with an empty string because a switch on a null String throws
        // `NullPointerException`. Any code other than `1` or `2`, such as `0` or an empty string,
        // falls to the unknown label.
        switch (gender == null ? "" : gender) {
            case "1":
                result = "女";
                break;
            case "2":
                result = "男";
                break;
            default:
                result = "未知";
                break;
        }
        return result;
    }

    /**
     * 触发 $AppStart 事件。
     */
    public static void trackAppStart(Context context) {
        if (!ENABLED) return;
        try {
            JSONObject properties = new JSONObject();
            // Sends the event with an empty property object; the event name is passed exactly as
            // written.
            getInstance(context).track("$AppStart", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 触发 $AppEnd 事件。
     */
    public static void trackAppEnd(Context context) {
        if (!ENABLED) return;
        try {
            JSONObject properties = new JSONObject();
            getInstance(context).track("$AppEnd", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跟踪浏览商品
     *
     * @param categories     ^用数组表示，元素为字符串
     * @param categoryDesc   商品条码
     * @param productName    商品名称
     * @param productPrice   商品价格
     * @param productId      商品ID
     */
    public static void trackViewProduct(Context context, ArrayList<String> categories, String categoryDesc, String productName, double productPrice, String productId) {

        if (!ENABLED) return;

        // `jsonarray` stays null for an empty list, so the ProductCategory key is omitted rather
        // than sent as an empty array. A null list throws inside the try, and the event is not
        // sent.
        JSONArray jsonarray = null;
        try {
            if (categories.size() != 0) {
                jsonarray = new JSONArray();// 将array 创建成JSONArray
                for (int i = 0; i < categories.size(); i++) {
                    jsonarray.put(categories.get(i));
                }
            }

            JSONObject properties = new JSONObject();

            properties.put("ProductName", productName);

            properties.put("ProductPrice", productPrice);

            properties.put("ProductId", productId);
            if (jsonarray != null) {
                properties.put("ProductCategory", jsonarray);
            }

            properties.put("BarCode", categoryDesc);

            getInstance(context).track("ViewProduct", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跟踪注册事件，事件属性中还需要包括用户的每个标签
     */
    public static void trackSignUp(Context context) {
        // The user and channel are fetched outside the try block, so a failure in these lookups is
        // not caught here.
        UserModel user = LoginService.getUserInfo(context);
        String chanel = ChannelUtil.getChannel(context);
        String bir = user.getBirthday();
        String[] birthday = splitBirthday(bir);
        try {
            JSONObject properties = new JSONObject();
            properties.put("userId", user.getData_user_id());
            properties.put("Gender", genderLabel(user.getSex()));
            properties.put("Mobile", user.getMobile_phone());
            properties.put("IsBindTaoBao", user.getAssociate_tb_msg());
            properties.put("Channel", chanel);
            properties.put("UserName", user.getUser_name());
            properties.put("MemberLevel", user.getMember_level());
            if (birthday != null && birthday.length >= 2) {
                properties.put("BirthYear", birthday[0]);
                properties.put("BirthMonth", birthday[1]);
                properties.put("Birthday", user.getBirthday());
            }
            properties.put("clientType", "android");
            // `login` runs before `track` so the SignUp event is attributed to this user id.
            // `profileSet` then stores the same properties, including clientType, on the profile.
            getInstance(context).login(user.getData_user_id());
            getInstance(context).track("SignUp", properties);
            getInstance(context).profileSet(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跟踪登录事件
     *
     * @param loginMethod 登录方式
     */
    public static void trackLogin(Context context, String loginMethod) {
        UserModel user = LoginService.getUserInfo(context);
        String chanel = ChannelUtil.getChannel(context);
        String bir = user.getBirthday();
        String[] birthday = splitBirthday(bir);
        try {
            JSONObject properties = new JSONObject();
            // Carries the same user properties as `trackSignUp` plus LoginMethod. Because the same
            // object goes to `profileSet`, LoginMethod is also written to the profile.
            properties.put("LoginMethod", loginMethod);
            properties.put("userId", user.getData_user_id());
            properties.put("Gender", genderLabel(user.getSex()));
            properties.put("Mobile", user.getMobile_phone());
            properties.put("IsBindTaoBao", user.getAssociate_tb_msg());
            properties.put("Channel", chanel);
            properties.put("UserName", user.getUser_name());
            properties.put("MemberLevel", user.getMember_level());
            if (birthday != null && birthday.length >= 2) {
                properties.put("BirthYear", birthday[0]);
                properties.put("BirthMonth", birthday[1]);
                properties.put("Birthday", user.getBirthday());
            }
            properties.put("clientType", "android");

            // The order is the same as in sign-up: bind the id, track Login, then update the
            // profile.
            getInstance(context).login(user.getData_user_id());
            getInstance(context).track("Login", properties);

            getInstance(context).profileSet(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param bannerPosition banner位置
     * @param bannerId       banner ID
     * @param bannerName     banner 显示名称
     */
    public static void trackClickBanner(Context context, String bannerPosition, String bannerId, String bannerName) {

        if (!ENABLED) return;

        try {
            JSONObject properties = new JSONObject();
            properties.put("BannerID", bannerId);
            properties.put("BannerName", bannerName);
            properties.put("BannerPostion", bannerPosition);
            getInstance(context).track("ClickBanner", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跟踪收索商品
     *
     * @param searchKey       搜索Key
     * @param isUseHisKeyWord 是否使用历史搜索Key
     * @param isHaveResult    是否有结果
     */
    public static void trackSearchProduct(Context context, String searchKey, boolean isUseHisKeyWord, boolean isHaveResult) {

        if (!ENABLED) return;
        try {
            JSONObject properties = new JSONObject();
            // The two flags are stored as JSON booleans, not strings.
            properties.put("IsHaveResult", isHaveResult);
            properties.put("IsUseHisKeyWord", isUseHisKeyWord);
            properties.put("KeyWord", searchKey);
            getInstance(context).track("SearchProduct", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跟踪收藏商品
     *
     * @param productID       商品ID
     * @param productName     商品名称
     * @param productPrice    商品价格
     * @param productCategory ^用数组表示，元素为字符串
     * @param productBarCode  商品条码
     */
    public static void trackCollectProduct(Context context, String productID, String productName, double productPrice, ArrayList<String> productCategory, String productBarCode) {

        if (!ENABLED) return;

        try {
            JSONObject properties = new JSONObject();
            JSONArray jsonarray = null;
            if (productCategory.size() != 0) {
                jsonarray = new JSONArray();
                for (int i = 0; i < productCategory.size(); i++) {
                    jsonarray.put(productCategory.get(i));
                }
            }

            if (jsonarray != null) {
                properties.put("ProductCategory", jsonarray);
            }

            properties.put("ProductId", productID);
            properties.put("ProductName", productName);
            properties.put("ProductPrice", productPrice);
            properties.put("BarCode", productBarCode);

            getInstance(context).track("CollectProduct", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跟踪分享商品
     *
     * @param productID    商品ID
     * @param productName  商品名称
     * @param productPrice 商品价格
     */
    public static void trackShareProduct(Context context, String productID, String productName, double productPrice) {

        if (!ENABLED) return;
        try {
            JSONObject properties = new JSONObject();

            properties.put("ProductId", productID);

            properties.put("ProductName", productName);

            properties.put("ProductPrice", productPrice);

            getInstance(context).track("ShareProduct", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跟踪评论商品
     *
     * @param productName  商品名称
     * @param qualityPoint 质量评分
     * @param pricePoint   价格评分
     * @param descPoint    描述评分
     * @param productID    商品ID
     * @param productPrice 商品价格
     */
    public static void trackCommentProduct(Context context, String productName, String qualityPoint, double pricePoint, double descPoint, String productID, double productPrice) {

        if (!ENABLED) return;

        try {
            JSONObject properties = new JSONObject();

            // The point values are put with their own types, so `qualityPoint` is sent as a string
            // and the other two as numbers.
            properties.put("ProductId", productID);

            properties.put("ProductName", productName);

            properties.put("ProductPrice", productPrice);

            properties.put("QualityPoint", qualityPoint);

            properties.put("PricePoint", pricePoint);

            properties.put("DescPoint", descPoint);

            getInstance(context).track("CommentProduct", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跟踪分享佣金商品
     *
     * @param productId       商品ID
     * @param productName     商品名称
     * @param productType     商品类型
     * @param productCategory 商品类别 ^用数组表示，元素为字符串
     * @param productPrice    商品价格
     * @param shareMethod     分享方式
     */
    public static void trackShareCommissionProduct(Context context, String productId, String productName, String productType, ArrayList<String> productCategory, double productPrice, String shareMethod) {
        if (!ENABLED) return;
        try {
            JSONObject properties = new JSONObject();
            JSONArray jsonarray = null;

            if (productCategory.size() != 0) {
                jsonarray = new JSONArray();
                for (int i = 0; i < productCategory.size(); i++) {
                    jsonarray.put(productCategory.get(i));
                }
            }

            if (jsonarray != null) {
                properties.put("ProductCategory", jsonarray);
            }

            properties.put("ProductId", productId);
            properties.put("ProductName", productName);
            properties.put("ProductType", productType);
            properties.put("ProductPrice", productPrice);
            properties.put("ShareMethod", shareMethod);

            getInstance(context).track("ShareCommissionProduct", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to `trackContactService`, so the recorded event name is ContactService.
     */
    public static void trackCustomerService(Context context, String enter) {
        trackContactService(context, enter);
    }

    /**
     * 跟踪联系客服事件
     *
     * @param enter   平台页面的名称
     */
    public static void trackContactService(Context context, String enter) {
        if (!ENABLED) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("Enter", enter);
            getInstance(context).track("ContactService", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跟踪分享事件
     *
     * @param shareType 分享方式
     */
    public static void trackShare(Context context, String shareType) {
        if (!ENABLED) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("ShareType", shareType);
            getInstance(context).track("Share", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * DCM事件
     *
     * @param numbers  组件编号
     * @param mdSort   版本号
     */
    public static void trackDcm(Context context, String numbers, int mdSort) {
        if (!ENABLED) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("MdID", numbers);
            // Stored as a JSON number because `mdSort` is an int.
            properties.put("MdVersion", mdSort);
            getInstance(context).track("DCM", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 浏览买家首页
     */
    public static void trackViewHomePage(Context context) {
        if (!ENABLED) return;
        try {
            JSONObject properties = new JSONObject();
            getInstance(context).track("ViewHomePage", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 广告事件
     *
     * @param isEdm    是否RD
     * @param adsId    广告ID
     * @param adsName  广告名称
     */
    public static void trackAd(Context context, boolean isEdm, String adsId, String adsName) {
        if (!ENABLED) return;
        try {
            JSONObject properties = new JSONObject();
            properties.put("ClientType", "android");
            properties.put("AdName", adsName);
            properties.put("AdId", adsId);
            properties.put("IsRd", isEdm);
            // The user is fetched inside the try block here, so a lookup failure is swallowed and
            // the AD event is not sent. The user flag is converted to a string before being
            // stored.
            UserModel user = LoginService.getUserInfo(context);
            properties.put("IsNewMan", String.valueOf(user.getUser_flag()));
            getInstance(context).track("AD", properties);
            // Uses the first character of the id: `1203` is saved as the refer source, `203` is
            // not. An empty `adsId` makes `substring` throw after the event has already been
            // tracked; the exception is caught and nothing is saved.
            String edmEndCode = adsId.substring(0, 1);
            if (edmEndCode.equals("1")) {
                saveReferSource(adsId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveReferSource(String adsId) {
        // Overwrites any earlier value, so only the most recent qualifying ad id is kept.
        ConfigUtil.putString(REFER_SOURCE, adsId);
    }

    public static String getReferSource() {
        // Returns an empty string when the stored value counts as empty for `StringUtils.isEmpty`;
        // otherwise it reads the key a second time and returns that value.
        if (StringUtils.isEmpty(ConfigUtil.getString(REFER_SOURCE))) {
            return "";
        } else {
            return ConfigUtil.getString(REFER_SOURCE);
        }
    }

    /**
     * Looks up the SDK's shared instance on every call rather than caching it in this class.
     */
    private static SensorsDataAPI getInstance(Context context) {
        return SensorsDataAPI.sharedInstance(context);
    }

}
