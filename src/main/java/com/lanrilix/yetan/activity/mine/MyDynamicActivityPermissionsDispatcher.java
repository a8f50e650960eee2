/*
 * Gates MyDynamicActivity's permissionsAllow callback behind the camera and both storage
 * permissions. permissionsAllowWithPermissionCheck has three outcomes. If all three permissions
 * are already held, it calls the activity directly. If the platform wants a rationale, it hands
 * the activity a PermissionRequest. Otherwise it asks the system. The system's answer reaches
 * onRequestPermissionsResult only if the activity forwards its own result callback here. The
 * nested request object lets the rationale UI resume the system request later or give it up.
 */
package com.lanrilix.yetan.activity.mine;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MyDynamicActivityPermissionsDispatcher {
  /**
   * Request code 6 ties the system result to this flow; onRequestPermissionsResult does nothing
   * for any other code.
   */
  private static final int REQUEST_PERMISSIONSALLOW = 6;

  private static final String[] PERMISSION_PERMISSIONSALLOW = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private MyDynamicActivityPermissionsDispatcher() {
  }

  static void permissionsAllowWithPermissionCheck(MyDynamicActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
      target.permissionsAllow();
    } else {
      // A rationale is offered only when the platform reports that the user declined before;
      // otherwise the system dialog opens at once.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
        target.permissionsShow(new MyDynamicActivityPermissionsAllowPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
      }
    }
  }

  static void onRequestPermissionsResult(MyDynamicActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PERMISSIONSALLOW:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.permissionsAllow();
      } else {
        // After a denial, no rationale usually means "don't ask again" was chosen, so
        // permissionNotAsked is called instead of permissionDenied.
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

  private static final class MyDynamicActivityPermissionsAllowPermissionRequest implements PermissionRequest {
    /**
     * A weak reference stops a pending rationale from keeping the activity alive; once it is
     * collected, proceed and cancel do nothing.
     */
    private final WeakReference<MyDynamicActivity> weakTarget;

    private MyDynamicActivityPermissionsAllowPermissionRequest(MyDynamicActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MyDynamicActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
    }

    @Override
    public void cancel() {
      MyDynamicActivity target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
