/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from its callers in this
 * project (PDBHelper). Not the original library.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small object store on top of SQLite.
 * <p>
 * A class is stored in a table named after its simple name, with one column per declared
 * non-static field: String -> TEXT, int/long (and their boxes) -> INTEGER, boolean -> INTEGER 0/1,
 * float/double -> REAL; fields of other types are not stored. An integral field named {@code id}
 * is the auto-increment primary key. Tables are created when the first object of a class is saved,
 * and columns of fields added later are added then. Values always go to SQLite as bound
 * parameters; only table and column names come from class and field names.
 */
public class DbUtils {

    private static final String TAG = "DbUtils";
    private static final String ID = "id";

    /** One instance per database file, so that every caller shares one connection. */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final OpenHelper helper;
    private final int version;
    private final DbUpgradeListener upgradeListener;
    private final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());
    private volatile SQLiteDatabase database;
    private volatile boolean allowTransaction;
    private volatile boolean debug;

    /**
     * Called when an existing database file has another version than the one asked for.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(Context context, String dbName, int version, DbUpgradeListener listener) {
        this.version = version;
        this.upgradeListener = listener;
        this.helper = new OpenHelper(context, dbName, version);
        this.database = helper.getWritableDatabase();
    }

    /**
     * Opens (creating if needed) the database {@code dbName}. When the file already exists with a
     * different version, {@code listener.onUpgrade} runs before this method returns, inside the
     * transaction that moves the file to the new version.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (dbName == null) {
            return new DbUtils(appContext, null, dbVersion, listener); // in-memory database
        }
        String key = appContext.getDatabasePath(dbName).getAbsolutePath();
        synchronized (INSTANCES) {
            DbUtils existing = INSTANCES.get(key);
            if (existing != null && existing.version == dbVersion
                    && existing.database != null && existing.database.isOpen()) {
                return existing;
            }
            if (existing != null) {
                existing.helper.close();
            }
            DbUtils utils = new DbUtils(appContext, dbName, dbVersion, listener);
            INSTANCES.put(key, utils);
            return utils;
        }
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        return tableExists(tableInfo(entityType).name);
    }

    /**
     * All rows of the class's table, or null when the table does not exist (an empty list when it
     * exists but holds no rows).
     */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        TableInfo info = tableInfo(entityType);
        if (!tableExists(info.name)) {
            return null;
        }
        String sql = "SELECT * FROM " + quote(info.name);
        return query(info, entityType, sql, new String[0], -1);
    }

    /**
     * The first row matching the selector, or null when there is none or the table does not exist.
     */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        if (selector == null) {
            return null;
        }
        Class<T> entityType = (Class<T>) selector.getEntityType();
        TableInfo info = tableInfo(entityType);
        if (!tableExists(info.name)) {
            return null;
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(info.name));
        List<String> args = new ArrayList<String>();
        String column = selector.getWhereColumn();
        if (column != null) {
            String op = selector.getWhereOperator();
            Object value = selector.getWhereValue();
            sql.append(" WHERE ").append(quote(column));
            if (value == null) {
                if ("=".equals(op) || "==".equals(op) || "IS".equals(op)) {
                    sql.append(" IS NULL");
                } else if ("!=".equals(op) || "<>".equals(op) || "IS NOT".equals(op)) {
                    sql.append(" IS NOT NULL");
                } else {
                    return null; // any other comparison with NULL matches nothing
                }
            } else {
                sql.append(' ').append(op).append(" ?");
                args.add(toArgument(value));
            }
        }
        List<T> found = query(info, entityType, sql.toString(), args.toArray(new String[args.size()]), 1);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Inserts the object (creating its table if needed) and sets the generated id back into its
     * {@code id} field. Any id the object already carries is ignored.
     */
    public boolean saveBindingId(Object entity) throws DbException {
        if (entity == null) {
            return false;
        }
        TableInfo info = tableInfo(entity.getClass());
        SQLiteDatabase db = database;
        boolean transaction = beginTransaction(db);
        try {
            insert(db, info, entity);
            setTransactionSuccessful(db, transaction);
        } finally {
            endTransaction(db, transaction);
        }
        return true;
    }

    /**
     * Inserts every object of the list like {@link #saveBindingId(Object)}; with transactions
     * allowed, either all of them are stored or none.
     */
    public void saveBindingIdAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database;
        boolean transaction = beginTransaction(db);
        try {
            for (Object entity : entities) {
                if (entity != null) {
                    insert(db, tableInfo(entity.getClass()), entity);
                }
            }
            setTransactionSuccessful(db, transaction);
        } finally {
            endTransaction(db, transaction);
        }
    }

    /**
     * Writes every stored field of the object to the row with the object's id.
     */
    public void update(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        TableInfo info = tableInfo(entity.getClass());
        Column id = requireId(info);
        if (!tableExists(info.name) || info.columns.isEmpty()) {
            return;
        }
        ensureTable(info);
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(info.name)).append(" SET ");
        for (int i = 0; i < info.columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(info.columns.get(i).name)).append(" = ?");
        }
        sql.append(" WHERE ").append(quote(id.name)).append(" = ?");
        SQLiteStatement statement = compile(sql.toString());
        try {
            int index = 1;
            for (Column column : info.columns) {
                bind(statement, index++, column.get(entity));
            }
            bind(statement, index, id.get(entity));
            statement.executeUpdateDelete();
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            statement.close();
        }
    }

    /**
     * Deletes the row with the object's id.
     */
    public void delete(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        TableInfo info = tableInfo(entity.getClass());
        Column id = requireId(info);
        if (!tableExists(info.name)) {
            return;
        }
        String sql = "DELETE FROM " + quote(info.name) + " WHERE " + quote(id.name) + " = ?";
        SQLiteStatement statement = compile(sql);
        try {
            bind(statement, 1, id.get(entity));
            statement.executeUpdateDelete();
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            statement.close();
        }
    }

    // ------------------------------------------------------------------ internals

    private void insert(SQLiteDatabase db, TableInfo info, Object entity) throws DbException {
        ensureTable(info);
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(info.name));
        if (info.columns.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < info.columns.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                    marks.append(", ");
                }
                sql.append(quote(info.columns.get(i).name));
                marks.append('?');
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        SQLiteStatement statement = compile(db, sql.toString());
        long rowId;
        try {
            int index = 1;
            for (Column column : info.columns) {
                bind(statement, index++, column.get(entity));
            }
            rowId = statement.executeInsert();
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            statement.close();
        }
        if (rowId == -1) {
            throw new DbException("insert into " + info.name + " failed");
        }
        if (info.id != null) {
            info.id.setNumber(entity, rowId);
        }
    }

    private <T> List<T> query(TableInfo info, Class<T> entityType, String sql, String[] args, int limit)
            throws DbException {
        if (limit > 0) {
            sql = sql + " LIMIT " + limit;
        }
        log(sql);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                T entity = newInstance(entityType);
                if (info.id != null) {
                    info.id.read(cursor, entity);
                }
                for (Column column : info.columns) {
                    column.read(cursor, entity);
                }
                result.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private boolean tableExists(String table) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates the table if it is missing, or adds the columns of fields it does not have yet.
     */
    private synchronized void ensureTable(TableInfo info) throws DbException {
        if (checkedTables.contains(info.name)) {
            return;
        }
        SQLiteDatabase db = database;
        try {
            if (!tableExists(info.name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(info.name)).append(" (");
                boolean first = true;
                if (info.id != null) {
                    sql.append(quote(info.id.name)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                    first = false;
                }
                for (Column column : info.columns) {
                    if (!first) {
                        sql.append(", ");
                    }
                    sql.append(quote(column.name)).append(' ').append(column.sqlType);
                    first = false;
                }
                sql.append(')');
                execute(db, sql.toString());
            } else {
                Set<String> existing = new HashSet<String>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(info.name) + ")", null);
                try {
                    int nameIndex = cursor.getColumnIndex("name");
                    while (cursor.moveToNext()) {
                        existing.add(cursor.getString(nameIndex));
                    }
                } finally {
                    cursor.close();
                }
                for (Column column : info.columns) {
                    if (!existing.contains(column.name)) {
                        execute(db, "ALTER TABLE " + quote(info.name) + " ADD COLUMN "
                                + quote(column.name) + " " + column.sqlType);
                    }
                }
            }
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        }
        checkedTables.add(info.name);
    }

    private void execute(SQLiteDatabase db, String sql) {
        log(sql);
        db.execSQL(sql);
    }

    private SQLiteStatement compile(String sql) throws DbException {
        return compile(database, sql);
    }

    private SQLiteStatement compile(SQLiteDatabase db, String sql) throws DbException {
        log(sql);
        try {
            return db.compileStatement(sql);
        } catch (SQLException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof String) {
            statement.bindString(index, (String) value);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Character) {
            statement.bindString(index, value.toString());
        } else {
            statement.bindString(index, String.valueOf(value));
        }
    }

    private static String toArgument(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    private boolean beginTransaction(SQLiteDatabase db) {
        if (allowTransaction) {
            db.beginTransaction();
            return true;
        }
        return false;
    }

    private static void setTransactionSuccessful(SQLiteDatabase db, boolean transaction) {
        if (transaction) {
            db.setTransactionSuccessful();
        }
    }

    private static void endTransaction(SQLiteDatabase db, boolean transaction) {
        if (transaction) {
            db.endTransaction();
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static Column requireId(TableInfo info) throws DbException {
        if (info.id == null) {
            throw new DbException(info.name + " has no id field");
        }
        return info.id;
    }

    private static <T> T newInstance(Class<T> type) throws DbException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DbException("cannot create " + type.getName(), e);
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static TableInfo tableInfo(Class<?> type) throws DbException {
        if (type == null) {
            throw new DbException("entity type may not be null");
        }
        TableInfo info = TABLES.get(type);
        if (info == null) {
            info = new TableInfo(type);
            if (info.id == null && info.columns.isEmpty()) {
                throw new DbException(type.getName() + " has no field that can be stored");
            }
            TABLES.put(type, info);
        }
        return info;
    }

    private static final class TableInfo {
        final String name;
        final Column id;
        final List<Column> columns = new ArrayList<Column>();

        TableInfo(Class<?> type) {
            name = type.getSimpleName();
            Column idColumn = null;
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                String sqlType = sqlType(field.getType());
                if (sqlType == null) {
                    continue;
                }
                field.setAccessible(true);
                Column column = new Column(field, sqlType);
                if (ID.equals(field.getName()) && "INTEGER".equals(sqlType)
                        && field.getType() != boolean.class && field.getType() != Boolean.class) {
                    idColumn = column;
                } else {
                    columns.add(column);
                }
            }
            id = idColumn;
        }

        private static String sqlType(Class<?> type) {
            if (type == String.class || type == char.class || type == Character.class) {
                return "TEXT";
            }
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            return null;
        }
    }

    private static final class Column {
        final Field field;
        final String name;
        final String sqlType;

        Column(Field field, String sqlType) {
            this.field = field;
            this.name = field.getName();
            this.sqlType = sqlType;
        }

        Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setNumber(Object entity, long value) throws DbException {
            Class<?> type = field.getType();
            try {
                if (type == int.class || type == Integer.class) {
                    field.set(entity, (int) value);
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, value);
                } else if (type == short.class || type == Short.class) {
                    field.set(entity, (short) value);
                } else if (type == byte.class || type == Byte.class) {
                    field.set(entity, (byte) value);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void read(Cursor cursor, Object entity) throws DbException {
            int index = cursor.getColumnIndex(name);
            if (index < 0) {
                return;
            }
            Class<?> type = field.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                    return;
                }
                if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(entity, cursor.getLong(index) != 0);
                } else if (type == short.class || type == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == char.class || type == Character.class) {
                    String text = cursor.getString(index);
                    if (text != null && text.length() > 0) {
                        field.set(entity, text.charAt(0));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }

    private final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are created when the first object of a class is saved.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            versionChanged(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            versionChanged(db, oldVersion, newVersion);
        }
    }

    private void versionChanged(SQLiteDatabase db, int oldVersion, int newVersion) {
        // getWritableDatabase() has not returned yet, so the listener works on this handle.
        database = db;
        checkedTables.clear();
        if (upgradeListener != null) {
            upgradeListener.onUpgrade(this, oldVersion, newVersion);
        }
    }
}
