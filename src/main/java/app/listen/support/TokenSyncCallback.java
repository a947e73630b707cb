package app.listen.support;

import com.covatic.serendipity.api.Serendipity;

public final class TokenSyncCallback implements we.c_2 {
    public final SerendipityManager controller;

    public TokenSyncCallback(SerendipityManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete(we.g_2 task) {
        // The flag is saved before the token goes to Serendipity, so applyConsentSetting stops
        // requesting tokens. A null token leaves it unset, so the next consent asks again.
        if (task.n()) {
            String token = (String) task.j();
            if (token != null) {
                controller.app.settings.setBoolean("settings_token_sent", true);
                controller.app.settings.save();
                new Serendipity(controller.context).onNewToken(token);
            }
        }
    }
}
