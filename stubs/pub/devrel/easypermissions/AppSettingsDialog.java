// Replacement for the EasyPermissions library (served only for androidx), on the support library: only the members the app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * Dialog telling the user that a permission was permanently denied. Its positive button opens
 * this app's page in the system settings.
 */
public class AppSettingsDialog {

    private static final int SETTINGS_REQUEST_CODE = 16061;

    private final Activity activity;
    private final Fragment fragment;

    private AppSettingsDialog(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void show() {
        final Activity host = activity != null ? activity : fragment.getActivity();
        // This dialog is an AlertDialog on the host itself. Only its Settings button starts an
        // activity for result with 16061, and Cancel delivers no onActivityResult. The library's
        // dialog sends a result back to onActivityResult with that request code for both buttons.
        new AlertDialog.Builder(host)
                .setTitle("Permissions required")
                .setMessage("This app may not work correctly without the requested permissions. "
                        + "Open the app settings screen to modify app permissions.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + host.getPackageName()));
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                        } else {
                            activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;

        public Builder(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, fragment);
        }
    }
}
