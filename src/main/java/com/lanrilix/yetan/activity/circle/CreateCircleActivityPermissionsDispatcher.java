/*
 * Routes a CreateCircleActivity's request for camera and storage access: it calls permissionsAllow
 * when all three permissions are already held, hands a rationale request to permissionsShow when
 * the platform says one is due, or else asks the system directly with request code 3. The activity
 * must forward its onRequestPermissionsResult here; a full grant runs permissionsAllow, and a
 * refusal leads to permissionNotAsked or permissionDenied. The nested request object holds the
 * activity only weakly, so a pending rationale does not keep it alive.
 */
package com.lanrilix.yetan.activity.circle;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CreateCircleActivityPermissionsDispatcher {
  private static final int REQUEST_PERMISSIONSALLOW = 3;

  private static final String[] PERMISSION_PERMISSIONSALLOW = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private CreateCircleActivityPermissionsDispatcher() {
  }

  static void permissionsAllowWithPermissionCheck(CreateCircleActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
      target.permissionsAllow();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
        target.permissionsShow(new CreateCircleActivityPermissionsAllowPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
      }
    }
  }

  static void onRequestPermissionsResult(CreateCircleActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONSALLOW:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.permissionsAllow();
      } else {
        // After a refusal, no rationale being due means the user chose not to be asked again, so
        // the never-ask callback runs instead of the plain denial.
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

  private static final class CreateCircleActivityPermissionsAllowPermissionRequest implements PermissionRequest {
    private final WeakReference<CreateCircleActivity> weakTarget;

    private CreateCircleActivityPermissionsAllowPermissionRequest(CreateCircleActivity target) {
      this.weakTarget = new WeakReference<CreateCircleActivity>(target);
    }

    @Override
    public void proceed() {
      CreateCircleActivity target = weakTarget.get();
      // The activity may have been collected while the rationale was pending; then nothing is
      // requested.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
    }

    @Override
    public void cancel() {
      CreateCircleActivity target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
