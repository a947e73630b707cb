/*
 * Opens NoInternetActivity from the session screen, which serves as both the Context for the
 * intent and the launcher.
 */
package app.listen.ui;

import android.content.Intent;

import com.bratebex.listen.controller.activity.NoInternetActivity;

public final class OpenNoInternetRunnable implements Runnable {
    public final SessionProvider activity;

    public OpenNoInternetRunnable(SessionProvider activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, NoInternetActivity.class);
        activity.startActivity(intent);
    }
}
