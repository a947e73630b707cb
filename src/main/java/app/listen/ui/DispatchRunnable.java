package app.listen.ui;

import android.widget.LinearLayout;

import com.bratebex.listen.controller.activity.MainActivity;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first, second;

    public DispatchRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kind 0 needs a MainActivity and a LinearLayout; any other kind needs the rxdogtag
        // observer and disposable, or the casts throw.
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) first;
                LinearLayout gdprBanner = (LinearLayout) second;
                activity.showGdprConsent(gdprBanner);
            }
            break;

            default: {
                com.uber.rxdogtag.e_2 observer = (com.uber.rxdogtag.e_2) first;
                io.reactivex.disposables.b_2 parent = (io.reactivex.disposables.b_2) second;
                observer.c.onSubscribe(parent);
            }
            break;
        }
    }
}
