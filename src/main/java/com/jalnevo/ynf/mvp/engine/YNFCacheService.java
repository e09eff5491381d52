/*
 * Lets a key-to-seconds map from YNFApplication.INSTANCE override a request's cache expiry.
 * checkCache finds the entry whose key equals urlData.getKey() and, when its value lies strictly
 * between 0 and 36000 seconds, sets that value as the expiry. In every other case the configured
 * expiry is left as it was. The map is re-read into the static field on each call.
 */
package com.jalnevo.ynf.mvp.engine;

import android.text.TextUtils;

import com.component.common.log.Logger;
import com.component.infrastructure.config.UrlData;
import com.jalnevo.ynf.base.YNFApplication;

import java.util.Map;

/**
 * 设置缓存
 */
public class YNFCacheService {

    private static final String TAG = "YNFCacheService";

    private static Map<String,Long> cacheTimeModel;

    public static void checkCache(UrlData urlData) {
        try {
            if (urlData == null) {
                return;
            }

            // Before the application object exists there is no map, so the expiry stays unchanged.
            if (YNFApplication.INSTANCE == null) {
                return;
            }

            cacheTimeModel = YNFApplication.INSTANCE.getCacheTimeModel();
            if (cacheTimeModel != null && cacheTimeModel.size()>0) {
                for (Map.Entry<String, Long> urlDataEntry : cacheTimeModel.entrySet()) {
                    String key = urlDataEntry.getKey();
                    Long value = urlDataEntry.getValue();
                    if (TextUtils.equals(urlData.getKey(),key)) {
                        Logger.debug(TAG, Logger.getCallerInfo()+"Key = " + key
                                + ", Value = " + value);

                        // 10*60*60 = 36000 seconds, that is ten hours. A value of 600 sets a
                        // ten-minute expiry, while 0, a negative value or 36000 leaves the
                        // configured expiry in place.
                        if (value > 0 && value < 10*60*60) {
                            urlData.setExpires(value);//该值的单位为秒
                            return;
                        }
                        // Stops at the matching key whether or not its value was used.
                        break;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as unboxing a null value, is printed and leaves the expiry
            // unchanged.
            e.printStackTrace();
        }
    }
}
