package app.shim;

import sqlitedb.OpenHelper;

/**
 * Gives the open helper this one wraps, or null when there is none.
 */
public interface DelegateProvider {
    OpenHelper getDelegate();
}
