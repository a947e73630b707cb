package app.shim;

import archcore.Mapper;

import mediautil.ValueConsumer;

import sqlitedb.Database;

/**
 * kind decides what accept does. With 1, payload is the Exception to report. With any other value,
 * payload is the observer, and the argument is the throwable.
 */
public final class TaggedCallback implements Mapper, ValueConsumer, com.uber.rxdogtag.q_2.c_2 {
    public final int kind;
    public final Object payload;

    public TaggedCallback(Object obj, int kind) {
        this.kind = kind;
        this.payload = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch(this.kind) {
            case 1:
                ((com.google.android.exoplayer2.drm.b_2.a_2) obj).e((Exception) this.payload);
                return;
            default:
                com.uber.rxdogtag.a_2 observer = (com.uber.rxdogtag.a_2) this.payload;
                com.uber.rxdogtag.q_2.b(observer.b, observer.a, (Throwable) obj, "onComplete");
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        // payload must be a String holding SQL. It runs on the given database and the result is
        // always null.
        String sql = (String) this.payload;
        ((Database) obj).execSQL(sql);
        return null;
    }
}
