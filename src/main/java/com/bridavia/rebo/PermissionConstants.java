/*
 * Holds the custom permission name used for push message delivery.
 */
package com.bridavia.rebo;

public final class PermissionConstants {

    public static final class PushPermissions {
        public static final String MESSAGE
            = "com.bridavia.rebo.permission.JPUSH_MESSAGE";
    }
}
