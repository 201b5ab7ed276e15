/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from its callers in this
 * project (PDBHelper). Not the original library.
 */
package com.lidroid.xutils.exception;

/** Checked exception thrown by {@link com.lidroid.xutils.DbUtils} when a database operation fails. */
public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
