/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from its callers in this
 * project (PDBHelper). Not the original library.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.Locale;

/**
 * A query on the table of one entity class with a single "column op value" condition.
 * The column name must be a plain identifier and the operator one of the comparison
 * operators below; the value is always passed to SQLite as a bound parameter.
 */
public class Selector {

    private static final String[] OPERATORS = {
            "=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE", "IS", "IS NOT"
    };

    private final Class<?> entityType;
    private String column;
    private String op;
    private Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        if (entityType == null) {
            throw new IllegalArgumentException("entityType may not be null");
        }
        return new Selector(entityType);
    }

    /**
     * Sets the condition of this query (a later call replaces an earlier one).
     */
    public Selector where(String column, String op, Object value) {
        if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("bad column name: " + column);
        }
        String normalized = op == null ? "" : op.trim().replaceAll("\\s+", " ").toUpperCase(Locale.US);
        boolean known = false;
        for (String candidate : OPERATORS) {
            if (candidate.equals(normalized)) {
                known = true;
                break;
            }
        }
        if (!known) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        this.column = column;
        this.op = normalized;
        this.value = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** Column of the condition, or null when where() was not called. */
    public String getWhereColumn() {
        return column;
    }

    /** Upper-case operator of the condition, or null when where() was not called. */
    public String getWhereOperator() {
        return op;
    }

    public Object getWhereValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Selector{" + entityType.getSimpleName()
                + (column == null ? "" : ", " + column + " " + op + " " + value) + "}";
    }
}
