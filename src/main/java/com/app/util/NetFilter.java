/*
 * Keeps a per-URL request throttle and response cache in three preference files shared by every
 * instance through static fields. One file holds each URL's interval plus a concatenated list of
 * throttled URLs under NETFILTERURL, one holds when a response was last cached, and one holds the
 * cached response text. Callers register intervals with setSpaceTime, record results with
 * setCacheTime and setCacheData, and ask isNetFilterRequest before sending. Write operations on
 * addresses, orders or the cart go through cleanCacheWithUrl, which wipes cache times, cached data
 * and RemoteService's cache but leaves intervals in place.
 */
package com.app.util;

import android.app.Application;
import android.content.Context;

import com.component.common.log.Logger;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.mvp.engine.RemoteService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetFilter {
    public static String NETFILTERTIMEFILE = "net_filter_time_file";
    public static String NETFILTERCACHETIMEFILE = "net_filter_cache_time_file";
    public static String NETFILTERDATAFILE = "net_filter_data_file";
    public static String NETFILTERURL = "net_filter_url";
    public static String NETFILTEHOME = "net_filter_home";

    /**
     * Static, so the most recently constructed NetFilter rebinds these for all instances, and the
     * preference-backed methods need a constructor to have run at least once.
     */
    private static Context mContext;
    private static SharedPreferenceHelper sharedPreferencesUtilstime;
    private static SharedPreferenceHelper sharedPreferencesUtilsTimeCache;
    private static SharedPreferenceHelper sharedPreferencesUtilsDataCache;
    private static String TAG = "NetFilter";


    public NetFilter(Context context) {
        mContext = context;
        sharedPreferencesUtilstime = new SharedPreferenceHelper(mContext, NETFILTERTIMEFILE);
        sharedPreferencesUtilsTimeCache = new SharedPreferenceHelper(mContext,NETFILTERCACHETIMEFILE);
        sharedPreferencesUtilsDataCache = new SharedPreferenceHelper(mContext,NETFILTERDATAFILE);

    }

    //更新Js中屏蔽网络请求的缓存
    public void updateJsCache(String url, boolean useSpaceTime, long spaceTime, String fieldString) {
        Logger.debug(TAG,Logger.callerInfo());
        if (!StringUtils.isEmpty(url)) {
            // With no interval, the entry is invalidated instead: cache time 0 and empty data are
            // stored under url and fieldString joined without a separator, the same key
            // isNetFilterRequest reads, so its next check returns true.
            if (!useSpaceTime) {
                url += fieldString;
                sharedPreferencesUtilsTimeCache.putLong2(url,0L);
                sharedPreferencesUtilsDataCache.putString2(url,"");
            } else {
                // Otherwise the bare URL, without fieldString, gets spaceTime as its interval and
                // is added to the throttled list.
                setSpaceTime(url,spaceTime);
            }
        }
    }

    //判断是否拦截
    public boolean isNetFilterCache(String url){
        String spaceTimeDataURL = sharedPreferencesUtilstime.getString(NETFILTERURL,"");
        if(StringUtils.isEmpty(spaceTimeDataURL)){
            return false;
        }
        // Substring match against the concatenated list, so a URL contained inside any listed URL
        // also counts as filtered; an empty list filters nothing.
        return spaceTimeDataURL.contains(url);
    }

    //设置data中的拦截网络请求时间间隔
    public  void setSpaceTime(Map<String,Long> map){
        Logger.debug(TAG,Logger.callerInfo() + "called with: map = [" + map + "]");
        // The list is rebuilt from scratch, so URLs from earlier calls that are absent from this
        // map drop out of NETFILTERURL while their stored intervals remain.
        String spaceTimeDataURL = "";
        Set<Map.Entry<String, Long>> set = map.entrySet();
        Iterator<Map.Entry<String, Long>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            String url = entry.getKey();
            // Multiplied by 1000 to get milliseconds, the unit isNetFilterRequest compares
            // against; zero or negative entries are skipped.
            long time = entry.getValue() * 1000;
            if (time <= 0) {
                continue;
            }
            // Example: key "goods_list" with value 30 stores 30000 under PROTOCOL_MOBILE +
            // "/goods/list" and appends "&" plus that URL to the list.
            url = YNFApplication.PROTOCOL_MOBILE + "/" + url.replace("_", "/");
            sharedPreferencesUtilstime.putLong2(url,time);
            spaceTimeDataURL += "&" + url;
        }
        sharedPreferencesUtilstime.putString2(NETFILTERURL,spaceTimeDataURL);
    }

    //设置拦截网络请求的时间间隔
    public  void setSpaceTime(String url,long time){
        Logger.debug(TAG,Logger.callerInfo() + "called with: url = [" + url + "], interval = [" + time + "]");
        if (StringUtils.isEmpty(url)){
            return;
        }
        sharedPreferencesUtilstime.putLong2(url,time);
        // The interval is always overwritten, but the URL is appended to the list, with no
        // separator, only when the substring check does not already find it.
        if(!isNetFilterCache(url)){
            String spaceTimeDataURL = sharedPreferencesUtilstime.getString(NETFILTERURL,"");
            spaceTimeDataURL += url;
            sharedPreferencesUtilstime.putString2(NETFILTERURL,spaceTimeDataURL);
        }

    }
    //获取拦截网络请求的时间间隔
    public long getSpaceTime(String url){
        Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + url + "]");
        // 0 means no interval, which isNetFilterRequest treats as not throttled.
        return sharedPreferencesUtilstime.getLong(url,0L);
    }

    //设置拦截网络请求的缓存时间
    public void setCacheTime(String url, long spaceTime){
        Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + url + "], time = [" + spaceTime + "]");
        sharedPreferencesUtilsTimeCache.putLong2(url,spaceTime);
    }


    //获取拦截网络请求的缓存时间
    public long getCacheTime(String url){
        Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + url + "]");
        return sharedPreferencesUtilsTimeCache.getLong(url,0L);
    }


    //设置拦截网络请求缓存的data
    public void setCacheData(String url,String cacheData){
        Logger.debug(TAG,Logger.callerInfo() + "called with: url = [" + url + "], data = [" + cacheData + "]");
        sharedPreferencesUtilsDataCache.putString2(url,cacheData);
    }

    //获取拦截网络请求缓存的Data
    public String getCacheData(String url){
        Logger.debug(TAG,Logger.callerInfo() + "called with: url = [" + url + "]");
        return sharedPreferencesUtilsDataCache.getString(url, "");
    }

    //获取缓存key的url
    public  String getCacheUrl(String url,String fieldString){
        // Example: url "a/b" with fieldString "id=3" gives "a/b&id=3"; an empty fieldString
        // returns url unchanged.
        if(!StringUtils.isEmpty(fieldString)){
            return url + "&" + fieldString;
        }
        return url;
    }

    //check一下网络请求是不是最近刚拿过的数据
    public boolean isNetFilterRequest(String url,String fieldString) {
        // Returns true when the request should be sent. Example: interval 30000 ms and a cache
        // time set 10000 ms ago give 10000 < 30000, so false; after 30000 ms, or with cache time
        // 0, it returns true.
        long currentTime = System.currentTimeMillis();
        if (isNetFilterCache(url)) {
            long spaceTime = getSpaceTime(url);
            if(spaceTime > 0){
                long cacheTime = getCacheTime(url + fieldString);//缓存时间与url中的字段进行绑定
                if(cacheTime > 0 && currentTime -  cacheTime < spaceTime) {//有缓存时间并且缓存时间在请求时间内
                    return false;//就不处理
                }
            }
        }
        return true;
    }



    //对数据进行写操作之前,对缓存进行处理
    public void cleanCacheWithUrl(Application application,String url) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + url + "]");
        // A null url throws inside the try and is caught and logged, so nothing is cleared.
        try{
            // Every matching branch performs the same full wipe; any URL containing "order"
            // matches the second branch.
            if(url.contains("/userAddress/add") || url.contains("/userAddress/setDefaultAddress")
                    || url.contains("/userAddress/delete") || url.contains("/userAddress/update")){//修改地址相关
                cleanCacheAll();

            }else if (url.contains("/order/delete")  || url.contains("/order/cancel")
                    || url.contains("/order/create") || url.contains("/order/payable")
                    || url.contains("/comment/batch/multi") || url.contains("/order/update/received")
                    || url.contains("/order/refund/refundSubmit") || url.contains("/comment/batch/multi")
                    || url.contains("presaleOrder") || url.contains("order")) {//下单,改状态,评论相关,包括所有订单
                cleanCacheAll();

            } else if (url.contains("/cart/updateNumber") || url.contains("/cart/delete")
                    || url.contains("/cart/add")) {//购物车相关
                cleanCacheAll();
            }
        }catch (Exception e){
            e.printStackTrace(); Logger.error(TAG,Logger.callerInfo());
        }

    }

    public void cleanPersonDetailCache(){
    }

    //清除所有高速缓存信息
    public  void cleanCacheAll() {
        // Clears cache times and data but not the interval file, so throttling rules survive while
        // every URL's next isNetFilterRequest returns true.
        Logger.debug(TAG, Logger.callerInfo() + "clean all api cache !!!");
        RemoteService.getInstance().cleanAllCache();
        sharedPreferencesUtilsTimeCache.clearAll();
        sharedPreferencesUtilsDataCache.clearAll();

    }
    public static final int SHOPCACHECLEAN=1;//shop模块清除缓存
    public static final int ORDERCACHECLEAN=2;//order模块清除缓存
    public static final int ADDDRESSCACHECLEAN=3;//收货地址模块清除缓存
    public static final int ALLACHECLEAN=4;//所有模块清除缓存


}
