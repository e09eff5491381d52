/*
 * Reads the endpoint configuration from the url XML resource on first use and keeps it in a static
 * map keyed by each Node's Key attribute. Each later lookup is a map get. The method is
 * synchronized, so concurrent first callers wait and the parse runs once.
 */
package com.component.infrastructure.config;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.jalnevo.ynf.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 读取 res/xml/url.xml 的接口配置
 */
public class UrlDataParser {
    private static Map<String, UrlData> urlDataMap;

    public static synchronized UrlData getUrlData(Application application, String key) {
        // The parse is lazy and runs only once. If it fails, it throws before the map is assigned,
        // so the field stays null and the next call tries again.
        if (urlDataMap == null) {
            urlDataMap = parse(application);
        }
        // An unknown key returns null.
        return urlDataMap.get(key);
    }

    private static Map<String, UrlData> parse(Application application) {
        Map<String, UrlData> map = new HashMap<String, UrlData>();
        XmlResourceParser parser = application.getResources().getXml(R.xml.url);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only Node start tags become entries. All other elements and events are skipped.
                if (event == XmlPullParser.START_TAG && "Node".equals(parser.getName())) {
                    UrlData urlData = new UrlData();
                    urlData.setKey(parser.getAttributeValue(null, "Key"));
                    // Expires must be present and numeric. Otherwise Long.parseLong throws, and
                    // the catch below turns that into an IllegalStateException.
                    urlData.setExpires(Long.parseLong(parser.getAttributeValue(null, "Expires")));
                    urlData.setNetType(parser.getAttributeValue(null, "NetType"));
                    urlData.setUrl(parser.getAttributeValue(null, "Url"));
                    urlData.setMockClass(parser.getAttributeValue(null, "MockClass"));
                    // With a duplicate Key, the later node replaces the earlier one. A node
                    // without a Key is stored under the null key.
                    map.put(urlData.getKey(), urlData);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("url.xml", e);
        } finally {
            // The resource parser is closed on both success and failure.
            parser.close();
        }
        return map;
    }
}
