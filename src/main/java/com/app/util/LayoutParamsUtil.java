/*
 * Computes pixel sizes for images, list items and dialogs, mostly as fractions of the screen's
 * short side or long side, and stores each one as a WidthHeightModel in shared preferences under a
 * fixed string key. Most getters follow one pattern: read the stored model, then either recompute
 * and overwrite it or return it unchanged. They recompute when the parsed
 * YNFApplication.localVersion is below the current version code or when either stored dimension is
 * -1. A second group of getters calls one of those and copies its result under another key, which
 * is never read back. The numbered init methods run getters only to fill the cache, and two
 * standalone helpers turn a ratio into a pixel height and dp into px without touching the cache.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.component.common.log.Logger;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.WidthHeightModel;

/**
 * 各界面图片及布局尺寸。尺寸按 key 缓存，版本号低于当前版本或缓存无效时重新计算并保存。
 *
 */
public class LayoutParamsUtil {
	/**
	 * Tag for the Logger calls; only calcHeightByRatio uses it.
	 */
	private static final String TAG = "LayoutParamsUtil";
	/**
	 * Read once, when the class is first initialised, from the application instance rather than
	 * from any caller's context. Because it is the short side, it stays the portrait width
	 * whatever the orientation at that moment. The field is public and non-final, so assigning it
	 * elsewhere changes later computations but not models already stored.
	 */
	public static int screenWidth = DeviceInfo.getScreenShortSide(YNFApplication.INSTANCE);
	/**
	 * The long side of the screen; only the face-guidance getters use it, for heights.
	 */
	public static int screenHeight = DeviceInfo.getScreenLongSide(YNFApplication.INSTANCE);

