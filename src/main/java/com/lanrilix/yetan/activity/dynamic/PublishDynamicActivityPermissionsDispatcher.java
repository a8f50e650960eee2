/*
 * Gates two PublishDynamicActivity actions behind permissions. Camera plus external storage guard
 * permissionsAllow under request code 8; fine plus coarse location guard permissionsLocationAllow
 * under code 9. Each check runs the action at once when every permission is held, and otherwise
 * asks the system with no rationale step. The activity must forward its permission result to
 * onRequestPermissionsResult, which picks the action by request code.
 */
package com.lanrilix.yetan.activity.dynamic;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PublishDynamicActivityPermissionsDispatcher {
    private static final int REQUEST_PERMISSIONSALLOW = 8;

    private static final int REQUEST_PERMISSIONSLOCATIONALLOW = 9;

    private static final String[] PERMISSION_PERMISSIONSALLOW = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_PERMISSIONSLOCATIONALLOW = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private PublishDynamicActivityPermissionsDispatcher() {
    }

    static void permissionsAllowWithPermissionCheck(PublishDynamicActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
            target.permissionsAllow();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
        }
    }

    static void permissionsLocationAllowWithPermissionCheck(PublishDynamicActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSLOCATIONALLOW)) {
            target.permissionsLocationAllow();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSLOCATIONALLOW, REQUEST_PERMISSIONSLOCATIONALLOW);
        }
    }

    static void onRequestPermissionsResult(PublishDynamicActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONSALLOW:
                // A refusal calls nothing back, so the activity gets no denied or never-ask-again
                // callback for either request.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionsAllow();
                }
                break;
            case REQUEST_PERMISSIONSLOCATIONALLOW:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.permissionsLocationAllow();
                }
                break;
            // Codes other than 8 and 9 belong to other requests and are ignored here.
            default:
                break;
        }
    }
}
