/*
 * Guards CarAuthActivity.permissionsAllow behind a runtime check. If the permissions are already
 * held it calls permissionsAllow directly. If a rationale is due it passes a request object to
 * permissionsShow, and otherwise it asks the system, with the answer arriving in
 * onRequestPermissionsResult.
 */
package com.lanrilix.yetan.activity.mine.carverify;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CarAuthActivityPermissionsDispatcher {
    /**
     * Request code used by both request paths and matched in onRequestPermissionsResult; any other
     * code is ignored there.
     */
    private static final int REQUEST_PERMISSIONSALLOW = 2;

    /**
     * Must list the same three permissions as the annotations on CarAuthActivity.permissionsAllow,
     * or the check and the handlers would disagree.
     */
    private static final String[] PERMISSION_PERMISSIONSALLOW = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private CarAuthActivityPermissionsDispatcher() {

    }

    static void permissionsAllowWithPermissionCheck(@NonNull CarAuthActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
            target.permissionsAllow();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
            target.permissionsShow(new CarAuthActivityPermissionsAllowPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
        }
    }

    static void onRequestPermissionsResult(@NonNull CarAuthActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONSALLOW:
                // All three must be granted. After a denial, a false rationale flag means the user
                // chose not to be asked again, so that case goes to permissionNotAsked.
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

    /**
     * Holds the activity weakly so a pending request object does not keep a destroyed activity
     * alive. proceed and cancel do nothing once it has been collected.
     */
    private static final class CarAuthActivityPermissionsAllowPermissionRequest implements PermissionRequest {
        private final WeakReference<CarAuthActivity> weakTarget;

        private CarAuthActivityPermissionsAllowPermissionRequest(CarAuthActivity target) {
            this.weakTarget = new WeakReference<CarAuthActivity>(target);
        }

        @Override
        public void proceed() {
            CarAuthActivity target = this.weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
        }

        @Override
        public void cancel() {
            CarAuthActivity target = this.weakTarget.get();
            if (target == null) return;
            target.permissionDenied();
        }
    }
}
