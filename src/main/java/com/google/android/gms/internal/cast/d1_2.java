package com.google.android.gms.internal.cast;

import omidsession.OmidSession;

/** The viewability code's precondition checks. */
public final class d1_2 {
    private d1_2() {
    }

    /** Throws IllegalArgumentException with the message when the value is null. */
    public static void d(String message, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Throws IllegalArgumentException with the message when the text is null or empty. */
    public static void e(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    /** The session must not be finished. */
    public static void f(OmidSession session) {
        if (session.finished) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    /** The session must be started and not finished. */
    public static void g(OmidSession session) {
        if (!session.started) {
            throw new IllegalStateException("AdSession is not started");
        }
        f(session);
    }
}
