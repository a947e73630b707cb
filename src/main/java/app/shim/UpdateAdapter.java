package app.shim;

import androidx.room.RoomDatabase;

import sqlitedb.Statement;

public abstract class UpdateAdapter<T> extends SharedStatement {
    public UpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    public abstract void bind(Statement statement, T item);

    /**
     * Returns the affected row count. The shared statement is released even when bind or execution
     * throws.
     */
    public final int updateAndCount(T item) {
        Statement statement = acquire();
        try {
            bind(statement, item);
            return statement.executeUpdateDelete();
        } finally {
            release(statement);
        }
    }
}
