/* Stand-in for the XXPermissions library (see XXPermissions): the answer to a request. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all is true when every asked permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never is true when the system will not ask again, so only its settings page can grant. */
    void onDenied(List<String> permissions, boolean never);
}
