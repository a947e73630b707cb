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
        // Kind 0 needs a MainActivity and a LinearLayout. The other kind was RxDogTag's subscribe
        // hand-off, which that library runs itself; an unknown kind is refused.
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) first;
                LinearLayout gdprBanner = (LinearLayout) second;
                activity.showGdprConsent(gdprBanner);
            }
            break;

            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
