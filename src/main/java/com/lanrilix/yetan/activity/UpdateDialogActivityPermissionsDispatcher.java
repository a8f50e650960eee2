/*
 * Runs the storage permission flow for UpdateDialogActivity and routes each outcome to the
 * matching annotated method on that activity. permissionsAllowWithPermissionCheck is the entry
 * point, and the activity forwards its system permission results to onRequestPermissionsResult.
 * The two methods share the request code and permission array, so a result is matched back to the
 * request that caused it.
 */
package com.lanrilix.yetan.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UpdateDialogActivityPermissionsDispatcher {
  /**
   * Results carrying any other request code fall to the default branch and are ignored.
   */
  private static final int REQUEST_PERMISSIONSALLOW = 13;

  private static final String[] PERMISSION_PERMISSIONSALLOW = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private UpdateDialogActivityPermissionsDispatcher() {
  }

  static void permissionsAllowWithPermissionCheck(UpdateDialogActivity target) {
    // The download starts at once only when both storage permissions are already held.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
      target.permissionsAllow();
    } else {
      // When the system says a rationale should be shown, the activity gets a request object so it
      // can decide when to proceed.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
        target.permissionsShow(new UpdateDialogActivityPermissionsAllowPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
      }
    }
  }

  static void onRequestPermissionsResult(UpdateDialogActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONSALLOW:
      // Every entry in grantResults must be granted. If any one is refused, the download does not
      // start.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.permissionsAllow();
        } else {
          // After a refusal, a false rationale answer means the user chose "don't ask again", so
          // the activity is told to send them to settings. Otherwise it is a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
            target.permissionNotAsked();
          } else {
            target.permissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class UpdateDialogActivityPermissionsAllowPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending request from holding the activity in memory. proceed and
     * cancel do nothing once it has been collected.
     */
    private final WeakReference<UpdateDialogActivity> weakTarget;

    private UpdateDialogActivityPermissionsAllowPermissionRequest(UpdateDialogActivity target) {
      this.weakTarget = new WeakReference<UpdateDialogActivity>(target);
    }

    @Override
    public void proceed() {
      UpdateDialogActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
    }

    @Override
    public void cancel() {
      UpdateDialogActivity target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
