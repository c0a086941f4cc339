/*
 * Shows a rationale dialog before each system permission prompt and remembers, per permission,
 * that it has asked. askPermission is the first request and does nothing if the permission is
 * already granted. requestPermission is the follow-up: it uses the remembered flag to tell a
 * never-asked permission from one the user has denied for good, and in the second case opens the
 * app's settings page instead.
 */
package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for a runtime permission with a message that says why. Storage permissions are not asked
 * for from API 33, where they can no longer be granted.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 7001;

    /** Asks once, if the permission is missing. */
    public static void askPermission(Activity activity, String permission, String message) {
        // From API 33 this returns for every permission, not only storage ones, so nothing is
        // asked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        explainThenRequest(activity, permission, message);
    }

    /**
     * Asks after a refused navigation. When the system will no longer ask (denied for good), it
     * offers the app's settings instead.
     */
    public static void requestPermission(final Activity activity, final String permission, String message) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // permanent denial; the stored flag tells the two apart.
        if (wasAsked(activity, permission) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system details screen for this package, where the user can
                            // grant the permission by hand.
                            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null)));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }
        explainThenRequest(activity, permission, message);
    }

    private static void explainThenRequest(final Activity activity, final String permission, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Marks the permission as asked before the request, so a later
                        // requestPermission can detect a permanent denial. The flag lives in this
                        // activity's own preferences, so another activity starts unmarked.
                        activity.getPreferences(Activity.MODE_PRIVATE).edit().putBoolean(permission, true).apply();
                        // The outcome arrives in the activity's onRequestPermissionsResult under
                        // REQUEST_CODE.
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
                    }
                })
                .show();
    }

    private static boolean wasAsked(Activity activity, String permission) {
        // Stays false until the OK button of explainThenRequest has been pressed at least once for
        // this permission in this activity.
        return activity.getPreferences(Activity.MODE_PRIVATE).getBoolean(permission, false);
    }
}
