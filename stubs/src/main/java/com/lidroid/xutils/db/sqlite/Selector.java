/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from its callers in this
 * project (PDBHelper). Not the original library.
 */
package com.lidroid.xutils.db.sqlite;

/** A query on the table of one entity class with a single "column op value" condition. */
public class Selector {

    public final Class<?> entityType;
    public String column;
    public String op;
    public Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        this.column = column;
        this.op = op;
        this.value = value;
        return this;
    }
}
