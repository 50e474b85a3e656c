package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Replacement for afinal's FinalDb (the afinal library is not served), with the calls the
 * com.obsania DAOs make. One table per entity class, named after the class name with '.' as '_';
 * one column per field of a stored type; the @Id field (or a field named id) is the integer
 * autoincrement primary key. Where strings are the callers' own SQL and are used as given.
 */
public class FinalDb {

    private final SQLiteDatabase db;

    private FinalDb(Context context) {
        db = context.getApplicationContext().openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Each call opens the database anew and returns a new FinalDb; afinal's own create keeps one
     * FinalDb per database name and returns that same object on later calls.
     */
    public static FinalDb create(Context context) {
        return new FinalDb(context);
    }

    /** Makes the entity's table when it is missing; tells whether it was there already. */
    public boolean checkTableExist(Class<?> clazz) {
        Cursor c = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
                new String[]{table(clazz)});
        try {
            if (c.moveToFirst() && c.getInt(0) > 0) return true;
        } finally {
            c.close();
        }
        StringBuilder sql = new StringBuilder("create table ").append(table(clazz)).append(" (")
                .append(idField(clazz).getName()).append(" integer primary key autoincrement");
        for (Field f : columns(clazz)) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return false;
    }

    /** Inserts the entity and sets its id field to the new row id. */
    public boolean saveBindId(Object entity) {
        checkTableExist(entity.getClass());
        long id = db.insert(table(entity.getClass()), null, values(entity));
        if (id == -1) return false;
        try {
            Field f = idField(entity.getClass());
            if (f.getType() == long.class || f.getType() == Long.class) f.set(entity, id);
            else f.set(entity, (int) id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    /** Rewrites the row with the entity's id. */
    public void update(Object entity) {
        checkTableExist(entity.getClass());
        db.update(table(entity.getClass()), values(entity), idField(entity.getClass()).getName() + " = ?",
                new String[]{idValue(entity)});
    }

    /** Deletes the entity's row; given a class, deletes every row of its table. */
    public void delete(Object entity) {
        if (entity instanceof Class) {
            checkTableExist((Class<?>) entity);
            db.delete(table((Class<?>) entity), null, null);
            return;
        }
        checkTableExist(entity.getClass());
        db.delete(table(entity.getClass()), idField(entity.getClass()).getName() + " = ?",
                new String[]{idValue(entity)});
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        checkTableExist(clazz);
        db.execSQL("delete from " + table(clazz) + " where " + strWhere);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        checkTableExist(clazz);
        return read(clazz, db.rawQuery("select * from " + table(clazz) + " where " + strWhere, null));
    }

    /** At most count rows. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, int count) {
        checkTableExist(clazz);
        return read(clazz, db.rawQuery("select * from " + table(clazz) + " where " + strWhere + " limit ?",
                new String[]{String.valueOf(count)}));
    }

    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private static Field idField(Class<?> clazz) {
        Field byName = null;
        for (Field f : clazz.getDeclaredFields()) {
            if (f.isAnnotationPresent(Id.class)) {
                f.setAccessible(true);
                return f;
            }
            if (f.getName().equals("id") || f.getName().equals("_id")) byName = f;
        }
        if (byName == null) throw new IllegalArgumentException(clazz + " has no id field");
        byName.setAccessible(true);
        return byName;
    }

    private static String idValue(Object entity) {
        try {
            return String.valueOf(idField(entity.getClass()).get(entity));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<Field> columns(Class<?> clazz) {
        Field id = idField(clazz);
        List<Field> list = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (f.equals(id) || Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                    || sqlType(f.getType()) == null) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) return "integer";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t == byte[].class) return "blob";
        return null;
    }

    private static ContentValues values(Object entity) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                String k = f.getName();
                if (v == null) cv.putNull(k);
                else if (v instanceof String || v instanceof Character) cv.put(k, v.toString());
                else if (v instanceof Boolean) cv.put(k, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) cv.put(k, ((Date) v).getTime());
                else if (v instanceof Long) cv.put(k, (Long) v);
                else if (v instanceof Float || v instanceof Double) cv.put(k, ((Number) v).doubleValue());
                else if (v instanceof Number) cv.put(k, ((Number) v).intValue());
                else if (v instanceof byte[]) cv.put(k, (byte[]) v);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static <T> List<T> read(Class<T> clazz, Cursor cursor) {
        List<T> result = new ArrayList<>();
        try {
            Constructor<T> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> fields = columns(clazz);
            fields.add(idField(clazz));
            while (cursor.moveToNext()) {
                T obj = ctor.newInstance();
                for (Field f : fields) {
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
                    else if (t == Date.class) f.set(obj, new Date(cursor.getLong(i)));
                    else if (t == byte[].class) f.set(obj, cursor.getBlob(i));
                }
                result.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }
}
