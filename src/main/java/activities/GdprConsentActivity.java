package activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.model.SourcepointManager;
import com.renvolia.framework.controller.MainApplication;

/**
 * The AppCompat base of the app's screens: holds the application, and tells a screen that
 * handles consent when consent is ready. With the consent library the library tells it; without,
 * the app's own banner only informs, so consent is ready each time the screen resumes.
 */
public class GdprConsentActivity extends AppCompatActivity {

    public MainApplication mainApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mainApplication = (MainApplication) getApplication();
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
