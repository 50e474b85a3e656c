package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement for the LitePal ORM library: how one model class maps to its table.
 * Table = simple class name, one column per field of a stored type (column = field name), primary
 * key "id" integer autoincrement, and for a List<Other> field (one-to-many) a foreign key column
 * "<thisclass>_id" in Other's table.
 */
public final class TableInfo {

    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();

    final Class<?> type;
    public final String table;
    final List<Field> columns = new ArrayList<>();
    Field idField;
    /** One-to-many list fields of this class with the class their elements are of. */
    final Map<Field, Class<?>> lists = new HashMap<>();

    private TableInfo(Class<?> type) {
        this.type = type;
        this.table = type.getSimpleName();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) continue;
                f.setAccessible(true);
                // Only a field named id, in any case, becomes the key; LitePal also takes a field
                // named _id as the id, while here such a field is stored as an ordinary column.
                if (f.getName().equalsIgnoreCase("id")) {
                    idField = f;
                } else if (sqlType(f.getType()) != null) {
                    columns.add(f);
                } else if (List.class.isAssignableFrom(f.getType())) {
                    Type g = f.getGenericType();
                    if (g instanceof ParameterizedType) {
                        Type arg = ((ParameterizedType) g).getActualTypeArguments()[0];
                        if (arg instanceof Class && LitePalSupport.class.isAssignableFrom((Class<?>) arg)) {
                            lists.put(f, (Class<?>) arg);
                        }
                    }
                }
            }
        }
    }

    public static synchronized TableInfo of(Class<?> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    /** Foreign key column that a one-to-many list of this class writes into the element table. */
    String foreignKey() {
        return table.toLowerCase() + "_id";
    }

    /**
     * java.util.Date gets no column type here, so Date fields are neither created nor stored,
     * unlike LitePal, which keeps them as an integer column of milliseconds.
     */
    static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) return "integer";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t == byte[].class) return "blob";
        return null;
    }

    /** CREATE TABLE for this class; owners are the mapped classes whose lists hold this class. */
    public void create(SQLiteDatabase db, List<Class<?>> mapped) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                .append(" (id integer primary key autoincrement");
        for (Field f : columns) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        for (Class<?> owner : mapped) {
            if (of(owner).lists.containsValue(type)) {
                sql.append(", ").append(of(owner).foreignKey()).append(" integer");
            }
        }
        db.execSQL(sql.append(')').toString());
    }

    /** The column values of obj; with onlyChanged, only those that differ from a new instance's. */
    ContentValues values(Object obj, boolean onlyChanged) throws Exception {
        Object fresh = onlyChanged ? newInstance() : null;
        ContentValues cv = new ContentValues();
        for (Field f : columns) {
            Object v = f.get(obj);
            if (onlyChanged) {
                Object d = f.get(fresh);
                if (v == null ? d == null : (v instanceof byte[] && d instanceof byte[]
                        ? Arrays.equals((byte[]) v, (byte[]) d) : v.equals(d))) continue;
            }
            String k = f.getName();
            if (v == null) cv.putNull(k);
            else if (v instanceof String) cv.put(k, (String) v);
            else if (v instanceof Boolean) cv.put(k, (Boolean) v ? 1 : 0);
            else if (v instanceof Character) cv.put(k, v.toString());
            else if (v instanceof Integer || v instanceof Short || v instanceof Byte) cv.put(k, ((Number) v).intValue());
            else if (v instanceof Long) cv.put(k, (Long) v);
            else if (v instanceof Float || v instanceof Double) cv.put(k, ((Number) v).doubleValue());
            else if (v instanceof byte[]) cv.put(k, (byte[]) v);
        }
        return cv;
    }

    Object newInstance() throws Exception {
        Constructor<?> c = type.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    void setId(Object obj, long id) throws Exception {
        ((LitePalSupport) obj).baseObjId = id;
        if (idField != null) {
            if (idField.getType() == int.class || idField.getType() == Integer.class) idField.set(obj, (int) id);
            else idField.set(obj, id);
        }
    }

    /** Reads the rows of the cursor into new objects; eager also fills the one-to-many lists. */
    public <T> List<T> read(SQLiteDatabase db, Cursor cursor, boolean eager) {
        List<T> result = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T obj = (T) newInstance();
                for (Field f : columns) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(obj, cursor.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(obj, cursor.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(obj, cursor.getLong(i));
                    else if (t == short.class || t == Short.class) f.set(obj, cursor.getShort(i));
                    else if (t == byte.class || t == Byte.class) f.set(obj, (byte) cursor.getInt(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(obj, cursor.getInt(i) != 0);
                    else if (t == float.class || t == Float.class) f.set(obj, cursor.getFloat(i));
                    else if (t == double.class || t == Double.class) f.set(obj, cursor.getDouble(i));
                    else if (t == char.class || t == Character.class) f.set(obj, cursor.getString(i).charAt(0));
                    else if (t == byte[].class) f.set(obj, cursor.getBlob(i));
                }
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                setId(obj, id);
                if (eager) {
                    for (Map.Entry<Field, Class<?>> e : lists.entrySet()) {
                        TableInfo child = of(e.getValue());
                        Cursor c = db.query(child.table, null, foreignKey() + " = ?",
                                new String[]{String.valueOf(id)}, null, null, "id");
                        e.getKey().set(obj, child.read(db, c, false));
                    }
                }
                result.add(obj);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Deletes the rows matching where, and the one-to-many element rows that point at them. */
    public int delete(SQLiteDatabase db, String where, String[] args) {
        if (!lists.isEmpty()) {
            List<String> ids = new ArrayList<>();
            Cursor c = db.query(table, new String[]{"id"}, where, args, null, null, null);
            try {
                while (c.moveToNext()) ids.add(c.getString(0));
            } finally {
                c.close();
            }
            for (Class<?> childType : lists.values()) {
                for (String id : ids) {
                    db.delete(of(childType).table, foreignKey() + " = ?", new String[]{id});
                }
            }
        }
        return db.delete(table, where, args);
    }
}