	/**
	 * 首页，默认广告图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomePicModel(Context context) {
		// Each getter has its own key, so every size is stored and invalidated independently; two
		// getters sharing a key would overwrite each other's model.
		String key = "HOME_PIC_MODEL_V520";
		WidthHeightModel result = new WidthHeightModel();
		// The stored model is cast to WidthHeightModel; the branch below decides whether it is
		// used or replaced.
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		// Integer.parseInt throws NumberFormatException when localVersion is not a decimal
		// integer, and that exception leaves this method. Because || short-circuits, an outdated
		// version recomputes without looking at the stored dimensions. Otherwise a width or height
		// of exactly -1 marks the stored model as unusable. This class never writes localVersion,
		// so while it stays below the version code every call recomputes and rewrites the model.
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1)
		{
			// Converting to double makes the ratio multiply in floating point. For screenWidth
			// 1080 the height is 1080 × 1.1481 = 1239.948, which the int cast truncates to 1239.
			double ww = LayoutParamsUtil.screenWidth;
			result.setWidth(LayoutParamsUtil.screenWidth);
			// 长宽比
			result.setHeight((int) (ww * 1.1481));
			// Persisting the new model lets the next call take the else branch, provided the
			// version condition no longer holds.
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			// The stored object is returned as it is. The key does not include the screen size, so
			// a model saved under another screenWidth is still returned until the version check or
			// a -1 dimension forces a recompute.
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 首页圈子入口
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeCircleEntryModel(Context context) {
		String key = "HOME_CIRCLE_ENTRY_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// The 26 dp total margin and three 30 dp gaps are removed, and the rest is shared
			// between four entries. If dip2px gives 78 and 90 px, then (1080 − 78 − 270) / 4f =
			// 183.
			result.setWidth((int) ((LayoutParamsUtil.screenWidth - DensityUtil.dip2px(context, 26)
					- DensityUtil.dip2px(context, 30) * 3) / 4f));
			// Height repeats the width expression exactly, so the entry is always square.
			result.setHeight((int) ((LayoutParamsUtil.screenWidth - DensityUtil.dip2px(context, 26)
					- DensityUtil.dip2px(context, 30) * 3) / 4f));
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 首页热购榜Item布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeHotHlvModel(Context context) {
		String key = "HOME_HOT_HLV_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		// Logs the version values and the stored dimensions before the check, which shows why a
		// recompute did or did not happen.
		LogUtil.log("lina----------","YNFApplication.localVersion===" + YNFApplication.localVersion + ",VersionCode" + DeviceInfo.getVersionCode(context)+
				",modelTemp.getWidth()" + modelTemp.getWidth() + ",modelTemp.getHeight()" + modelTemp.getHeight());
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context) || modelTemp.getWidth() == -1
				|| modelTemp.getHeight() == -1) {
			// Only the height is fixed here; the stored width is 0. Zero is not the -1 marker, so
			// this model passes the validity check on later calls.
			result.setWidth(0);
			// screenWidth * 3 is an int product, then divided as float. For 1080: 3240 / 10f =
			// 324.0, plus dip2px(65) (195 px at 3×) gives 519.
			result.setHeight((int) ((LayoutParamsUtil.screenWidth * 3 / 10f) + DensityUtil.dip2px(context,65)));
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 首页---热购榜---查看更多
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeHotHlvMoreModel(Context context) {
		String key = "HOME_HOT_HLV_MORE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// For 1080: 2160 / 7f = 308.57, truncated to 308.
			result.setWidth((int)(LayoutParamsUtil.screenWidth *2/7f ));
			// Height is the same 308 plus dip2px(60), so this tile is taller than the image
			// getters below that use 2/7.
			result.setHeight((int) (LayoutParamsUtil.screenWidth * 2 / 7f +DensityUtil.dip2px(context,60)));
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 首页--热购榜--优品==猜你喜欢 ---优品图宽
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeHotHlvGoodImageModel(Context context) {
		String key = "HOME_HOT_HLV_GOOD_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Square image: both sides are the same expression; 308 × 308 for a 1080 screen.
			result.setWidth((int) (LayoutParamsUtil.screenWidth * 2 / 7f ));
			result.setHeight((int) (LayoutParamsUtil.screenWidth * 2 / 7f));
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 推荐商品 Item布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getRecommendGoodsItemHeightModel(Context context) {
		String key = "RECOMMEND_GOODS_ITEM_HEIGHT_MODEL";
		WidthHeightModel newModel = new WidthHeightModel();
		WidthHeightModel oldModel = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| oldModel.getWidth() == -1 || oldModel.getHeight() == -1) {
			// Width 0 again means only the height is fixed; the -1 check still passes.
			newModel.setWidth(0);
			// For 1080: 1080 / 3f = 360, plus dip2px(65) (195 at 3×) gives 555.
			newModel.setHeight((int) ((LayoutParamsUtil.screenWidth * 1 / 3f) + DensityUtil.dip2px(context,65)));
			SharedPreferenceUtil.putObject(context, key, newModel);
		} else {
			newModel = oldModel;
		}
		return newModel;
	}

	/**
	 * 推荐商品 图宽高
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getRecommendGoodsImageModel(Context context) {
		String key = "RECOMMEND_GOODS_IMAGE_MODEL";
		WidthHeightModel newModel = new WidthHeightModel();
		WidthHeightModel oldModel = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| oldModel.getHeight() == -1 || oldModel.getWidth() == -1) {
			// A third of the screen in both directions; 360 × 360 for 1080.
			newModel.setWidth((int) (LayoutParamsUtil.screenWidth * 1 / 3f ));
			newModel.setHeight((int) (LayoutParamsUtil.screenWidth * 1 / 3f ));
			
			SharedPreferenceUtil.putObject(context, key, newModel);
		} else {
			newModel = oldModel;
		}
		return newModel;
	}

	/**
	 * 商品详情 推荐图宽高
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getGoodsDetailImageRecommendModel(Context context) {
		String key = "GOODS_DETAIL_IMAGE_RECOMMEND_MODEL";
		WidthHeightModel newModel = new WidthHeightModel();
		WidthHeightModel oldModel = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| oldModel.getHeight() == -1 || oldModel.getWidth() == -1) {
			// Not square: width is a third of the screen (360 for 1080), and height is 2/7 of it
			// (308).
			newModel.setWidth((int) (LayoutParamsUtil.screenWidth * 1 / 3f ));
			newModel.setHeight((int) (LayoutParamsUtil.screenWidth * 2 / 7f ));
			
			SharedPreferenceUtil.putObject(context, key, newModel);
		} else {
			newModel = oldModel;
		}
		return newModel;
	}

	/**
	 * 首页--热购榜--优品==猜你喜欢 ---右上角水印图宽
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeHotHlvGoodImageWatermarkModel(Context context) {
		String key = "HOME_HOT_HLV_GOOD_IMAGE_WATERMARK_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			 // 宽度高度相等
			result.setWidth((int) (LayoutParamsUtil.screenWidth * 2 / 35f  ));
			// Both sides are 2/35 of the width: 2160 / 35f = 61.71, truncated to 61 for a 1080
			// screen.
			result.setHeight((int) (LayoutParamsUtil.screenWidth * 2 / 35f   ));
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 首页品牌推广
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomePromotionModel(Context context) {
		String key = "HOME_PROMOTION_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// 定全屏
			result.setWidth(LayoutParamsUtil.screenWidth);
			// The double cast does not change the result because the value is already a
			// truncatable float: 4320 / 9f = 480 for 1080.
			result.setHeight((int) ((double) (LayoutParamsUtil.screenWidth * 4 / 9f)));
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 首页--品牌推广--头图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomePromotionPagerModel(Context context) {
		String key = "HOME_PROMOTION_PAGER_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// The width is truncated first: 7560 / 10f = 756 for 1080.
			int w = (int) (LayoutParamsUtil.screenWidth * 7 / 10f);
			// The height derives from the truncated w, not from screenWidth: 756 × 6 / 11f =
			// 412.36, giving 412.
			int h = (int) (w * 6 / 11f);
			
			result.setWidth(w);
			result.setHeight(h);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 首页 专题 图宽高
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeSubjectImageModel(Context context) {
		String key = "HOME_SUBJECT_IMAGE_MODEL";
		WidthHeightModel newModel = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Full screen width with a 2:1 aspect; 1080 × 540.
			newModel.setWidth( LayoutParamsUtil.screenWidth );
			// An odd width loses the half pixel: 1081 / 2f = 540.5, which becomes 540.
			newModel.setHeight( (int) (LayoutParamsUtil.screenWidth / 2f));
			
			SharedPreferenceUtil.putObject(context, key, newModel);
		} else {
			newModel = modelTemp;
		}
		return newModel;
	}

	/**
	 * 首页 专题 热育专区
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeSubjectHlvModel(Context context) {
		String key = "HOME_SUBJECT_HLV_MODEL";
		// Delegates entirely to getHomeHotHlvModel, so it shares that method's cache check and its
		// stored model.
		WidthHeightModel result = getHomeHotHlvModel(context);
		// The delegated result is written under this method's own key on every call; no code here
		// reads that key.
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 首页---热卖---查看更多
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeSubjectHlvMoreModel(Context context) {
		String key = "HOME_SUBJECT_HLV_MORE_MODEL";
		// Same size as the hot-list "more" tile; recomputation is decided by
		// getHomeHotHlvMoreModel's own key and version check.
		WidthHeightModel result = getHomeHotHlvMoreModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 首页 专题 热卖专区 商品图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeSubjectHlvGoodImageModel(Context context) {
		String key = "HOME_SUBJECT_HLV_GOOD_IMAGE_MODEL";
		// Reuses the square 2/7 image size from the hot list.
		WidthHeightModel result = getHomeHotHlvGoodImageModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 首页 专题 热卖专区 商品右上角新标
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeSubjectHlvGoodImageWatermarkModel(Context context) {
		String key = "HOME_SUBJECT_HLV_GOOD_IMAGE_WATERMARK_MODEL";
		// Reuses the 2/35 watermark size from the hot list.
		WidthHeightModel result = getHomeHotHlvGoodImageWatermarkModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 首页 联系我们 商品图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeGridGoodsImageModel(Context context) {
		String key = "HOME_GRID_GOODS_IMAGE_MODEL";
		WidthHeightModel newModel = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Two columns after removing 30 dp. If dip2px(30) is 90 px, (1080 − 90) / 2f = 495,
			// which is used for both sides.
			int width = (int) ((LayoutParamsUtil.screenWidth - DensityUtil.dip2px(context, 30)) / 2f);
			newModel.setWidth(width);
			newModel.setHeight(width);
			SharedPreferenceUtil.putObject(context, key, newModel);
		} else {
			newModel = modelTemp;
		}
		return newModel;
	}

	/**
	 * 首页 联系我们 商品右上角新标
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getHomeGridGoodsImageWatermarkModel(Context context) {
		String key = "HOME_GRID_GOODS_IMAGE_WATERMARK_MODEL";
		WidthHeightModel newModel = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Same margin but a tenth: 990 / 10f = 99 px square for the example above, so the
			// badge stays a fifth of a grid image.
			int width = (int) ((LayoutParamsUtil.screenWidth - DensityUtil.dip2px(context, 30)) / 10f);
			newModel.setWidth(width);
			newModel.setHeight(width);
			SharedPreferenceUtil.putObject(context, key, newModel);
		} else {
			newModel = modelTemp;
		}
		return newModel;
	}

	/**
	 * 分类 商品图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getClassifyGridGoodsImageModel(Context context) {
		String key = "CLASSIFY_GRID_GOODS_IMAGE_MODEL";
		// Classification grid images take the home grid size; the home key's state decides when it
		// is recomputed.
		WidthHeightModel result = getHomeGridGoodsImageModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 分类 面膜分类图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getClassifyFacialmaskImageModel(Context context) {
		String key = "CLASSIFY_FACIALMASK_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Both sides scale with the width only. For 1080: 78840 / 211f = 373.65 becomes 373
			// for the width, and 152280 / 211f = 721.71 becomes 721 for the height.
			int w = (int) (LayoutParamsUtil.screenWidth * 73 / 211f);
			int h = (int) (LayoutParamsUtil.screenWidth * 141 / 211f);
			result.setWidth(w);
			result.setHeight(h);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 分类 其他分类图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getClassifyFacotherImageModel(Context context) {
		String key = "CLASSIFY_FACOTHER_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// For 1080: 46440 / 211f becomes 220 for the width, and 61560 / 211f = 291.75 becomes
			// 291 for the height.
			int w = (int) (LayoutParamsUtil.screenWidth * 43 / 211f);
			int h = (int) (LayoutParamsUtil.screenWidth * 57 / 211f);
			result.setWidth(w);
			result.setHeight(h);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 分类 商品右上角新标
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getClassifyGridGoodsImageWatermarkModel(Context context) {
		String key = "CLASSIFY_GRID_GOODS_IMAGE_WATERMARK_MODEL";
		// Shares the home grid watermark size.
		WidthHeightModel result = getHomeGridGoodsImageWatermarkModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 分类 各项护肤 热销商品
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getClassifySkinItemModel(Context context) {
		String key = "CLASSIFY_SKIN_ITEM_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getWidth() == -1 || modelTemp.getHeight() == -1)
		{
			// Asks DeviceInfo for the short side on every recompute instead of using screenWidth.
			// The division is integer, so with dip2px(34) = 102, (1080 − 102) / 2 = 489.
			int width = (DeviceInfo.getScreenShortSide(context) - DensityUtil.dip2px(context, 34)) / 2;
			result.setWidth(width);
			// 489 × 9f / 20f = 220.05, which becomes 220.
			result.setHeight((int) (width * 9f / 20f));
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 购物车 提示弹框 布局
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getShoppingCartPromptDialogModel(Context context) {
		String key = "SHOPPING_CART_PROMPT_DAILOG_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getWidth() == -1 || modelTemp.getHeight() == -1)
		{
			// Dialog width is 90% of the screen (972 for 1080); height 0 is stored, which still
			// passes the -1 check.
			result.setWidth((int) (LayoutParamsUtil.screenWidth * 9 / 10f));
			result.setHeight(0);
			
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 购物车 提示弹框 商品图标
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getShoppingCartPromptDialogGoodsIconModel(Context context) {
		String key = "SHOPPING_CART_PROMPT_DIALOG_GOODS_ICON_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getWidth() == -1 || modelTemp.getHeight() == -1)
		{
			// The 45 and 5 subtracted are raw pixels, not dp, and every step is integer
			// arithmetic: 1080 × 9 / 10 = 972, minus 50 gives 922.
			int width = LayoutParamsUtil.screenWidth * 9 / 10 - 45 - 5;
			// 922 / 3 = 307 after integer truncation, used for both sides.
			int finalWidth = width / 3;
			result.setWidth(finalWidth);
			result.setHeight(finalWidth);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 更多分类 商品图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getMoreClassifyGridGoodsImageModel(Context context) {
		String key = "MORE_CLASSIFY_GRID_GOODS_IMAGE_MODEL";
		// Uses the home grid image size.
		WidthHeightModel result = getHomeGridGoodsImageModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 更多分类 商品右上角新标
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getMoreClassifyGridGoodsImageWatermarkModel(Context context) {
		String key = "MORE_CLASSIFY_GRID_GOODS_IMAGE_WATERMARK_MODEL";
		// Uses the home grid watermark size.
		WidthHeightModel result = getHomeGridGoodsImageWatermarkModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 全部商品 商品图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getAllGoodsGridGoodsImageModel(Context context) {
		String key = "ALL_GOODS_GRID_GOODS_IMAGE_MODEL";
		// Uses the home grid image size.
		WidthHeightModel result = getHomeGridGoodsImageModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 全部商品 商品右上角新标
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getAllGoodsGridGoodsImageWatermarkModel(Context context) {
		String key = "ALL_GOODS_GRID_GOODS_IMAGE_WATERMARK_MODEL";
		// Uses the home grid watermark size.
		WidthHeightModel result = getHomeGridGoodsImageWatermarkModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 品牌 分享图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getCohereListImageModel(Context context) {
		String key = "COHERE_LIST_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getWidth() == -1 || modelTemp.getHeight() == -1) {
			// The 10 dp goes through dip2px, but the 18 is raw pixels, and the division is
			// integer. With dip2px(10) = 30: (1080 − 30 − 18) / 2 = 516.
			int width = (LayoutParamsUtil.screenWidth - DensityUtil.dip2px(context, 10) - 18) / 2;
			// The computed value becomes the height; width stays 0.
			result.setHeight(width);
			result.setWidth(0);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 搭配详情 商品图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getMedleyDetailImageModel(Context context) {
		String key = "MEDLEY_DETAIL_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getWidth() == -1 || modelTemp.getHeight() == -1) {
			// Integer half of the width, so 1081 gives 540.
			int height = LayoutParamsUtil.screenWidth / 2;
			result.setWidth(LayoutParamsUtil.screenWidth);
			result.setHeight(height);
			
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 商品详情 商品图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getGoodsDetailImageModel(Context context) {
		String key = "GOODS_DETAIL_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Full width; height 0 is stored, which still passes the -1 check.
			result.setWidth(LayoutParamsUtil.screenWidth);
			result.setHeight(0);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 商品详情 商品右上角新标
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getGoodsDetailImageWatermarkModel(Context context) {
		String key = "GOODS_DETAIL_IMAGE_WATERMARK_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Integer fifth of the width, square; 216 × 216 for 1080.
			int width = LayoutParamsUtil.screenWidth / 5;
			result.setWidth(width);
			result.setHeight(width);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 奖品信息 商品图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getLotteryDetailImageModel(Context context) {
		String key = "LOTTERY_DETAIL_IMAGE_MODEL";
		// Same model as the goods-detail image; its key alone decides recomputation.
		WidthHeightModel result = getGoodsDetailImageModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 奖品信息 商品右上角新标
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getLotteryDetailImageWatermarkModel(Context context) {
		String key = "LOTTERY_DETAIL_IMAGE_WATERMARK_MODEL";
		// Same model as the goods-detail watermark.
		WidthHeightModel result = getGoodsDetailImageWatermarkModel(context);
		SharedPreferenceUtil.putObject(context, key, result);
		return result;
	}

	/**
	 * 我的订单 去评价 效果图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getMyOrderEvaluatePhotoModel(Context context) {
		String key = "MY_ORDER_EVALUATE_PHOTO_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// The width is split into three after removing 40 dp, then 2 dp is subtracted from
			// each item. If dip2px gives 120 and 6: (1080 − 120) / 3 − 6 = 314.
			int itemWidth = (LayoutParamsUtil.screenWidth - DensityUtil.dip2px(context, 40)) / 3 - DensityUtil.dip2px(context, 2);
			result.setWidth(itemWidth);
			result.setHeight(0);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 瑞金好货 图片布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getMyVipSpecialRightImageModel(Context context) {
		String key = "MY_VIP_SPECIAL_RIGHT_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Two 15 dp margins and three 30 dp gaps leave four squares. With 45 and 90 px per dp
			// call: (1080 − 90 − 270) / 4 = 180.
			int width = (LayoutParamsUtil.screenWidth - DensityUtil.dip2px(context, 15) * 2 - DensityUtil.dip2px(context, 30) * 3)
					/ 4;
			result.setWidth(width);
			result.setHeight(width);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 更多优惠 图片布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getMyVipMoreRightImageModel(Context context) {
		String key = "MY_VIP_MORE_RIGHT_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// There is no outer margin here, but each item loses a further 8 dp after the integer
			// division: (1080 − 270) / 4 = 202, minus 24 gives 178.
			int width = (LayoutParamsUtil.screenWidth - DensityUtil.dip2px(context, 30) * 3) / 4 - DensityUtil.dip2px(context, 8);
			result.setWidth(width);
			result.setHeight(width);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 我的折扣优惠券 价格布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getMyCouponItemValueModel(Context context) {
		String key = "MY_COUPON_ITEM_VALUE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Width is 30% of the screen (324 for 1080); height 0.
			result.setWidth((int) (LayoutParamsUtil.screenWidth * 3 / 10f));
			result.setHeight(0);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 日常用品优享券商品选择 商品图布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getCouponGoodsItemValueModel(Context context) {
		String key = "COUPON_GOODS_ITEM_VALUE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Same formula as the coupon value width but stored under a separate key.
			result.setWidth((int) (LayoutParamsUtil.screenWidth * 3 / 10f));
			result.setHeight(0);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 订单选择优惠券 价格布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getSelectCouponItemValueModel(Context context) {
		String key = "SELECT_COUPON_ITEM_VALUE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// (screenWidth * 16) / 135 is integer division done first. For 1080 that is 128,
			// leaving 952. Then 952 × 109 = 103768 / 360f = 288.24, which becomes 288.
			result.setWidth((int) ((LayoutParamsUtil.screenWidth - (LayoutParamsUtil.screenWidth * 16) / 135) * 109 / 360f));
			result.setHeight(0);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 会员优惠通知提示弹框
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getNotifyCouponPromptDialogModel(Context context) {
		String key = "NOTIFY_COUPON_PROMPT_DAILOG_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getWidth() == -1 || modelTemp.getHeight() == -1) {
			// 90% of the screen width for the dialog; height 0.
			result.setWidth((int) (LayoutParamsUtil.screenWidth * 9 / 10f));
			result.setHeight(0);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 会员优惠通知提示弹框 价格布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getNotifyCouponItemValueModel(Context context) {
		String key = "NOTIFY_COUPON_ITEM_VALUE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Entirely integer arithmetic: 1080 × 9 / 10 = 972. Minus dip2px(20) (60 at 3×) gives
			// 912, then 912 × 3 / 10 = 273, truncated.
			result.setWidth((LayoutParamsUtil.screenWidth * 9 / 10 - DensityUtil.dip2px(context, 20)) * 3 / 10);
			result.setHeight(0);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 美脸导引界面头像图 布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getFaceGuidanceHeadImageModel(Context context) {
		String key = "FACE_GUIDANCE_HEAD_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Height comes from the long side. For 1920: 34560 / 25f = 1382.4, which becomes 1382.
			int height = (int) ((double) (LayoutParamsUtil.screenHeight * 18 / 25f));
			result.setWidth(LayoutParamsUtil.screenWidth);
			result.setHeight(height);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 美脸导引界面 引导语 布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getFaceGuidanceTextModel(Context context) {
		String key = "FACE_GUIDANCE_TEXT_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Only this face getter takes its height from dp instead of a screen fraction.
			int height = DensityUtil.dip2px(context, 17);
			result.setWidth(LayoutParamsUtil.screenWidth);
			result.setHeight(height);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 美脸导引界面 拍照bottom 布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getFaceTakePhotoBottomModel(Context context) {
		String key = "FACE_TAKE_PHOTO_BOTTOM_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// 6/25 of the long side; for 1920: 11520 / 25f = 460.8, which becomes 460.
			int height = (int) ((double) (LayoutParamsUtil.screenHeight * 6 / 25f));
			result.setWidth(LayoutParamsUtil.screenWidth);
			result.setHeight(height);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 美脸导引界面 预览bottom 布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getFacePreviewBottomModel(Context context) {
		String key = "FACE_PREVIEW_BOTTOM_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Same formula as the take-photo bottom, but stored under its own key, so the two can
			// diverge only if one of them is recomputed with a different screenHeight.
			int height = (int) ((double) (LayoutParamsUtil.screenHeight * 6 / 25f));
			result.setWidth(LayoutParamsUtil.screenWidth);
			result.setHeight(height);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 美脸导引界面 计算失败bottom 布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getFaceComputeFailBottomModel(Context context) {
		String key = "FACE_COUMPUTE_FAIL_BOTTOM_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Same 6/25 height again, under its own key.
			int height = (int) ((double) (LayoutParamsUtil.screenHeight * 6 / 25f));
			result.setWidth(LayoutParamsUtil.screenWidth);
			result.setHeight(height);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 美脸导引界面 计算结果Head图 布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getFaceComputeResultHeadImageModel(Context context) {
		String key = "FACE_COUMPUTE_RESULT_HEAD_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Square at 3/10 of the width; 6480 / 20f = 324 for 1080.
			int w = (int) ((double) (LayoutParamsUtil.screenWidth * 6 / 20f));
			int h = (int) ((double) (LayoutParamsUtil.screenWidth * 6 / 20f));
			result.setWidth(w);
			result.setHeight(h);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 美脸导引界面 计算结果Top图 布局尺寸
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getFaceComputeResultTopModel(Context context) {
		String key = "FACE_COUMPUTE_RESULT_TOP_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Half of the long side; 960 for 1920.
			int height = (int) ((double) (LayoutParamsUtil.screenHeight / 2f));
			result.setWidth(LayoutParamsUtil.screenWidth);
			result.setHeight(height);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * Returns a dialog size equal to 86% of the screen width, with a height that keeps a 580:848
	 * aspect, using the same cache and version check as the getters above.
	 */
	public static WidthHeightModel getLoginNewcomerGiftDlgModel(Context context) {
		String key = "LOGIN_NEWCOMER_GIFT_DLG_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// Multiplying by 580 and dividing by 580f cancel, so the width is screenWidth × 0.86:
			// for 1080 that is 928.8, which becomes 928.
			int width = (int) ((((double) LayoutParamsUtil.screenWidth * 580) / 580f) * 0.86);
			// The inner int arithmetic truncates before scaling: 1080 × 848 / 580 = 1579, then
			// 1579 × 0.86 = 1357.94, which becomes 1357.
			int height = (int) (((double) (LayoutParamsUtil.screenWidth * 848 / 580)) * 0.86);
			result.setWidth(width);
			result.setHeight(height);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * Returns only a text width for the newcomer-gift dialog; the height is stored as 0.
	 */
	public static WidthHeightModel getLoginNewcomerGiftTextModel(Context context) {
		String key = "LOGIN_NEWCOMER_GIFT_TEXT_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			int height = 0;
			// Takes 380/580 of the 86% dialog width and then subtracts 20 dp, converted with the
			// application instance rather than the passed context. For 1080: 1080 × 0.86 × 380 /
			// 580 = 608.52, which becomes 608, minus 60 at 3× gives 548.
			int width = (int) ((double) LayoutParamsUtil.screenWidth * 0.86 * 380.0 / 580.0) - DensityUtil.dip2px(
					YNFApplication.INSTANCE, 20);
			result.setWidth(width);
			result.setHeight(height);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 我的消息 ItemImage *
	 */
	public static WidthHeightModel getMessageCenterItemImageModel(Context context) {
		String key = "MESSAGE_CENTER_ITEM_IMAGME_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// For 1080: 6480 / 7f = 925.7, which becomes 925.
			int width = (int) ((double) (LayoutParamsUtil.screenWidth * 6 / 7f));
			// 2160 / 5f = 432 for the height.
			int height = (int) ((double) (LayoutParamsUtil.screenWidth * 2 / 5f));
			result.setWidth(width);
			result.setHeight(height);
			
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	/**
	 * 立即晒单 商品图
	 * 
	 * @param context
	 * @return
	 */
	public static WidthHeightModel getPostGoodsImageModel(Context context) {
		String key = "POST_GOODS_IMAGE_MODEL";
		WidthHeightModel result = new WidthHeightModel();
		WidthHeightModel modelTemp = (WidthHeightModel) SharedPreferenceUtil.getObject(context, key,
				WidthHeightModel.class);
		if (Integer.parseInt(YNFApplication.localVersion) < DeviceInfo.getVersionCode(context)
				|| modelTemp.getHeight() == -1 || modelTemp.getWidth() == -1) {
			// An integer fifth of the width, minus twice the screen density truncated to int. With
			// density 3: 216 − 6 = 210, used for both sides.
			int itemWidth = LayoutParamsUtil.screenWidth / 5
					- (int) (2 * DeviceInfo.getScreenDensity(context));
			int itemHeight = itemWidth;
			result.setWidth(itemWidth);
			result.setHeight(itemHeight);
			SharedPreferenceUtil.putObject(context, key, result);
		} else {
			result = modelTemp;
		}
		return result;
	}

	//获取目标整形高度
	/**
	 * 启动时预先计算并缓存各处布局尺寸（home/Loading 依次调用 initFirstParams … initFortySixthParams），
	 * 按上面各 get…Model 的声明顺序逐个对应，最后一个计算其余的。
	 */
	public static void initFirstParams(Context context) {
		// Each init method runs its getter only for the caching side effect and discards the
		// returned model.
		getHomePicModel(context);
	}

	public static void initSecondParams(Context context) {
		getHomeCircleEntryModel(context);
	}

	public static void initThirdParams(Context context) {
		getHomeHotHlvModel(context);
	}

	public static void initFourthParams(Context context) {
		getHomeHotHlvMoreModel(context);
	}

	public static void initFifthParams(Context context) {
		getHomeHotHlvGoodImageModel(context);
	}

	public static void initSixthParams(Context context) {
		getRecommendGoodsItemHeightModel(context);
	}

	public static void initSeventhParams(Context context) {
		getRecommendGoodsImageModel(context);
	}

	public static void initEighthParams(Context context) {
		getGoodsDetailImageRecommendModel(context);
	}

	public static void initNinthParams(Context context) {
		getHomeHotHlvGoodImageWatermarkModel(context);
	}

	public static void initTenthParams(Context context) {
		getHomePromotionModel(context);
	}

	public static void initEleventhParams(Context context) {
		getHomePromotionPagerModel(context);
	}

	public static void initTwelfthParams(Context context) {
		getHomeSubjectImageModel(context);
	}

	public static void initThirteenthParams(Context context) {
		// This getter first runs getHomeHotHlvMoreModel itself, so the order of the init calls is
		// not needed for correct values.
		getHomeSubjectHlvModel(context);
	}

	public static void initFourteenthParams(Context context) {
		getHomeSubjectHlvMoreModel(context);
	}

	public static void initFifteenthParams(Context context) {
		getHomeSubjectHlvGoodImageModel(context);
	}

	public static void initSixteenthParams(Context context) {
		getHomeSubjectHlvGoodImageWatermarkModel(context);
	}

	public static void initSeventeenthParams(Context context) {
		getHomeGridGoodsImageModel(context);
	}

	public static void initEighteenthParams(Context context) {
		getHomeGridGoodsImageWatermarkModel(context);
	}

	public static void initNineteenthParams(Context context) {
		getClassifyGridGoodsImageModel(context);
	}

	public static void initTwentiethParams(Context context) {
		getClassifyFacialmaskImageModel(context);
	}

	public static void initTwentyFirstParams(Context context) {
		getClassifyFacotherImageModel(context);
	}

	public static void initTwentySecondParams(Context context) {
		getClassifyGridGoodsImageWatermarkModel(context);
	}

	public static void initTwentyThirdParams(Context context) {
		getClassifySkinItemModel(context);
	}

	public static void initTwentyFourthParams(Context context) {
		getShoppingCartPromptDialogModel(context);
	}

	public static void initTwentyFifthParams(Context context) {
		getShoppingCartPromptDialogGoodsIconModel(context);
	}

	public static void initTwentySixthParams(Context context) {
		getMoreClassifyGridGoodsImageModel(context);
	}

	public static void initTwentySeventhParams(Context context) {
		getMoreClassifyGridGoodsImageWatermarkModel(context);
	}

	public static void initTwentyEighthParams(Context context) {
		getAllGoodsGridGoodsImageModel(context);
	}

	public static void initTwentyNinthParams(Context context) {
		getAllGoodsGridGoodsImageWatermarkModel(context);
	}

	public static void initThirtiethParams(Context context) {
		getCohereListImageModel(context);
	}

	public static void initThirtyFirstParams(Context context) {
		getMedleyDetailImageModel(context);
	}

	public static void initThirtySecondParams(Context context) {
		getGoodsDetailImageModel(context);
	}

	public static void initThirtyThirdParams(Context context) {
		getGoodsDetailImageWatermarkModel(context);
	}

	public static void initThirtyFourthParams(Context context) {
		getLotteryDetailImageModel(context);
	}

	public static void initThirtyFifthParams(Context context) {
		getLotteryDetailImageWatermarkModel(context);
	}

	public static void initThirtySixthParams(Context context) {
		getMyOrderEvaluatePhotoModel(context);
	}

	public static void initThirtySeventhParams(Context context) {
		getMyVipSpecialRightImageModel(context);
	}

	public static void initThirtyEighthParams(Context context) {
		getMyVipMoreRightImageModel(context);
	}

	public static void initThirtyNinthParams(Context context) {
		getMyCouponItemValueModel(context);
	}

	public static void initFortiethParams(Context context) {
		getCouponGoodsItemValueModel(context);
	}

	public static void initFortyFirstParams(Context context) {
		getSelectCouponItemValueModel(context);
	}

	public static void initFortySecondParams(Context context) {
		getNotifyCouponPromptDialogModel(context);
	}

	public static void initFortyThirdParams(Context context) {
		getNotifyCouponItemValueModel(context);
	}

	public static void initFortyFourthParams(Context context) {
		getFaceGuidanceHeadImageModel(context);
	}

	public static void initFortyFifthParams(Context context) {
		getFaceGuidanceTextModel(context);
	}

	public static void initFortySixthParams(Context context) {
		// The last init method fills the remaining nine keys in a single call, in declaration
		// order.
		getFaceTakePhotoBottomModel(context);
		getFacePreviewBottomModel(context);
		getFaceComputeFailBottomModel(context);
		getFaceComputeResultHeadImageModel(context);
		getFaceComputeResultTopModel(context);
		getLoginNewcomerGiftDlgModel(context);
		getLoginNewcomerGiftTextModel(context);
		getMessageCenterItemImageModel(context);
		getPostGoodsImageModel(context);
	}

	/**
	 * Returns a pixel height for content of the given width-to-height ratio stretched across the
	 * activity's current window width; no value is cached.
	 */
	public static int calcHeightByRatio(Activity mActivity,int ratioWidth,int ratioHeight){
		//获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		// These metrics reflect the current orientation, unlike screenWidth, which is fixed to the
		// short side. In landscape the result is therefore based on the long side.
		Display mDisplay = mActivity.getWindowManager().getDefaultDisplay();
		mDisplay.getMetrics(dm);
		//获得屏幕宽高像素
		int winWidth = dm.widthPixels;
		int winHeight = dm.heightPixels;
		//获得屏幕密度
		float density = dm.density;
		//密度像素
		int densityDpi = dm.densityDpi;
		Logger.info(TAG,Logger.getCallerInfo() + "Screen Default Ratio: [" + winWidth + "x" + winHeight + "],density:"+density+",densityDpi:"+densityDpi);
		Logger.info(TAG,Logger.getCallerInfo() + "called with: widthRatio = [" + ratioWidth + "], heightRatio = [" + ratioHeight + "]");
		int returnHeight;
		try {
			// Rate is height over width. For example, a 750:400 ratio gives 0.5333.
			double rate = NumberUtils.divide(ratioHeight,ratioWidth);
			// With a window width of 1080, 0.5333 × 1080 gives 576 after the cast.
			returnHeight = (int)NumberUtils.multiply(rate,winWidth);
			Logger.info(TAG,Logger.getCallerInfo() + "dynamic Height:" + returnHeight);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG,Logger.getCallerInfo() ,e);
			// If NumberUtils throws, the caller gets ratioHeight back unchanged as a raw number,
			// not a scaled pixel value.
			returnHeight = ratioHeight;
		}
		Logger.info(TAG,Logger.getCallerInfo() + "returnHeight:" + returnHeight);
		return returnHeight;
	}
	//dp转px
	public static int dpToPx(Context context, float dp) {
		// Density comes from the context's resources on every call; nothing is cached.
		float scale = context.getResources().getDisplayMetrics().density;
		int px;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
		// 2.625 gives 26.75, which becomes 26. For negative dp the cast truncates toward zero, so
		// −1 dp at density 1 gives −0.5, which becomes 0.
		px = (int) (dp * scale + 0.5f);
		return px;
	}
}
