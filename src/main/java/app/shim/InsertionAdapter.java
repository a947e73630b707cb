/*
 * Base for typed inserts over one shared Room statement. A subclass supplies bind, and each insert
 * method acquires the statement, binds the item, runs executeInsert and releases the statement in
 * a finally block. Supplying the SQL text is left to subclasses through SharedSQLiteStatement.
 */
package app.shim;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class InsertionAdapter<T> extends SharedSQLiteStatement {
    public InsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    /**
     * Called once per item on the same acquired statement, just before each executeInsert.
     */
    public abstract void bind(SupportSQLiteStatement statement, T item);

    public final void insert(T item) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, item);
            statement.executeInsert();
        } finally {
            // Runs even when bind or the insert throws, so the shared statement is always handed
            // back.
            release(statement);
        }
    }

    /**
     * Returns the row ID that executeInsert reports for the new row, which the Android API gives
     * as -1 when the insert fails.
     */
    public final long insertAndReturnId(T item) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, item);
            return statement.executeInsert();
        } finally {
            release(statement);
        }
    }

    /**
     * Inserts each element in order through one acquired statement. The list holds each element's
     * row ID at that element's own index, so three items give three IDs and an empty array gives
     * an empty list. If an insert throws, the IDs gathered so far are lost.
     */
    public final ArrayList insertAll(Object[] items) {
        SupportSQLiteStatement statement = acquire();
        try {
            ArrayList arrayList = new ArrayList(items.length);
            int length = items.length;
            int position = 0;
            for (int index = 0; index < length; index++) {
                bind(statement, (T) items[index]);
                arrayList.add(position, Long.valueOf(statement.executeInsert()));
                position++;
            }
            return arrayList;
        } finally {
            release(statement);
        }
    }
}
