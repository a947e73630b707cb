package app.shim;

import androidx.arch.core.util.Function;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * kind chose what the left-out accept did; apply takes payload as SQL.
 */
public final class TaggedCallback implements Function<Object, Object> {
    public final int kind;
    public final Object payload;

    public TaggedCallback(Object obj, int kind) {
        this.kind = kind;
        this.payload = obj;
    }

    // accept is left out: kind 1 was the DRM event dispatcher's one-argument call (absent from
    // ExoPlayer 2.19.1) and the other kinds RxDogTag's error reporter (rxdogtag is not served).

    @Override
    public final Object apply(Object obj) {
        // payload must be a String holding SQL. It runs on the given database and the result is
        // always null.
        String sql = (String) this.payload;
        ((SupportSQLiteDatabase) obj).execSQL(sql);
        return null;
    }
}
