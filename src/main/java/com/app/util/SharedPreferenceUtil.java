package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.component.common.log.Logger;
import com.jalnevo.ynf.data.AdDataModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 保存对象的本地常量 <br>
 * 功能:保存对象至本地
 */
public class SharedPreferenceUtil {

    private static final String logTag = "SharedPreferenceUtil";

    public static final String appThemePrefsName = "com.yujiahui.ynf.apptheme";
    public static final String envConfigPrefsName = "com.yujiahui.ynf.envoonf";
    public static final String isFirstInviteKey = "is_first_invite";
    public static final String isFirstFaceKey = "is_first_face";
    public static final String isFirstCommissionKey = "is_first_commission";
    public static final String isFirstRequestPermissionKey = "is_first_request_permission";
    public static final String userDataPrefsName = "com.yujiahui.ynf.user.byjson_20181029";

    /**
     * Joins a prefix to a field name in object keys. getObjectWithPrefix uses the same "_"
     * literal, so both must change together.
     */
    private static final String keySeparator = "_";
    /**
     * getPrefInt returns this for an empty key or a missing entry, and getPrefLong uses it as the
     * missing default. It is also the count default for lists, so a list that was never written
     * makes the read loops run zero times.
     */
    public static final int defaultValue = -1;

    /**
     * Returns "" for an empty key, a null context or a key that isn't stored. Callers therefore
     * can't tell an absent value from a stored empty string.
     */
    public static String getPrefString(Context mContext, String prefsName, String key) {
        if (StringUtils.isEmpty(key)) {
            return "";
        }
        if (mContext == null) return "";
        SharedPreferences pref = mContext.getSharedPreferences(prefsName, 0);
        return pref.getString(key, "");
    }

    /**
     * An empty key yields true, while a missing stored key yields false. There is no context null
     * check here, so mContext must be non-null.
     */
    public static boolean getPrefBoolean(Context mContext, String prefsName, String key) {
        if (StringUtils.isEmpty(key)) {
            return true;
        }
        SharedPreferences pref = mContext.getSharedPreferences(prefsName, 0);
        return pref.getBoolean(key, false);
    }

    /**
     * Both an empty key and a missing entry give defaultValue (-1).
     */
    public static int getPrefInt(Context mContext, String prefsName, String key) {
        if (StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        SharedPreferences pref = mContext.getSharedPreferences(prefsName, 0);
        return pref.getInt(key, defaultValue);
    }

    /**
     * An empty key returns 0, but a missing entry returns defaultValue widened to long, i.e. -1L.
     * A caller testing for "unset" must check for both.
     */
    public static long getPrefLong(Context mContext, String prefsName, String key) {
        if (StringUtils.isEmpty(key)) {
            return 0l;
        }
        SharedPreferences pref = mContext.getSharedPreferences(prefsName, 0);
        return pref.getLong(key, defaultValue);
    }

    /**
     * Picks the Editor method from the runtime type of value: String, Integer, Boolean or Long. A
     * null value writes and commits nothing and leaves any old entry in place. Any other type, a
     * Float say, commits an edit with no changes.
     */
    public static synchronized void putPref(Context mContext, String prefsName, String key, Object value) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences pref = mContext.getSharedPreferences(prefsName, 0);
        Editor editor = pref.edit();
        if (value != null) {
            if (value instanceof String) {
                editor.putString(key, String.valueOf(value));
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            }
            editor.commit();
        }
    }

    /**
     * Deletes one key and commits. An empty key is ignored.
     */
    public static synchronized void removePref(Context mContext, String prefsName, String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences pref = mContext.getSharedPreferences(prefsName,
                0);
        Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();

    }

    /**
     * getString and getPref are both plain aliases of getPrefString, with the same empty-string
     * defaults.
     */
    public static String getString(Context mContext, String prefsName, String key) {
        return getPrefString(mContext, prefsName, key);
    }

    public static String getPref(Context mContext, String prefsName, String key) {
        return getPrefString(mContext, prefsName, key);
    }

    public static boolean getBoolean(Context mContext, String prefsName, String key) {
        return getPrefBoolean(mContext, prefsName, key);
    }

    public static long getLong(Context mContext, String prefsName, String key) {
        return getPrefLong(mContext, prefsName, key);
    }

