package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPInputStream;

/** Part of the backend stand-in: start, config modules, version, ads and home screens, analytics events. */
class StartApi {

    static void register(Server s) {
        Store st = s.store;

        // maintenance switch: code 500 + msg opens ServerRepair (home/Loading)
        s.on(r -> {
            if (st.maintenance) {
                throw new Server.Err(500, st.maintenanceMsg);
            }
            return null;
        }, "/api/app/service");

        s.on(r -> System.currentTimeMillis(), "/api/getServerDate");

        s.on(r -> {
            JSONObject o = new JSONObject(true);
            o.put("reqInterval", st.seed.getJSONObject("notifyAction").getString("reqInterval"));
            JSONObject clear = new JSONObject(true);
            clear.put("begin", String.valueOf(st.clearCacheBegin));
            clear.put("end", String.valueOf(st.clearCacheEnd));
            o.put("clearApiCache", clear);
            return o;
        }, "/api/app/notifyAction");

        // config modules newer than the versions the app has: {mdDictionary, mdAppTheme, mdAppEnvConf}
        s.on(r -> {
            JSONArray out = new JSONArray();
            JSONObject modules = st.seed.getJSONObject("modules");
            for (String name : modules.keySet()) {
                if (modules.getIntValue(name) > r.i(name, 0)) {
                    out.add(module(name, modules.getIntValue(name), st.base + "/static/conf/" + st.moduleFile(name)));
                }
            }
            return out;
        }, "/shop/appconf/getDataUrl");

        // offline H5 modules; the body maps module name to the version the app has
        s.on(r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.list("h5Plugins")) {
                JSONObject m = (JSONObject) o;
                int v = m.getIntValue("version");
                if (v > r.i(m.getString("name"), 0)) {
                    out.add(module(m.getString("name"), v, st.base + "/static/h5/" + m.getString("name") + "-" + v + ".zip"));
                }
            }
            return out;
        }, "/shop/appconf/getH5Plugins");

        // ReportResultDataModel, read by util/http/AppMessageHandler
        s.on(r -> {
            JSONObject o = new JSONObject(true);
            o.put("searchSlogan", st.seed.getString("searchSlogan"));
            o.put("shoppingCartSlogan", st.seed.getString("shoppingCartSlogan"));
            o.put("cacheTimeModel", st.seed.getJSONObject("cacheTime"));
            o.put("navigatiobars", navigationBars(st));
            o.put("associate_tb_msg", st.seed.getString("associate_tb_msg"));
            o.put("version", version(st, r.s("clientVersion").isEmpty() ? r.header("clientVersion") : r.s("clientVersion")));
            // YNFApplication reads ads[0] as the start ad and ads[1] as the register-page ad
            JSONArray ads = new JSONArray();
            ads.addAll(st.ads("loading"));
            ads.addAll(st.ads("register"));
            o.put("ads", ads);
            return o;
        }, "/shop/report/onstart");

        s.on(r -> null, "/shop/report/registration");

        // the Sensors Analytics SDK's flush: data_list is the base64 of the (gzip=1: gzipped) JSON array of events
        s.on(r -> {
            byte[] data = Base64.getDecoder().decode(r.s("data_list"));
            if ("1".equals(r.s("gzip"))) {
                data = Store.readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
            }
            for (Object e : JSON.parseArray(new String(data, StandardCharsets.UTF_8))) {
                st.events.add((JSONObject) e);
            }
            return null;
        }, "/sa");

        s.on(r -> version(st, r.s("clientVersion").isEmpty() ? r.header("clientVersion") : r.s("clientVersion")),
                "/shop/version");

        s.on(r -> {
            JSONObject v = version(st, r.header("clientVersion"));
            JSONObject result = new JSONObject(true);
            result.put("isNeedUpdate", v.getBooleanValue("needUpdate") ? "1" : "0");
            result.put("newVer", v.getString("version_Name"));
            JSONObject o = new JSONObject();
            o.put("result", result);
            return o;
        }, "/shop/personal/status");

        // a push payload: a coupon id gives the CouponsBaseModel, anything else is passed back as it is
        s.on(r -> {
            String data = r.s("data");
            JSONObject u = r.userOrNull();
            if (u != null) {
                for (JSONObject c : st.coupons(u)) {
                    if (c.getString("id").equals(data)) {
                        return c;
                    }
                }
            }
            return data;
        }, "/shop/pushmessage/getdetail");

        s.on(r -> {
            JSONObject u = r.userOrNull();
            JSONObject o = new JSONObject(true);
            o.put("creditRecived", false);
            o.put("isBecomeCommissionUser", u != null && u.getBooleanValue("commissionUser"));
            o.put("activityPopForAndorid", first(st.ads("popAndroid")));
            o.put("firstDownLoadPop", u == null ? first(st.ads("firstDownload")) : null);
            return o;
        }, "/shop/popWindow/getPop");

        // MobileHomeResponse (MVP home); the new-user ad only for visitors and users who never paid
        s.on(r -> {
            JSONObject u = r.userOrNull();
            JSONObject o = new JSONObject(true);
            JSONObject video = first(st.ads("homeVideo"));
            o.put("videoAD", video);
            JSONArray goodsOrAct = st.ads("homeGoodsOrAct");
            o.put("goodsOrActNum", goodsOrAct.size());
            o.put("topNavigateADs", st.ads("homeTop"));
            o.put("circularADs", st.ads("homeCircular"));
            o.put("goodsOrActADs", goodsOrAct);
            o.put("bottomActAds", st.ads("homeBottom"));
            o.put("newUserAd", u == null || u.getIntValue("user_flag") == 0 ? first(st.ads("homeNewUser")) : null);
            return o;
        }, "/shop/home/mobile");

        s.on(r -> st.ads("homeGoodsOrAct"), "/shop/home/getGoodsOrActAds");

        // HomeDataModel (legacy home)
        s.on(r -> {
            JSONObject o = new JSONObject(true);
            JSONObject act = new JSONObject(true);
            act.put("activityAreaDisplay", "0");
            act.put("activityInfoList", new JSONArray());
            o.put("activityInfo", act);
            o.put("creditRecived", false);
            o.put("ad1", st.ads("legacyAd1"));
            o.put("ad5", st.ads("legacyAd5"));
            List<JSONObject> bySales = new ArrayList<>(st.goods.values());
            bySales.sort(Comparator.comparingInt((JSONObject g) -> -g.getIntValue("sales_volume")));
            JSONArray def = new JSONArray();
            for (JSONObject g : bySales) {
                def.add(st.goodsBrief(g));
            }
            o.put("defaultGoodsList", def);
            JSONArray best = new JSONArray();
            for (Object c : st.list("categories")) {
                JSONObject cat = (JSONObject) c;
                JSONObject rank = new JSONObject(true);
                rank.put("id", cat.getString("id"));
                rank.put("name", cat.getString("cat_name"));
                JSONArray list = new JSONArray();
                for (JSONObject g : bySales) {
                    if (st.goodsInCategory(cat.getString("id")).contains(g)) {
                        list.add(st.goodsBrief(g));
                    }
                }
                rank.put("show_number", list.size());
                rank.put("goodsList", list);
                best.add(rank);
            }
            o.put("bestSellers", best);
            o.put("subjects", new JSONArray());
            return o;
        }, "/shop/home");
    }

    static JSONObject module(String name, int version, String url) {
        JSONObject m = new JSONObject(true);
        m.put("mdName", name);
        m.put("mdVersion", String.valueOf(version));
        m.put("mdUrl", url);
        return m;
    }

    static JSONObject first(JSONArray a) {
        return a.isEmpty() ? null : a.getJSONObject(0);
    }

    /** UpdateVersionModel for a client version given as a version code ("6050000") or a name ("6.5.0"). */
    static JSONObject version(Store st, String client) {
        JSONObject latest = st.seed.getJSONObject("version");
        boolean older;
        if (client == null || client.isEmpty()) {
            older = false;
        } else if (client.contains(".")) {
            older = compareNames(client, latest.getString("name")) < 0;
        } else {
            older = Long.parseLong(client.trim()) < latest.getLongValue("code");
        }
        JSONObject v = new JSONObject(true);
        v.put("needUpdate", older);
        v.put("description", latest.getString("description"));
        v.put("url", st.base + "/static/apk/ynf-" + latest.getString("name") + ".apk");
        v.put("last_version", latest.getString("code")); // More compares it with YNFApplication.localVersion, the version code
        v.put("forcibly", older && latest.getBooleanValue("forcibly"));
        v.put("version_Name", latest.getString("name"));
        return v;
    }

    static int compareNames(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "")) : 0,
                    i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** NavigatiobarModel list built from the theme's tab bar. */
    static JSONArray navigationBars(Store st) {
        JSONObject tabBar = st.seed.getJSONObject("theme").getJSONObject("themeRegion").getJSONObject("tabBar");
        JSONArray out = new JSONArray();
        int id = 0;
        for (String key : new String[]{"tabHome", "tabCategory", "tabActivity", "tabShoppingCart", "tabUserCenter"}) {
            JSONObject t = tabBar.getJSONObject(key);
            JSONObject n = new JSONObject(true);
            n.put("id", id++);
            n.put("bar_name", t.getString("text"));
            n.put("image", t.getString("imageUrl"));
            n.put("selected_image", t.getString("selectedImageUrl"));
            n.put("word_color", t.getString("textColor"));
            n.put("selected_word_color", t.getString("selectedTextColor"));
            n.put("url", "");
            out.add(n);
        }
        return out;
    }
}
