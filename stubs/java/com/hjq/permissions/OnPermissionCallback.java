/* Stand-in for XXPermissions (not served here): hears which of the asked permissions were granted. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Called when at least one was granted; all = every one asked for was. */
    void onGranted(List<String> permissions, boolean all);
}
