/*
 * Runs the camera and storage permission check around ReportActivity.permissionsAllow. When all
 * three are granted it opens the picker at once; otherwise it calls the rationale hook or asks the
 * system with request code 12. The activity forwards the system result here, which opens the
 * picker if every permission was granted or reports a denial or a never-ask-again state.
 */
package com.lanrilix.yetan.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ReportActivityPermissionsDispatcher {
  private static final int REQUEST_PERMISSIONSALLOW = 12;

  private static final String[] PERMISSION_PERMISSIONSALLOW = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ReportActivityPermissionsDispatcher() {
  }

  static void permissionsAllowWithPermissionCheck(ReportActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
      target.permissionsAllow();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
        target.permissionsShow(new ReportActivityPermissionsAllowPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
      }
    }
  }

  /**
   * Other request codes are ignored. A refusal where no rationale would be shown means the user
   * chose not to be asked again, so permissionNotAsked runs instead of permissionDenied.
   */
  static void onRequestPermissionsResult(ReportActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONSALLOW:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.permissionsAllow();
      } else {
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

  private static final class ReportActivityPermissionsAllowPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale request does not keep a closed activity in memory; both
     * methods do nothing once it has been collected.
     */
    private final WeakReference<ReportActivity> weakTarget;

    private ReportActivityPermissionsAllowPermissionRequest(ReportActivity target) {
      this.weakTarget = new WeakReference<ReportActivity>(target);
    }

    @Override
    public void proceed() {
      ReportActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
    }

    @Override
    public void cancel() {
      ReportActivity target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
