/*
 * Implements the open-helper contract with a guarded first-open step: getWritableDatabase checks
 * the opened flag under the instance lock before calling ensureOpened. copyFromFile rejects every
 * call with an IllegalStateException, and getDelegate returns null.
 */
package app.shim;

import java.io.File;
import java.io.IOException;

import sqlitedb.Database;
import sqlitedb.OpenHelper;

public final class CopyingOpenHelper implements OpenHelper, DelegateProvider {
    public androidx.room.b_2 helper;
    public boolean opened;

    public final void copyFromFile(File file) throws IOException {
        throw new IllegalStateException("copyFromAssetPath, copyFromFile and copyFromInputStream are all null!");
    }

    public final void ensureOpened(boolean writable) {
        getDatabaseName();
        throw null;
    }

    @Override
    public final synchronized void close() {
        throw null;
    }

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    public final synchronized Database getWritableDatabase() {
        // The method is synchronized, so the flag check and the call to ensureOpened run for one
        // caller at a time.
        if (!this.opened) {
            ensureOpened(true);
            this.opened = true;
        }
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
        throw null;
    }

    @Override
    public final OpenHelper getDelegate() {
        // Returns null, so DelegateProvider callers get no wrapped helper from this class.
        return null;
    }
}
