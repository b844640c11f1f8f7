/*
 * Each public call follows one path: tableOf gets the cached reflection map of the class, open
 * makes sure its table exists, and then the query, update, insert or delete runs with that map.
 * The list of columns is fixed when the map is built and is used in the same order for CREATE
 * TABLE, the query projection and reading the cursor, so cursor index i is always column i.
 * getInstance keeps one helper per file name. The public methods lock on the helper, and the class
 * maps shared by all helpers have their own lock.
 */
package cn.pelvodex.eiyehd.support.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelvodex.eiyehd.support.db.annotation.Column;
import cn.pelvodex.eiyehd.support.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Small store of the {@link Table}/{@link Column} entities (User, GoogleOrder) in SQLite, mapped by
 * reflection. Only the annotated fields are stored; their types may be String, int or long. A
 * table is created on the first use of its class, and its {@link Table#onCreated()} SQL runs right
 * after. The {@link Column#isId()} column is the primary key. Values always go in as bound
 * parameters.
 */
public class DbHelperImpl {

    /**
     * Used when getInstance gets a null name.
     */
    private static final String DEFAULT_DB_NAME = "pb_sdk.db";
    private static final int DB_VERSION = 1;

    /**
     * Keyed by file name; only touched inside the static synchronized getInstance.
     */
    private static final Map<String, DbHelperImpl> INSTANCES = new HashMap<>();
    /**
     * Shared by every database, so it is guarded by its own lock in tableOf and not by the
     * instance lock.
     */
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    /**
     * Holds a table's name only after open has found or created it; it starts empty in each
     * process, even when the tables already exist on disk.
     */
    private final SQLiteOpenHelper mOpenHelper;
    /**
     * Tables known to exist in this database.
     */
    private final Set<String> mTables = new HashSet<>();

    private DbHelperImpl(Context context, String dbName) {
        // The application context keeps a helper, held for good in INSTANCES, from holding on to
        // an activity.
        mOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created per entity class on first use.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * @param dbName database file name; null for the SDK's default database
     */
    public static synchronized DbHelperImpl getInstance(Context context, String dbName) {
        // Null and "pb_sdk.db" share one helper; the context matters only on the first call for a
        // name.
        String name = dbName == null ? DEFAULT_DB_NAME : dbName;
        DbHelperImpl helper = INSTANCES.get(name);
        if (helper == null) {
            helper = new DbHelperImpl(context, name);
            INSTANCES.put(name, helper);
        }
        return helper;
    }

    /**
     * @return every row in insertion order, or null when the table is empty
     */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        // Throws DbException for a class without @Table or @Column before the database is opened.
        TableInfo table = tableOf(entityType);
        try {
            SQLiteDatabase db = open(table);
            List<T> list = new ArrayList<>();
            // Sorted by rowid; an update keeps a row's rowid, so rows stay in the order they were
            // first inserted.
            try (Cursor cursor = db.query(table.name, table.columnNames(), null, null, null, null, "rowid")) {
                // The entity needs a no-argument constructor; without one NoSuchMethodException
                // becomes a DbException.
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (int i = 0; i < table.columns.size(); i++) {
                        table.columns.get(i).read(cursor, i, entity);
                    }
                    list.add(entity);
                }
            }
            // Callers must check for null, not for an empty list.
            return list.isEmpty() ? null : list;
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException("findAll " + table.name + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Updates the row whose id column matches the entity's, or inserts a new row when there is
     * none (or the id is null).
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        try {
            SQLiteDatabase db = open(table);
            ContentValues values = table.toValues(entity);
            // A class with no id column gives a null id here, so every save inserts a new row.
            Object id = table.id == null ? null : table.id.field.get(entity);
            // Tries the update first and inserts only when no row matched; e.g. id "42" with no
            // such row: update returns 0, then the insert runs. A primitive int or long id is
            // boxed and never null, so 0 is matched like any other id.
            if (id == null
                    || db.update(table.name, values, table.id.name + " = ?", new String[]{String.valueOf(id)}) == 0) {
                // insertOrThrow raises SQLException, e.g. on a primary key clash, and the catch
                // below wraps it.
                db.insertOrThrow(table.name, null, values);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException("saveOrUpdate " + table.name + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Deletes every row of the entity's table.
     */
    public synchronized void delete(Class<?> entityType) throws DbException {
        TableInfo table = tableOf(entityType);
        try {
            // A table that was missing is created first, then nothing is deleted.
            open(table).delete(table.name, null, null);
        } catch (SQLException e) {
            throw new DbException("delete " + table.name + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Deletes the row whose id column matches the entity's.
     */
    public synchronized void delete(Object entity) throws DbException {
        TableInfo table = tableOf(entity.getClass());
        // Checked before the database is opened, so the call fails without touching the file.
        if (table.id == null) {
            throw new DbException(entity.getClass().getName() + " has no id column");
        }
        try {
            SQLiteDatabase db = open(table);
            Object id = table.id.field.get(entity);
            // "= ?" never matches NULL in SQL, so a null id needs IS NULL to find its row.
            if (id == null) {
                db.delete(table.name, table.id.name + " IS NULL", null);
            } else {
                db.delete(table.name, table.id.name + " = ?", new String[]{String.valueOf(id)});
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException("delete from " + table.name + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Opens the database and creates the entity's table if it does not exist yet.
     */
    private SQLiteDatabase open(TableInfo table) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Fast path once the table is known to exist in this process.
        if (mTables.contains(table.name)) {
            return db;
        }
        boolean exists;
        // Asks sqlite_master because mTables is empty after a restart even when the table exists
        // in the file.
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table.name})) {
            exists = cursor.moveToFirst();
        }
        if (!exists) {
            // CREATE and the onCreated SQL share one transaction: if onCreated fails, the table is
            // rolled back too, the exception skips the add below, and the next call tries again.
            db.beginTransaction();
            try {
                db.execSQL(table.createSql());
                if (table.onCreated.length() > 0) {
                    db.execSQL(table.onCreated);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        mTables.add(table.name);
        return db;
    }

    /**
     * Static and shared across helpers, so the instance lock of the public methods does not cover
     * it.
     */
    private static TableInfo tableOf(Class<?> entityType) throws DbException {
        synchronized (TABLES) {
            TableInfo info = TABLES.get(entityType);
            if (info == null) {
                info = new TableInfo(entityType);
                TABLES.put(entityType, info);
            }
            return info;
        }
    }

    private static final class TableInfo {
        final String name;
        final String onCreated;
        final List<ColumnInfo> columns = new ArrayList<>();
        /**
         * The last isId column found wins; null when there is none.
         */
        ColumnInfo id;

        TableInfo(Class<?> entityType) throws DbException {
            Table table = entityType.getAnnotation(Table.class);
            if (table == null) {
                throw new DbException(entityType.getName() + " has no @Table");
            }
            name = table.name();
            // Trimmed so that text holding only whitespace counts as no SQL.
            onCreated = table.onCreated().trim();
            // Only fields declared in the class itself are read, not inherited ones.
            for (Field field : entityType.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                ColumnInfo info = new ColumnInfo(column.name(), field);
                columns.add(info);
                if (column.isId()) {
                    id = info;
                }
            }
            // A failed build is not cached, so each call checks the class again and throws again.
            if (columns.isEmpty()) {
                throw new DbException(entityType.getName() + " has no @Column");
            }
        }

        String[] columnNames() {
            String[] names = new String[columns.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = columns.get(i).name;
            }
            return names;
        }

        /**
         * E.g. a table "orders" with String id (isId) and int amount gives "CREATE TABLE orders
         * (id TEXT PRIMARY KEY, amount INTEGER)".
         */
        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(name).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                ColumnInfo column = columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(column.name).append(' ').append(column.sqlType());
                if (column == id) {
                    sql.append(" PRIMARY KEY");
                }
            }
            return sql.append(')').toString();
        }

        /**
         * ColumnInfo allows only String, int and long fields, so any value not a String or Integer
         * is a Long.
         */
        ContentValues toValues(Object entity) throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (ColumnInfo column : columns) {
                Object value = column.field.get(entity);
                if (value == null) {
                    values.putNull(column.name);
                } else if (value instanceof String) {
                    values.put(column.name, (String) value);
                } else if (value instanceof Integer) {
                    values.put(column.name, (Integer) value);
                } else {
                    values.put(column.name, (Long) value);
                }
            }
            return values;
        }
    }

    private static final class ColumnInfo {
        final String name;
        final Field field;
        /**
         * The boxed type, so the checks below cover primitive and boxed fields alike.
         */
        final Class<?> type;

        ColumnInfo(String name, Field field) throws DbException {
            this.name = name;
            this.field = field;
            Class<?> t = field.getType();
            if (t == int.class) {
                t = Integer.class;
            } else if (t == long.class) {
                t = Long.class;
            }
            if (t != String.class && t != Integer.class && t != Long.class) {
                throw new DbException("unsupported type " + field.getType().getName() + " of column " + name);
            }
            this.type = t;
            // Lets get and set reach private fields.
            field.setAccessible(true);
        }

        String sqlType() {
            return type == String.class ? "TEXT" : "INTEGER";
        }

        /**
         * Sets the field from the cursor's column; a NULL leaves a number field at its default.
         */
        void read(Cursor cursor, int index, Object entity) throws IllegalAccessException {
            // The entity is freshly built in findAll, so a number column holding NULL keeps
            // whatever the no-argument constructor set.
            if (cursor.isNull(index)) {
                if (type == String.class) {
                    field.set(entity, null);
                }
                return;
            }
            if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else {
                field.set(entity, cursor.getLong(index));
            }
        }
    }
}
