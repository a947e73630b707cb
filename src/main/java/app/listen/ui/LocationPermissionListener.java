/*
 * Asks for fine-location permission when any dialog button is pressed, using request code 1241;
 * the answer comes back to the activity's onRequestPermissionsResult with that same code.
 */
package app.listen.ui;

import android.content.DialogInterface;

public final class LocationPermissionListener implements DialogInterface.OnClickListener {
    public final PlaybackActivity activity;
    public final int requestCode;

    public LocationPermissionListener(PlaybackActivity activity) {
        this.activity = activity;
        requestCode = 1241;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, requestCode);
    }
}
