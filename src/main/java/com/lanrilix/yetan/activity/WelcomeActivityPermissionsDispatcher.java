/*
 * Runs the permission flow for WelcomeActivity's seven runtime permissions and routes each outcome
 * back to that activity's annotated methods. permissionsAllowWithPermissionCheck starts the check,
 * and onRequestPermissionsResult handles the system response that the activity forwards to it.
 * Both use the same request code and permission array to match requests to their results.
 */
package com.lanrilix.yetan.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
  /**
   * Any result with a different request code reaches the default branch and is dropped.
   */
  private static final int REQUEST_PERMISSIONSALLOW = 15;

  private static final String[] PERMISSION_PERMISSIONSALLOW = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private WelcomeActivityPermissionsDispatcher() {
  }

  static void permissionsAllowWithPermissionCheck(WelcomeActivity target) {
    // permissionsAllow is called directly only if all seven permissions are already held. Missing
    // even one leads to a rationale or a system request.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
      target.permissionsAllow();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
        target.permissionsShow(new WelcomeActivityPermissionsAllowPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
      }
    }
  }

  static void onRequestPermissionsResult(WelcomeActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONSALLOW:
      // All seven must be granted. For example, granting camera but refusing location is a
      // refusal, and that refusal still ends in goLoginOrMain.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.permissionsAllow();
        } else {
          // A false rationale answer after a refusal means the user chose "don't ask again". A
          // true answer is an ordinary denial.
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

  private static final class WelcomeActivityPermissionsAllowPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep a destroyed activity alive. proceed and
     * cancel return silently once it has been cleared.
     */
    private final WeakReference<WelcomeActivity> weakTarget;

    private WelcomeActivityPermissionsAllowPermissionRequest(WelcomeActivity target) {
      this.weakTarget = new WeakReference<WelcomeActivity>(target);
    }

    @Override
    public void proceed() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
    }

    @Override
    public void cancel() {
      WelcomeActivity target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
