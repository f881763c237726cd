// Stand-in for the unpublished com.hjq.permissions (XXPermissions) library: permission names.
package com.hjq.permissions;

public final class Permission {

    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    private Permission() {}
}
