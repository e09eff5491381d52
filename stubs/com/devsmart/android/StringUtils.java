// Stand-in for devsmart's android utilities (com.devsmart.android): the library is not served.
package com.devsmart.android;

public class StringUtils {
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}
