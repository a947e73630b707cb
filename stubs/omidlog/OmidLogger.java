package omidlog;

import android.util.Log;

/** The OM SDK stand-in's log (see omidsession.OmidSession). */
public final class OmidLogger {
    private OmidLogger() {
    }

    public static void log(String message) {
        Log.d("OMIDLIB", message);
    }
}
