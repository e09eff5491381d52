/*
 * Holds one custom permission name string, grouped under JpushPermission.
 */
package com.jalnevo.ynf;

public final class PermissionNames {
    public static final class JpushPermission {
        public static final String JPUSH_MESSAGE = "com.jalnevo.ynf.permission.JPUSH_MESSAGE";
    }
}
