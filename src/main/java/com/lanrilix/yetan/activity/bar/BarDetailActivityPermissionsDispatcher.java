/*
 * Runs BarDetailActivity.permissionsAllow only when CALL_PHONE is granted.
 * permissionsAllowWithPermissionCheck calls it at once if the permission is held, and otherwise
 * asks the system. The activity must forward its permission callback to
 * onRequestPermissionsResult.
 */
package com.lanrilix.yetan.activity.bar;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BarDetailActivityPermissionsDispatcher {
  private static final String[] PERMISSION_PERMISSIONSALLOW = new String[]{"android.permission.CALL_PHONE"};

  /**
   * Ties the system's reply back to this check; replies with any other request code are ignored.
   */
  private static final int REQUEST_PERMISSIONSALLOW = 1;

  private BarDetailActivityPermissionsDispatcher() {
  }

  static void permissionsAllowWithPermissionCheck(BarDetailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
      target.permissionsAllow();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
    }
  }

  static void onRequestPermissionsResult(BarDetailActivity target, int requestCode,
                                         int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONSALLOW:
        // The call runs only if every result in grantResults is a grant; on denial nothing
        // happens.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.permissionsAllow();
        }
        break;
      default:
        break;
    }
  }
}
