/*
 * Base for typed UPDATE or DELETE statements on one shared Room statement. A subclass binds the
 * item, and updateAndCount runs the statement and returns the number of rows changed, releasing it
 * in a finally block.
 */
package app.shim;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class UpdateAdapter<T> extends SharedSQLiteStatement {
    public UpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    public abstract void bind(SupportSQLiteStatement statement, T item);

    public final int updateAndCount(T item) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, item);
            return statement.executeUpdateDelete();
        } finally {
            release(statement);
        }
    }
}
