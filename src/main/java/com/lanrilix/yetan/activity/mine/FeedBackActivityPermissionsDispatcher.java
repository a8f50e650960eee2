/*
 * Runs the runtime-permission flow for FeedBackActivity.permissionsAllow, covering camera and
 * external storage read and write. The check method calls straight through when all three
 * permissions are held. Otherwise it passes a request object to permissionsShow, or asks the
 * system directly under request code 4. The activity forwards system results to
 * onRequestPermissionsResult, which chooses the granted, denied or never-ask-again callback.
 */
package com.lanrilix.yetan.activity.mine;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FeedBackActivityPermissionsDispatcher {
  /**
   * The request code matched in onRequestPermissionsResult; results with any other code are
   * ignored.
   */
  private static final int REQUEST_PERMISSIONSALLOW = 4;

  private static final String[] PERMISSION_PERMISSIONSALLOW = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private FeedBackActivityPermissionsDispatcher() {
  }

  static void permissionsAllowWithPermissionCheck(@NonNull FeedBackActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
      target.permissionsAllow();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
        target.permissionsShow(new FeedBackActivityPermissionsAllowPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull FeedBackActivity target, int requestCode,
                                         @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONSALLOW:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.permissionsAllow();
      } else {
        // If the system no longer offers a rationale after a refusal, the settings hint
        // (permissionNotAsked) is shown instead of the plain denial toast.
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

  private static final class FeedBackActivityPermissionsAllowPermissionRequest implements PermissionRequest {
    /**
     * Holds the activity weakly so a pending request does not keep it alive. proceed and cancel do
     * nothing once the activity is gone.
     */
    private final WeakReference<FeedBackActivity> weakTarget;

    private FeedBackActivityPermissionsAllowPermissionRequest(FeedBackActivity target) {
      this.weakTarget = new WeakReference<FeedBackActivity>(target);
    }

    @Override
    public void proceed() {
      FeedBackActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
    }

    @Override
    public void cancel() {
      FeedBackActivity target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
