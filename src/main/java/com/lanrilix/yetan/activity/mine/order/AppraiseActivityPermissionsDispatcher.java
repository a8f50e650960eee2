/*
 * Decides how the activity's camera and storage permission request proceeds. If all three
 * permissions are held, it calls permissionsAllow at once. If a rationale should be shown, it
 * calls permissionsShow with a request object. Otherwise it asks the system directly using request
 * code 0. onRequestPermissionsResult then sends a full grant to permissionsAllow, a denial with
 * the rationale no longer offered to permissionNotAsked, and any other denial to permissionDenied.
 */
package com.lanrilix.yetan.activity.mine.order;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AppraiseActivityPermissionsDispatcher {
    private static final String[] PERMISSION_PERMISSIONSALLOW = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_PERMISSIONSALLOW = 0;

    private AppraiseActivityPermissionsDispatcher() {}

    static void permissionsAllowWithPermissionCheck(AppraiseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
            target.permissionsAllow();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
            target.permissionsShow(new AppraiseActivityPermissionsAllowPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
        }
    }

    static void onRequestPermissionsResult(AppraiseActivity target, int requestCode, int[] grantResults) {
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

    /**
     * Holds the activity weakly, so a pending rationale does not keep a finished activity alive;
     * proceed and cancel do nothing once it has been collected.
     */
    private static final class AppraiseActivityPermissionsAllowPermissionRequest implements PermissionRequest {
        private final WeakReference<AppraiseActivity> weakTarget;

        private AppraiseActivityPermissionsAllowPermissionRequest(AppraiseActivity target) {
            this.weakTarget = new WeakReference<AppraiseActivity>(target);
        }

        @Override
        public void proceed() {
            AppraiseActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
        }

        @Override
        public void cancel() {
            AppraiseActivity target = weakTarget.get();
            if (target == null) return;
            target.permissionDenied();
        }
    }
}
