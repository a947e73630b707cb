package app.shim;

import androidx.room.RoomDatabase;

import java.util.ArrayList;

import sqlitedb.Statement;

public abstract class InsertionAdapter<T> extends SharedStatement {
    public InsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    public abstract void bind(Statement statement, T item);

    /**
     * The statement is released in finally, so a failing bind never leaves it acquired.
     */
    public final void insert(T item) {
        Statement statement = acquire();
        try {
            bind(statement, item);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }

    public final long insertAndReturnId(T item) {
        Statement statement = acquire();
        try {
            bind(statement, item);
            return statement.executeInsert();
        } finally {
            release(statement);
        }
    }

    /**
     * All items reuse one acquired statement. Row IDs come back in input order, and an empty array
     * gives an empty list.
     */
    public final ArrayList insertAll(Object[] items) {
        Statement statement = acquire();
        try {
            ArrayList arrayList = new ArrayList(items.length);
            int length = items.length;
            int position = 0;
            for (int index = 0; index < length; index++) {
                bind(statement, (T) items[index]);
                // position always equals index, so this simply appends.
                arrayList.add(position, Long.valueOf(statement.executeInsert()));
                position++;
            }
            return arrayList;
        } finally {
            release(statement);
        }
    }
}
