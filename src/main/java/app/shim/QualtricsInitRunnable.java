package app.shim;

import com.qualtrics.digital.IQualtricsInitializationCallback;
import com.qualtrics.digital.Qualtrics;

public final class QualtricsInitRunnable implements Runnable {
    public final Object callback;
    public final int tag;
    public final Object target;

    /**
     * The constructor order differs from the field order: the first argument is target and the
     * third is callback.
     */
    public QualtricsInitRunnable(Object obj, int tag, Object obj2) {
        this.tag = tag;
        this.target = obj;
        this.callback = obj2;
    }

    @Override
    public final void run() {
        switch(this.tag) {
            case 0:
                // Tag 0 was Room's query-interceptor lambda (a package-private Room class and a
                // `throw null` body), which the served Room runs itself; it is refused.
                throw new IllegalArgumentException("Unknown action tag " + this.tag);
            default:
                // Any non-zero tag needs target to be a Qualtrics and callback to be an
                // IQualtricsInitializationCallback.
                Qualtrics.a((Qualtrics) this.target, (IQualtricsInitializationCallback) this.callback);
                return;
        }
    }
}
