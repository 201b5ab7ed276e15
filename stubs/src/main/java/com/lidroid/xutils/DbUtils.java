/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from its callers in this project
 * (PDBHelper). Not the original library. A class maps to a table of its simple name, one column
 * per non-static field of the class and its superclasses (String -> TEXT; int, long, boolean -> INTEGER); an int field
 * named "id" is the auto-increment primary key. Values always go to SQLite as bound parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(Context context, String dbName, final int version, final DbUpgradeListener listener) {
        database = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(new DbUtils(db), oldVersion, newVersion);
                }
            }
        }.getWritableDatabase();
    }

    private DbUtils(SQLiteDatabase db) {
        database = db;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        return new DbUtils(context, dbName, dbVersion, listener);
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean tableIsExist(Class<?> type) throws DbException {
        Cursor c = query("SELECT name FROM sqlite_master WHERE type='table' AND name=?", type.getSimpleName());
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** All rows of the class's table, or null when the table does not exist. */
    public <T> List<T> findAll(Class<T> type) throws DbException {
        if (!tableIsExist(type)) {
            return null;
        }
        return read(type, query("SELECT * FROM " + type.getSimpleName()));
    }

    /** The first row matching the selector's condition, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.entityType;
        if (!tableIsExist(type)) {
            return null;
        }
        List<T> rows = read(type, query("SELECT * FROM " + type.getSimpleName() + " WHERE "
                + selector.column + " " + selector.op + " ? LIMIT 1", String.valueOf(selector.value)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Inserts the entity and writes the generated id back into it. */
    public boolean saveBindingId(Object entity) throws DbException {
        createTable(entity.getClass());
        ContentValues values = values(entity);
        values.remove("id");
        long id = database.insert(entity.getClass().getSimpleName(), null, values);
        if (id == -1) {
            throw new DbException("insert failed: " + entity.getClass().getSimpleName());
        }
        set(field(entity.getClass(), "id"), entity, (int) id);
        return true;
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                saveBindingId(entity);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    public void update(Object entity) throws DbException {
        ContentValues values = values(entity);
        database.update(entity.getClass().getSimpleName(), values, "id=?", new String[]{values.getAsString("id")});
    }

    public void delete(Object entity) throws DbException {
        database.delete(entity.getClass().getSimpleName(), "id=?", new String[]{values(entity).getAsString("id")});
    }

    private Cursor query(String sql, String... args) {
        if (debug) {
            Log.d("DbUtils", sql);
        }
        return database.rawQuery(sql, args);
    }

    private void createTable(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
        for (Field f : fields(type)) {
            sql.append(f.getName()).append("id".equals(f.getName()) ? " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    : f.getType() == String.class ? " TEXT, " : " INTEGER, ");
        }
        sql.setLength(sql.length() - 2);
        database.execSQL(sql.append(')').toString());
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field field(Class<?> type, String name) throws DbException {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new DbException("no field " + name + " in " + type.getSimpleName());
    }

    private static ContentValues values(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v == null ? null : String.valueOf(v));
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    private static <T> List<T> read(Class<T> type, Cursor c) throws DbException {
        List<T> rows = new ArrayList<T>();
        try {
            while (c.moveToNext()) {
                T entity = type.newInstance();
                for (Field f : fields(type)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        set(f, entity, f.getType() == String.class ? c.getString(i) : c.getLong(i));
                    }
                }
                rows.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            c.close();
        }
        return rows;
    }

    private static void set(Field f, Object entity, Object value) throws DbException {
        try {
            Class<?> t = f.getType();
            long n = value instanceof Number ? ((Number) value).longValue() : 0;
            f.set(entity, t == boolean.class ? (Object) (n != 0) : t == int.class ? (Object) (int) n
                    : t == long.class ? (Object) n : value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }
}
