/*
 * Lets an implementer hand out an underlying SupportSQLiteOpenHelper through getDelegate.
 */
package app.shim;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public interface DelegateProvider {
    SupportSQLiteOpenHelper getDelegate();
}
