/*
 * Colors the status bar with a darkened version of the current station's color whenever the
 * controls are tinted.
 */
package app.listen.ui;

import android.view.Window;
import android.view.WindowManager;

public class StatusBarActivity extends PlaybackActivity {
    @Override
    public void tintControls() {
        try {
            Window win = getWindow();
            // This flag must be set for setStatusBarColor to take effect.
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int currentStationColor = app.getCurrentStationColor();
            win.setStatusBarColor(darkenColor(currentStationColor));
        } catch (Exception e) {
        }
    }
}
