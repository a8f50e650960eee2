/*
 * Gates PublishPostActivity.permissionsAllow behind the camera and external storage read/write
 * permissions. When any of them is missing, it either gives the activity a PermissionRequest so a
 * rationale can be shown first, or asks the system directly under request code 10. The activity
 * must forward its permission result here, so the grant or refusal is routed to permissionsAllow,
 * permissionDenied or permissionNotAsked.
 */
package com.lanrilix.yetan.activity.circle;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PublishPostActivityPermissionsDispatcher {
	private static final int REQUEST_PERMISSIONSALLOW = 10;

	private static final String[] PERMISSION_PERMISSIONSALLOW = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

	private PublishPostActivityPermissionsDispatcher() {
	}

	static void permissionsAllowWithPermissionCheck(PublishPostActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PERMISSIONSALLOW)) {
			target.permissionsAllow();
		} else {
			// The user refused before but can still be asked. The activity shows its rationale and
			// later calls proceed to ask again, or cancel to report a denial.
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PERMISSIONSALLOW)) {
				target.permissionsShow(new PublishPostActivityPermissionsAllowPermissionRequest(target));
			} else {
				ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
			}
		}
	}

	static void onRequestPermissionsResult(PublishPostActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSIONSALLOW:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					target.permissionsAllow();
				} else {
					// After a refusal, if no rationale is offered the system will not ask again,
					// so this branch calls permissionNotAsked instead of permissionDenied.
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

	private static final class PublishPostActivityPermissionsAllowPermissionRequest implements PermissionRequest {
		/**
		 * Held weakly so a pending rationale does not keep a closed activity alive; if the
		 * activity was collected, proceed and cancel do nothing.
		 */
		private final WeakReference<PublishPostActivity> weakTarget;

		private PublishPostActivityPermissionsAllowPermissionRequest(PublishPostActivity target) {
			this.weakTarget = new WeakReference<>(target);
		}

		public void proceed() {
			PublishPostActivity target = this.weakTarget.get();
			if (target != null) {
				ActivityCompat.requestPermissions(target, PERMISSION_PERMISSIONSALLOW, REQUEST_PERMISSIONSALLOW);
			}

		}

		public void cancel() {
			PublishPostActivity target = this.weakTarget.get();
			if (target != null) {
				target.permissionDenied();
			}

		}
	}
}
