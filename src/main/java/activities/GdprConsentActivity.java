package activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.SourcepointManager;
import com.renvolia.framework.controller.MainApplication;

/**
 * The AppCompat base of the app's screens: holds the application, and tells a screen that
 * handles consent when consent is ready. With the consent library the library tells it; without,
 * the app's own banner only informs, so consent is ready each time the screen resumes.
 */
public class GdprConsentActivity extends AppCompatActivity {

    public MainApplication mainApplication;
    /** The application under the names the screens use. */
    public ListenMainApplication mainApp;
    public MainApplication frameworkApp;
    /** The application as the player controller: playback state, playlist and audio manager. */
    public ListenMainApplication controller;
    /** This screen, under the names the screens use. */
    public Context context;
    public Activity activity;
    public Activity thisActivity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The play bar's button images, set by the screens. */
    public int pauseIconRes;
    public int stopIconRes;
    public int playIconRes;
    public int bufferingIconRes;
    /** The music stream volume the car screen last set. */
    public int volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mainApplication = (MainApplication) getApplication();
        frameworkApp = mainApplication;
        mainApp = (ListenMainApplication) mainApplication;
        controller = mainApp;
        context = this;
        activity = this;
        thisActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (this instanceof SourcepointManager.SourcepointEventHandler && !SourcepointManager.getInstance().isEnabled()) {
            ((SourcepointManager.SourcepointEventHandler) this).consentReady();
        }
    }
}
