/*
 * Builds a GET query string from parameters, in list order.
 */
package com.component.infrastructure.utils;

import com.component.infrastructure.net.RequestParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * get 请求的参数串：?name=value&name2=value2
 */
public class ParamUtils {

    public static String buildQuery(List<RequestParameter> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        for (RequestParameter parameter : parameters) {
            // The first parameter gets '?' and the rest get '&'. The name is appended without
            // encoding.
            query.append(query.length() == 0 ? '?' : '&').append(parameter.getName()).append('=');
            // The value is URL-encoded as UTF-8, and a null value leaves an empty value. For
            // example, [a="x y", b=null] gives "?a=x+y&b=".
            if (parameter.getValue() != null) {
                try {
                    query.append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported on Java, so this branch does not run in practice.
                    throw new IllegalStateException(e);
                }
            }
        }
        return query.toString();
    }
}
