/*
 * Records SQL plus typed bind arguments so they can be replayed later onto another Program, and
 * recycles instances through a shared pool keyed by capacity. obtain takes the smallest pooled
 * statement whose capacity covers the needed bind count, or builds a new one. Callers bind values
 * by 1-based index, bindTo copies them onto a real program, and release returns the statement and
 * trims the pool when it grows past 15.
 */
package app.shim;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import sqlitedb.Program;
import sqlitedb.Query;

public final class QueryStatement implements Query, Program {
    /**
     * Guarded by synchronizing on the map itself. It holds one statement per capacity key, so
     * releasing a second statement of the same capacity replaces the first.
     */
    public static final TreeMap<Integer, QueryStatement> POOL = new TreeMap<>();
    public volatile String sql;
    public int bindCount;
    public final int capacity;
    public final double[] doubles;
    public final long[] longs;
    public final String[] strings;
    public final byte[][] blobs;
    /**
     * Per-index tag of the last bind: 1 null, 2 long, 3 double, 4 string, 5 blob. A slot still at
     * 0 was never bound, and bindTo skips it.
     */
    public final int[] types;

    public QueryStatement(int capacity) {
        this.capacity = capacity;
        // Indexes start at 1, so slot 0 is unused: capacity 3 gives arrays of length 4 with
        // indexes 1 to 3 usable.
        int size = capacity + 1;
        this.types = new int[size];
        this.longs = new long[size];
        this.doubles = new double[size];
        this.strings = new String[size];
        this.blobs = new byte[size][];
    }

    public static QueryStatement obtain(int bindCount, String sql) {
        TreeMap<Integer, QueryStatement> treeMap = POOL;
        synchronized (treeMap) {
            // Picks the smallest capacity not below bindCount. With pooled capacities 2 and 5, a
            // request for 3 reuses the capacity-5 statement, while a request for 6 finds none and
            // builds a new one.
            Map.Entry<Integer, QueryStatement> ceilingEntry = treeMap.ceilingEntry(Integer.valueOf(bindCount));
            if (ceilingEntry != null) {
                treeMap.remove(ceilingEntry.getKey());
                QueryStatement value = ceilingEntry.getValue();
                value.sql = sql;
                // A reused statement keeps its old type tags and values, and only sql and
                // bindCount are reset. Every index up to bindCount therefore has to be bound again
                // before bindTo.
                value.bindCount = bindCount;
                return value;
            }
        }
        // Built outside the lock, since a new statement touches no shared state.
        QueryStatement statement = new QueryStatement(bindCount);
        statement.sql = sql;
        statement.bindCount = bindCount;
        return statement;
    }

    /**
     * Does nothing; a statement goes back to the pool only through release.
     */
    @Override
    public void close() {
    }

    @Override
    public void bindTo(Program program) {
        // Replays only indexes 1 to bindCount, even when the capacity is larger.
        for (int index = 1; index <= this.bindCount; index++) {
            int type = this.types[index];
            if (type == 1) {
                program.bindNull(index);
            } else if (type == 2) {
                program.bindLong(index, this.longs[index]);
            } else if (type == 3) {
                program.bindDouble(index, this.doubles[index]);
            } else if (type == 4) {
                program.bindString(index, this.strings[index]);
            } else if (type == 5) {
                program.bindBlob(index, this.blobs[index]);
            }
        }
    }

    @Override
    public void bindLong(int index, long value) {
        this.types[index] = 2;
        this.longs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.types[index] = 5;
        this.blobs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.types[index] = 3;
        this.doubles[index] = value;
    }

    @Override
    public void bindNull(int index) {
        // Only the tag changes; any old value in the other arrays is ignored, because bindTo
        // dispatches on the tag.
        this.types[index] = 1;
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    public void release() {
        TreeMap<Integer, QueryStatement> treeMap = POOL;
        synchronized (treeMap) {
            // Keyed by capacity rather than bindCount, so later ceiling lookups see the arrays'
            // real size.
            treeMap.put(Integer.valueOf(this.capacity), this);
            // Past 15 entries, the pool is cut to 10 by dropping the largest capacities first: at
            // 16 entries, 16 - 10 = 6 keys are removed from the descending end.
            if (treeMap.size() > 15) {
                int size = treeMap.size() - 10;
                Iterator<Integer> it = treeMap.descendingKeySet().iterator();
                while (true) {
                    int remaining = size - 1;
                    if (size > 0) {
                        it.next();
                        it.remove();
                        size = remaining;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void bindString(int index, String value) {
        this.types[index] = 4;
        this.strings[index] = value;
    }
}
