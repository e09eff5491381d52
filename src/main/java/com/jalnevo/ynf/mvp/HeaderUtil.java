/*
 * Builds the HTTP request headers as a name-to-value map, taken from the application's shared
 * header list plus a ReferSource header. It also turns a header array into a list, accepting null.
 */
package com.jalnevo.ynf.mvp;

import android.support.annotation.NonNull;

import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.SensorsDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class HeaderUtil {

    @NonNull
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();

        // Copies the shared list, so adding ReferSource below leaves YNFApplication.HEADER_LIST
        // itself unchanged.
        List<Header> headerList = new ArrayList<>(YNFApplication.HEADER_LIST);
        headerList.add(new BasicHeader("ReferSource", SensorsDataUtil.getReferSource()));
        // A later header with the same name overwrites an earlier one in the map. ReferSource is
        // added last, so it replaces any shared header of that name.
        for (Header header : headerList) {
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }

    /**
     * A null array yields an empty list rather than null.
     */
    public static List<Header> toList(Header[] headers) {
        List<Header> list = new ArrayList<>();
        if (headers != null) {
            for (Header header : headers) {
                list.add(header);
            }
        }
        return list;
    }

}