    /**
     * The long is boxed to Long, so putPref stores it with putLong. putObject(..., long) below
     * does the same.
     */
    public static void putValue(Context mContext, String prefsName, String key, long value) {
        putPref(mContext, prefsName, key, value);
    }

    /**
     * Boxed to Boolean and stored with putBoolean. putBooleanPref behaves identically.
     */
    public static void setPrefValue(Context mContext, String prefsName, String key, boolean value) {
        putPref(mContext, prefsName, key, value);
    }

    public static void putBooleanPref(Context mContext, String prefsName, String key, boolean value) {
        putPref(mContext, prefsName, key, value);
    }

    public static void putObject(Context mContext, String prefsName, String key, long value) {
        putPref(mContext, prefsName, key, value);
    }

    public static void remove(Context mContext, String prefsName, String key) {
        removePref(mContext, prefsName, key);
    }

    /**
     * Does nothing unless context, prefsName and object are all set. The null prefix means fields
     * are stored under their bare names, so a field userId becomes the key "userId".
     */
    public static synchronized void putObject(Context context, String prefsName, Object object) {
        if (context != null && !TextUtils.isEmpty(prefsName) && object != null)
            putObjectWithPrefix(context, prefsName, object, null);
    }

    /**
     * Despite the object-style name, this overload only stores one String value under key via
     * putPref.
     */
    public static synchronized void putObjectWithPrefix(Context context, String prefsName, String key, String value) {
        putPref(context, prefsName, key, value);
    }

    /**
     * Turns prefix into a key prefix: "user" becomes "user_", while null or "" becomes "" so field
     * names are used unchanged.
     */
    private static synchronized void putObjectWithPrefix(Context context, String prefsName, Object object, String prefix) {
        SharedPreferences sp = null;
        Editor ed = null;
        String objectName = prefix;
        if (objectName != null && objectName.length() > 0) {
            objectName += keySeparator;
        } else {
            objectName = "";
        }
        sp = context.getSharedPreferences(prefsName, 0);
        ed = sp.edit();
        putFields(context, object, objectName, ed);
    }

