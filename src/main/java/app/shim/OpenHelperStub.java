/*
 * Open-helper implementation that holds no state. Every operation except getDelegate throws a
 * NullPointerException through throw null, and getDelegate returns null. The nested
 * ConnectionStub's close throws the same way.
 */
package app.shim;

import java.io.IOException;

import sqlitedb.Database;
import sqlitedb.OpenHelper;

public final class OpenHelperStub implements OpenHelper, DelegateProvider {
    @Override
    public final void close() {
        throw null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    public final Database getWritableDatabase() {
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    @Override
    public final OpenHelper getDelegate() {
        return null;
    }

    /**
     * Its only member, close, throws rather than releasing anything.
     */
    public static final class ConnectionStub implements Database {
        @Override
        public final void close() throws IOException {
            throw null;
        }
    }
}
