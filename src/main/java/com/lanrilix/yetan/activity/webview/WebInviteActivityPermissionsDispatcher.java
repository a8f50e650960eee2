/*
 * Runs the runtime-permission flow for saving the shared picture.
 * permissionsAllowWithPermissionCheck either calls permissionsAllow at once, passes a request
 * object to the rationale hook, or asks the system directly. onRequestPermissionsResult then
 * routes the system's answer to one of three activity handlers, and request code 14 ties the two
 * halves together.
 */
package com.lanrilix.yetan.activity.webview;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WebInviteActivityPermissionsDispatcher {
    private static final int REQUEST_PERMISSIONSALLOW = 14;
    private static final String[] PERMISSION_PERMISSIONSALLOW = {"android.permission.CAMERA",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private WebInviteActivityPermissionsDispatcher() {
    }

    /**
     * Permissions are checked as a group: permissionsAllow runs only when all six are already
     * held.
     */
    static void permissionsAllowWithPermissionCheck(WebInviteActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_PERMISSIONSALLOW)) {
            activity.permissionsAllow();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_PERMISSIONSALLOW)) {
            activity.permissionsShow(new WebInviteActivityPermissionsAllowPermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
        }
    }

    /**
     * If all permissions are granted, the picture is saved. If they are not granted and the system
     * no longer wants a rationale shown, the user has chosen not to be asked again, so
     * permissionNotAsked runs; otherwise permissionDenied runs.
     */
    static void onRequestPermissionsResult(WebInviteActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONSALLOW) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.permissionsAllow();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_PERMISSIONSALLOW)) {
                activity.permissionNotAsked();
            } else {
                activity.permissionDenied();
            }
        }
    }

    /**
     * Holds the activity weakly, so a pending rationale request does not keep a destroyed screen
     * in memory; proceed and cancel both do nothing once it is gone.
     */
    private static final class WebInviteActivityPermissionsAllowPermissionRequest implements PermissionRequest {
        private final WeakReference<WebInviteActivity> weakTarget;

        private WebInviteActivityPermissionsAllowPermissionRequest(WebInviteActivity activity) {
            weakTarget = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            WebInviteActivity activity = weakTarget.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
        }

        @Override
        public void cancel() {
            WebInviteActivity activity = weakTarget.get();
            if (activity == null) {
                return;
            }
            activity.permissionDenied();
        }
    }
}
