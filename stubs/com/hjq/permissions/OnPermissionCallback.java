// Stand-in for the unpublished com.hjq.permissions (XXPermissions) library: request result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Granted permissions; {@code all} is true when every requested one was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** Denied permissions; {@code never} is true when the system will not ask again. */
    default void onDenied(List<String> permissions, boolean never) {}
}
