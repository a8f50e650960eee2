/*
 * Checks the camera and storage permissions before RegisterInformationActivity opens the album or
 * camera. If all three are already held, it calls permissionsAllow at once. If not, it either
 * hands the activity a rationale request or asks the system directly. The grant result comes back
 * through onRequestPermissionsResult, which routes it to the matching activity method.
 */
package com.lanrilix.yetan.activity.login;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

 final class RegisterInformationActivityPermissionsDispatcher {
  /**
   * The same code tags the outgoing request and is matched in onRequestPermissionsResult; results
   * with any other code are ignored.
   */
  private static final int REQUEST_PERMISSIONSALLOW = 11;
  private static final String[] PERMISSION_PERMISSIONSALLOW = {"android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
  private RegisterInformationActivityPermissionsDispatcher() { }

  static void permissionsAllowWithPermissionCheck(RegisterInformationActivity target) {
    // Passes only when every permission in the array is held.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
      target.permissionsAllow();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
      target.permissionsShow(new RegisterInformationActivityPermissionsAllowPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
    }
  }

  static void onRequestPermissionsResult(RegisterInformationActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONSALLOW:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.permissionsAllow();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
        target.permissionNotAsked();
      } else {
        target.permissionDenied();
      }
      break;
      default:
      break;
    }
  }

  private static final class RegisterInformationActivityPermissionsAllowPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep a destroyed activity in memory; when it has
     * been collected, proceed and cancel do nothing.
     */
    private final WeakReference<RegisterInformationActivity> weakTarget;

    private RegisterInformationActivityPermissionsAllowPermissionRequest(RegisterInformationActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      RegisterInformationActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
    }

    @Override
    public void cancel() {
      RegisterInformationActivity target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