    // Writes every declared field of o under the key objectName + field name, then commits
    private static void putFields(Context context, Object o, String objectName, Editor ed) {
        // getDeclaredFields returns this class's own fields, static ones included, but no
        // inherited ones, so superclass state is not saved.
        Field[] fields = o.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Needed to read private fields. Without it, get throws IllegalAccessException, which
            // is only logged, and the field is skipped.
            field.setAccessible(true);
            try {
                if (field.getName() == null) {
                    continue;
                }
                // A null field removes its key, so a later read gets the type default rather than
                // a stale value.
                if (field.get(o) == null) {
                    ed.remove(objectName + field.getName());
                } else {
                    // Types are matched by Class.toString, which gives "class java.lang.String"
                    // for reference types and bare names such as "int" for primitives, so a
                    // wrapper and its primitive share a branch. Fields of any other type, such as
                    // a List or a nested object, are silently skipped.
                    if (field.getType().toString().equals("class java.lang.String")) {
                        ed.putString(objectName + field.getName(), field.get(o).toString());
                    } else if (field.getType().toString().equals("class java.lang.Integer")
                            || field.getType().toString().equals("int")) {
                        // Values go through toString and then a parse, e.g. Integer 42 becomes
                        // "42" and then 42.
                        ed.putInt(objectName + field.getName(), Integer.parseInt(field.get(o).toString()));
                    } else if (field.getType().toString().equals("class java.lang.Boolean")
                            || field.getType().toString().equals("boolean")) {
                        ed.putBoolean(objectName + field.getName(), Boolean.parseBoolean(field.get(o).toString()));
                    } else if (field.getType().toString().equals("class java.lang.Long")
                            || field.getType().toString().equals("long")) {
                        ed.putLong(objectName + field.getName(), Long.parseLong(field.get(o).toString()));
                    } else if (field.getType().toString().equals("class java.lang.Double")
                            || field.getType().toString().equals("class java.lang.Float")
                            || field.getType().toString().equals("double")
                            || field.getType().toString().equals("float")) {
                        // Doubles are stored as floats, so precision beyond float is lost:
                        // 0.1234567890123 comes back near 0.12345679.
                        ed.putFloat(objectName + field.getName(), Float.parseFloat(field.get(o).toString()));
                    }
                }
            } catch (NumberFormatException e) {
                // Each failing field is logged and the loop goes on, so one bad field doesn't stop
                // the others from being saved.
                LogUtil.logError(context, logTag, e);
            } catch (IllegalArgumentException e) {
                LogUtil.logError(context, logTag, e);
            } catch (IllegalAccessException e) {
                LogUtil.logError(context, logTag, e);
            }
        }
        // One commit after the loop writes all of this object's fields together.
        ed.commit();
    }

    /**
     * Reads fields under their bare names, matching what putObject(context, prefsName, object)
     * writes.
     */
    public static Object getObject(Context context, String objectName, Class<?> cls) {
        return getObjectWithPrefix(context, objectName, cls, null);
    }

    /**
     * Creates cls with its no-arg constructor, then fills each declared field from preName using
     * the key prefix + "_" + field name. Missing keys give defaults: "" for String, -1 for int and
     * long, false for boolean and -1.0 for float and double. Any exception ends the loop. If it
     * comes from newInstance the result is null; otherwise a partly filled object is returned.
     */
    public static Object getObjectWithPrefix(Context context, String preName, Class<?> cls, String prefix) {
        Object object = null;
        try {
            String objectName = "";
            if (prefix != null && prefix.length() > 0) {
                // This is the same separator as keySeparator. With prefix "com.yujiahui.ynf.ad0",
                // keys become "com.yujiahui.ynf.ad0_" + field name, as putAdList writes them.
                objectName = prefix + "_";
            }
            object = cls.newInstance();
            SharedPreferences sp = context.getSharedPreferences(preName, 0);
            for (Field field : cls.getDeclaredFields()) {
                field.setAccessible(true);
                Class<?> fieldClass = field.getType();
                Object fo;
                // If the stored value has a different type from the field, the typed getter throws
                // ClassCastException. That exception is caught below and stops all remaining
                // fields.
                if (fieldClass.toString().equals("class java.lang.String")) {
                    fo = String.class.getConstructor(String.class)
                            .newInstance(sp.getString(objectName + field.getName(), ""));
                } else if (fieldClass.toString().equals("class java.lang.Integer")
                        || fieldClass.toString().equals("int")) {
                    fo = Integer.class.getConstructor(String.class)
                            .newInstance("" + sp.getInt(objectName + field.getName(), -1));
                } else if (fieldClass.toString().equals("class java.lang.Boolean")
                        || fieldClass.toString().equals("boolean")) {
                    fo = Boolean.class.getConstructor(String.class)
                            .newInstance("" + sp.getBoolean(objectName + field.getName(), false));
                } else if (fieldClass.toString().equals("class java.lang.Long")
                        || fieldClass.toString().equals("long")) {
                    fo = Long.class.getConstructor(String.class)
                            .newInstance("" + sp.getLong(objectName + field.getName(), -1L));
                } else if (fieldClass.toString().equals("class java.lang.Float")
                        || fieldClass.toString().equals("float")) {
                    fo = Float.class.getConstructor(String.class)
                            .newInstance("" + sp.getFloat(objectName + field.getName(), -1.0F));
                } else if (fieldClass.toString().equals("class java.lang.Double")
                        || fieldClass.toString().equals("double")) {
                    // Doubles are read with getFloat because putFields writes them with putFloat.
                    fo = Double.class.getConstructor(String.class)
                            .newInstance("" + sp.getFloat(objectName + field.getName(), -1.0F));
                } else {
                    // Fields of unsupported types keep whatever the constructor set.
                    fo = null;
                }
                // Fields whose modifier string ends in "final", such as "private final" or
                // "private static final", are left as constructed.
                if (fo != null && (Modifier.toString(field.getModifiers()) == null
                        || !Modifier.toString(field.getModifiers()).endsWith("final"))) {
                    field.set(object, fo);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(context, logTag, e);
            Logger.error(logTag, Logger.currentMethod(), e);
            Logger.debug(logTag, Logger.currentMethod() + "object:" + object);
        }
        return object;
    }

    /**
     * Removes every entry in the file, not just one object's keys.
     */
    public static void clearPrefs(Context context, String prefsName) {
        Logger.debug(logTag, Logger.currentMethod());
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        Editor ed = sp.edit();
        ed.clear();
        ed.commit();
    }


    /**
     * Scans all keys, removes those starting with prefix and commits once. An empty prefix matches
     * every key, and a null prefix throws NullPointerException from startsWith.
     */
    public static void removePrefsWithPrefix(Context context, String prefsName, String prefix) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        Editor ed = sp.edit();
        Map<String, ?> allContents = sp.getAll();
        Set<? extends Map.Entry<String, ?>> entrys = allContents.entrySet();
        for (Map.Entry<String, ?> entry : entrys) {
            if (entry.getKey().startsWith(prefix)) {
                ed.remove(entry.getKey());
            }
        }
        ed.commit();
    }

    /**
     * 保存搜索历史
     *
     * @param searchhistory 搜索内容集合
     */
    public static synchronized void putStringList(Context context, String prefsName, String key, List<String> searchhistory) {
        // Writes entries key+"1" through key+"n" and the count under the fixed key "historysize".
        // For example, key "searchhistory" with [a, b] gives searchhistory1=a, searchhistory2=b
        // and historysize=2. A null list throws NullPointerException at size().
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(prefsName, 0);
        Editor editor = pref.edit();
        if (searchhistory.size() > 0) {
            for (int i = 0; i < searchhistory.size(); i++) {
                editor.putString(key + (i + 1), searchhistory.get(i));
            }
            // Entries past the new size, left from an earlier and longer list, stay stored.
            // Readers stop at historysize, so they are not returned.
            editor.putInt("historysize", searchhistory.size());
            editor.commit();
        } else {
            // An empty list wipes the whole preferences file, including keys unrelated to this
            // list.
            SharedPreferenceUtil.clearPrefs(context, prefsName);
        }
    }

    /**
     * saveList, getList and clear forward unchanged to putStringList, getStringList and
     * clearPrefs.
     */
    public static void saveList(Context context, String prefsName, String key, ArrayList<String> list) {
        putStringList(context, prefsName, key, list);
    }

    public static List<String> getList(Context context, String prefsName) {
        return getStringList(context, prefsName);
    }

    public static void clear(Context context, String prefsName) {
        clearPrefs(context, prefsName);
    }

    /**
     * 获取搜索历史
     */
    public static List<String> getStringList(Context context, String prefsName) {
        // Always returns a list, which is empty when prefsName is empty or nothing was saved.
        List<String> mlist = new ArrayList<String>();
        if (StringUtils.isEmpty(prefsName)) {
            return mlist;
        }
        SharedPreferences pref = context.getSharedPreferences(prefsName, 0);
        //获取搜索历史的数量
        int count = pref.getInt("historysize", defaultValue);
        // A missing count reads as -1, so the loop body never runs.
        for (int n = 0; n < count; n++) {
            // The key prefix is fixed as "searchhistory", so only lists that putStringList saved
            // with that key are read back. Empty entries are dropped.
            String value = pref.getString("searchhistory" + (n + 1), "");
            if (!StringUtils.isEmpty(value)) {
                mlist.add(value);
            }
        }
        return mlist;
    }

    /**
     * putAdList and getAdList use adPrefsName as a key prefix inside the ad list file, not as a
     * file name. ad_list_size is the count key.
     */
    public static final String adPrefsName = "com.yujiahui.ynf.ad";
    public static final String adListPrefsName = "com.yujiahui.ynf.ad.list";
    public static final String ad_list_size = "ad_list_size";

    /**
     * key is checked for emptiness only, and entries are named by index instead. putFields
     * flattens ad i with the prefix adPrefsName + i + "_", so ad 0's fields land under
     * "com.yujiahui.ynf.ad0_" + field name.
     */
    public static void putAdList(Context context, String prefsName, String key, List<AdDataModel> list) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(prefsName, 0);
        Editor editor = pref.edit();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // putFields commits the shared editor after each ad. The count is put only after
                // the loop and committed last.
                putFields(context, list.get(i), adPrefsName + i + keySeparator, editor);
            }
            editor.putInt(ad_list_size, list.size());
            editor.commit();
        } else {
            // As in putStringList, an empty list clears the whole file.
            SharedPreferenceUtil.clearPrefs(context, prefsName);
        }
    }

    public static List<AdDataModel> getAdList(Context context, String prefsName) {
        // Returns null, not an empty list, when prefsName is empty or no count above zero is
        // stored, so callers must check for null.
        List<AdDataModel> list = null;
        if (StringUtils.isEmpty(prefsName)) {
            return list;
        }
        SharedPreferences pref = context.getSharedPreferences(prefsName, 0);
        int count = pref.getInt(ad_list_size, defaultValue);

        if (count > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // The prefix here lacks the trailing "_" that putAdList wrote, because
                // getObjectWithPrefix adds it, which yields the same keys.
                AdDataModel adModel = (AdDataModel) SharedPreferenceUtil.getObjectWithPrefix(context, prefsName, AdDataModel.class, adPrefsName + i);
                // Entries that failed to build or whose id isn't positive are dropped, so the
                // result can hold fewer than count ads.
                if (adModel != null && adModel.getId() > 0) {
                    list.add(adModel);
                }
            }
        }
        return list;
    }

    /**
     * appPrefsName and the key names after it are only constants. The methods above take file and
     * key names as arguments, so these constants take effect where callers pass them.
     */
    public static final String appPrefsName = "com.yujiahui.ynf.application";
    public static final String remindTimeKey = "RMMIND_TIME";//提醒时间
    public static final String guidanceCodeKey = "GUIDANCE_CODE";//导购员号
    public static final String isNewmanKey = "ISNEWMAN";//是否是新人购标识
    public static final String channelCodeKey = "CHANEL_CODE";//服务器渠道号
    public static final String homePicModelV520 = "HOME_PIC_MODEL_V520";
    public static final String homeCircleEntryModel = "HOME_CIRCLE_ENTRY_MODEL";
    public static final String homeHotHlvModel = "HOME_HOT_HLV_MODEL";
    public static final String homeHotHlvMoreModel = "HOME_HOT_HLV_MORE_MODEL";
    public static final String homeHotHlvGoodImageModel = "HOME_HOT_HLV_GOOD_IMAGE_MODEL";
    public static final String homeHotHlvGoodImageWatermarkModel = "HOME_HOT_HLV_GOOD_IMAGE_WATERMARK_MODEL";
    public static final String homePromotionModel = "HOME_PROMOTION_MODEL";
    public static final String homePromotionPagerModel = "HOME_PROMOTION_PAGER_MODEL";
    public static final String homeSubjectImageModel = "HOME_SUBJECT_IMAGE_MODEL";
    public static final String homeSubjectHlvModel = "HOME_SUBJECT_HLV_MODEL";
    public static final String homeSubjectHlvMoreModel = "HOME_SUBJECT_HLV_MORE_MODEL";
    public static final String homeSubjectHlvGoodImageModel = "HOME_SUBJECT_HLV_GOOD_IMAGE_MODEL";
    public static final String homeSubjectHlvGoodImageWatermarkModel = "HOME_SUBJECT_HLV_GOOD_IMAGE_WATERMARK_MODEL";
    public static final String homeGridGoodsImageModel = "HOME_GRID_GOODS_IMAGE_MODEL";
    public static final String homeGridGoodsImageWatermarkModel = "HOME_GRID_GOODS_IMAGE_WATERMARK_MODEL";
    public static final String classifyGridGoodsImageModel = "CLASSIFY_GRID_GOODS_IMAGE_MODEL";
    public static final String classifyGridGoodsImageWatermarkModel = "CLASSIFY_GRID_GOODS_IMAGE_WATERMARK_MODEL";
    public static final String classifySkinItemModel = "CLASSIFY_SKIN_ITEM_MODEL";
    public static final String classifyFacotherImageModel = "CLASSIFY_FACOTHER_IMAGE_MODEL";
    public static final String classifyFacialmaskImageModel = "CLASSIFY_FACIALMASK_IMAGE_MODEL";
    public static final String shoppingCartPromptDailogModel = "SHOPPING_CART_PROMPT_DAILOG_MODEL";
    public static final String shoppingCartPromptDialogGoodsIconModel = "SHOPPING_CART_PROMPT_DIALOG_GOODS_ICON_MODEL";
    public static final String moreClassifyGridGoodsImageModel = "MORE_CLASSIFY_GRID_GOODS_IMAGE_MODEL";
    public static final String moreClassifyGridGoodsImageWatermarkModel = "MORE_CLASSIFY_GRID_GOODS_IMAGE_WATERMARK_MODEL";
    public static final String allGoodsGridGoodsImageModel = "ALL_GOODS_GRID_GOODS_IMAGE_MODEL";
    public static final String allGoodsGridGoodsImageWatermarkModel = "ALL_GOODS_GRID_GOODS_IMAGE_WATERMARK_MODEL";
    public static final String cohereListImageModel = "COHERE_LIST_IMAGE_MODEL";
    public static final String medleyDetailImageModel = "MEDLEY_DETAIL_IMAGE_MODEL";
    public static final String goodsDetailImageModel = "GOODS_DETAIL_IMAGE_MODEL";
    public static final String goodsDetailImageWatermarkModel = "GOODS_DETAIL_IMAGE_WATERMARK_MODEL";
    public static final String goodsDetailImageRecommendModel = "GOODS_DETAIL_IMAGE_RECOMMEND_MODEL";
    public static final String recommendGoodsImageModel = "RECOMMEND_GOODS_IMAGE_MODEL";
    public static final String recommendGoodsItemHeightModel = "RECOMMEND_GOODS_ITEM_HEIGHT_MODEL";
    public static final String lotteryDetailImageModel = "LOTTERY_DETAIL_IMAGE_MODEL";
    public static final String lotteryDetailImageWatermarkModel = "LOTTERY_DETAIL_IMAGE_WATERMARK_MODEL";
    public static final String myOrderEvaluatePhotoModel = "MY_ORDER_EVALUATE_PHOTO_MODEL";
    public static final String myVipSpecialRightImageModel = "MY_VIP_SPECIAL_RIGHT_IMAGE_MODEL";
    public static final String myVipMoreRightImageModel = "MY_VIP_MORE_RIGHT_IMAGE_MODEL";
    public static final String myCouponItemValueModel = "MY_COUPON_ITEM_VALUE_MODEL";
    public static final String couponGoodsItemValueModel = "COUPON_GOODS_ITEM_VALUE_MODEL";
    public static final String selectCouponItemValueModel = "SELECT_COUPON_ITEM_VALUE_MODEL";
    public static final String notifyCouponPromptDailogModel = "NOTIFY_COUPON_PROMPT_DAILOG_MODEL";

    public static final String notifyCouponItemValueModel = "NOTIFY_COUPON_ITEM_VALUE_MODEL";

    public static final String faceGuidanceHeadImageModel = "FACE_GUIDANCE_HEAD_IMAGE_MODEL";
    public static final String faceGuidanceTextModel = "FACE_GUIDANCE_TEXT_MODEL";
    public static final String faceTakePhotoBottomModel = "FACE_TAKE_PHOTO_BOTTOM_MODEL";
    public static final String facePreviewBottomModel = "FACE_PREVIEW_BOTTOM_MODEL";
    public static final String isFirstFaceGuidance = "IS_FIRST_FACE_GUIDANCE";
    public static final String faceCoumputeFailBottomModel = "FACE_COUMPUTE_FAIL_BOTTOM_MODEL";
    public static final String faceCoumputeResultHeadImageModel = "FACE_COUMPUTE_RESULT_HEAD_IMAGE_MODEL";
    public static final String faceCoumputeResultTopModel = "FACE_COUMPUTE_RESULT_TOP_MODEL";
    public static final String faceComputeResultModel = "FACE_COMPUTE_RESULT_MODEL";

    /***首次赠送登录弹窗***/
    public static final String loginNewcomerGiftDlgModel = "LOGIN_NEWCOMER_GIFT_DLG_MODEL";
    public static final String loginNewcomerGiftTextModel = "LOGIN_NEWCOMER_GIFT_TEXT_MODEL";

    /***消息页***/
    //消息项默认图片
    public static final String messageCenterItemImagmeModel = "MESSAGE_CENTER_ITEM_IMAGME_MODEL";
    //是否去过消息中心标记
    public static final String haveToMsgCenter = "HAVE_TO_MSG_CENTER";

    public static final String postGoodsImageModel = "POST_GOODS_IMAGE_MODEL";
}
