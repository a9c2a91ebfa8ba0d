// Stand-in for the LitePal ORM: models extend DataSupport to be saved to and read from SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePal;

/**
 * A model's table is named after its class's simple name and has one column per instance field
 * of a primitive type, its box or String (static and transient fields are left out), named after
 * the field; booleans are stored as 0/1. A long field "id" is the autoincrement primary key. The
 * model needs a no-argument constructor. Conditions are a WHERE clause with ? placeholders
 * followed by its arguments.
 */
public class DataSupport {

    private static final List<Class<?>> BOXES = Arrays.<Class<?>>asList(Boolean.class,
            Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class,
            Character.class, String.class);

    private static final Set<String> tables = new HashSet<String>();
    private static SQLiteDatabase tablesDb;

    /**
     * Inserts the row, or updates it when this instance already has a stored id.
     */
    public boolean save() {
        SQLiteDatabase db = database(getClass());
        Field idField = idField(getClass());
        ContentValues values = new ContentValues();
        for (Field field : columns(getClass())) {
            if (!field.equals(idField)) {
                put(values, field.getName(), get(field, this));
            }
        }
        long id = idField == null ? 0 : ((Number) get(idField, this)).longValue();
        if (id > 0 && db.update(getClass().getSimpleName(), values, "id = ?",
                new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        id = db.insert(getClass().getSimpleName(), null, values);
        if (id != -1 && idField != null) {
            set(idField, this, id);
        }
        return id != -1;
    }

    /**
     * Deletes the row of this instance by its id; returns the number of rows deleted.
     */
    public int delete() {
        Field idField = idField(getClass());
        long id = idField == null ? 0 : ((Number) get(idField, this)).longValue();
        if (id <= 0) {
            return 0;
        }
        set(idField, this, 0L);
        return database(getClass()).delete(getClass().getSimpleName(), "id = ?",
                new String[]{String.valueOf(id)});
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass);
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return DatabaseUtils.queryNumEntries(database(modelClass), modelClass.getSimpleName(),
                clause(conditions), args(conditions)) > 0;
    }

    /**
     * Sets the given columns on every matching row; returns the number of rows changed.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values,
                                String... conditions) {
        return database(modelClass).update(modelClass.getSimpleName(), values,
                clause(conditions), args(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String... conditions) {
        List<T> result = new ArrayList<T>();
        Cursor cursor = database(modelClass).query(modelClass.getSimpleName(), null,
                clause(conditions), args(conditions), null, null, null);
        try {
            List<Field> fields = columns(modelClass);
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int i = cursor.getColumnIndex(field.getName());
                    if (i >= 0 && !(cursor.isNull(i) && field.getType().isPrimitive())) {
                        set(field, model, cursor.isNull(i) ? null : read(cursor, i, field.getType()));
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == boolean.class || type == Boolean.class) return cursor.getLong(i) != 0;
        if (type == byte.class || type == Byte.class) return (byte) cursor.getLong(i);
        if (type == short.class || type == Short.class) return cursor.getShort(i);
        if (type == int.class || type == Integer.class) return cursor.getInt(i);
        if (type == long.class || type == Long.class) return cursor.getLong(i);
        if (type == float.class || type == Float.class) return cursor.getFloat(i);
        if (type == double.class || type == Double.class) return cursor.getDouble(i);
        if (type == char.class || type == Character.class) return cursor.getString(i).charAt(0);
        return cursor.getString(i);
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else {
            values.put(key, value.toString());
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /**
     * Only a long field named id becomes the key here, while LitePal also accepts an int id.
     */
    private static Field idField(Class<?> modelClass) {
        for (Field field : columns(modelClass)) {
            if (field.getName().equals("id")
                    && (field.getType() == long.class || field.getType() == Long.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Date fields and fields of model or collection types are skipped, so dates and associations
     * are neither stored nor loaded, while LitePal maps dates and associated models.
     */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)
                        && (field.getType().isPrimitive() || BOXES.contains(field.getType()))) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * The database, with the model's table created on its first use.
     */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != tablesDb) {
            tables.clear();
            tablesDb = db;
        }
        String table = modelClass.getSimpleName();
        // A table is made when its class is first used, while LitePal creates the tables of the
        // classes listed in litepal.xml when the database is created. IF NOT EXISTS leaves an
        // existing table as it is, so a field added later gets no column, whereas LitePal alters
        // tables when the version in litepal.xml rises.
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
            Field idField = idField(modelClass);
            String sep = "";
            for (Field field : columns(modelClass)) {
                Class<?> t = field.getType();
                String type = field.equals(idField) ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                        : t == float.class || t == Float.class || t == double.class
                        || t == Double.class ? "REAL"
                        : t == String.class || t == char.class || t == Character.class
                        ? "TEXT" : "INTEGER";
                sql.append(sep).append(field.getName()).append(' ').append(type);
                sep = ", ";
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }
}
