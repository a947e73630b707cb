package app.shim;

import android.os.HandlerThread;

import com.qualtrics.digital.Qualtrics;

public final class HandlerQuitRunnable implements Runnable {
    public final int tag;
    public final Object target;

    /**
     * Tag 1 needs a HandlerThread. Any other non-zero tag needs a Qualtrics instance.
     */
    public HandlerQuitRunnable(Object obj, int tag) {
        this.tag = tag;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch(this.tag) {
            case 0:
                // Tag 0 was Room's query-interceptor lambda (a package-private Room class and a
                // `throw null` body), which the served Room runs itself; it is refused.
                throw new IllegalArgumentException("Unknown action tag " + this.tag);
            // quit stops the looper at once, and messages still queued on it are not delivered.
            case 1:
                ((HandlerThread) this.target).quit();
                return;
            default:
                Qualtrics.b((Qualtrics) this.target);
                return;
        }
    }
}
