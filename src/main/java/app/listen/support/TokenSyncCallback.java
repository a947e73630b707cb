/*
 * Completes the messaging-token request started by SerendipityManager.applyConsentSetting. A
 * successful, non-null token is recorded in the settings_token_sent flag, which later consents use
 * to skip the request, and is then passed to the Serendipity SDK.
 */
package app.listen.support;

import com.covatic.serendipity.api.Serendipity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TokenSyncCallback implements OnCompleteListener<String> {
    public final SerendipityManager controller;

    public TokenSyncCallback(SerendipityManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete(Task<String> task) {
        // A failed task or a null token leaves the flag unset, so the request runs again on the
        // next enabling consent.
        if (task.isSuccessful()) {
            String token = task.getResult();
            if (token != null) {
                controller.app.settings.setBoolean("settings_token_sent", true);
                controller.app.settings.save();
                new Serendipity(controller.context).onNewToken(token);
            }
        }
    }
}
