/*
 * Gates ProfileEditActivity's permissionsAllow callback behind camera, storage-read and
 * storage-write permissions. If all are granted, the callback runs at once. If a rationale is due,
 * the activity receives a PermissionRequest to continue or cancel. Otherwise the system prompt
 * opens. The prompt's outcome is routed back through onRequestPermissionsResult, which the
 * activity must call with the code it received.
 */
package com.lanrilix.yetan.activity.mine;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ProfileEditActivityPermissionsDispatcher {
  /**
   * Request code 7 marks results belonging to this flow; results with any other code fall to the
   * empty default branch.
   */
  private static final int REQUEST_PERMISSIONSALLOW = 7;

  private static final String[] PERMISSION_PERMISSIONSALLOW = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ProfileEditActivityPermissionsDispatcher() {
  }

  static void permissionsAllowWithPermissionCheck(ProfileEditActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
      target.permissionsAllow();
    } else {
      // The rationale path is taken only when the platform asks for an explanation, usually after
      // an earlier refusal.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
        target.permissionsShow(new ProfileEditActivityPermissionsAllowPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
      }
    }
  }

  static void onRequestPermissionsResult(ProfileEditActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONSALLOW:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.permissionsAllow();
      } else {
        // A failed grant with no rationale pending is reported as permissionNotAsked; a failed
        // grant that still allows a rationale goes to permissionDenied.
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

  private static final class ProfileEditActivityPermissionsAllowPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so the rationale request cannot outlive the activity; if it has been collected,
     * proceed sends no request and cancel calls nothing.
     */
    private final WeakReference<ProfileEditActivity> weakTarget;

    private ProfileEditActivityPermissionsAllowPermissionRequest(ProfileEditActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ProfileEditActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
    }

    @Override
    public void cancel() {
      ProfileEditActivity target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
