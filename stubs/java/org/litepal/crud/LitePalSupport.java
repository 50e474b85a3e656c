package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Replacement for LitePal's org.litepal.crud.LitePalSupport (the LitePal ORM library is not
 * served): the base class of the mapped models, with the instance operations the app calls.
 * save() inserts every field (or rewrites every field of a saved row) and ties the saved elements
 * of its one-to-many lists to this row; update/updateAll write only the fields that differ from a
 * new instance's values, as LitePal does.
 */
public class LitePalSupport {

    /** Row id of this object; 0 while it is not saved. */
    long baseObjId;

    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            saveIn(db);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    private void saveIn(SQLiteDatabase db) throws Exception {
        TableInfo info = TableInfo.of(getClass());
        ContentValues cv = info.values(this, false);
        if (baseObjId > 0) {
            db.update(info.table, cv, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            long id = db.insertOrThrow(info.table, null, cv);
            info.setId(this, id);
        }
        for (Map.Entry<Field, Class<?>> e : info.lists.entrySet()) {
            List<?> items = (List<?>) e.getKey().get(this);
            if (items == null) continue;
            for (Object item : items) {
                LitePalSupport child = (LitePalSupport) item;
                if (child == null || child.baseObjId <= 0) continue;
                ContentValues fk = new ContentValues();
                fk.put(info.foreignKey(), baseObjId);
                db.update(TableInfo.of(e.getValue()).table, fk, "id = ?",
                        new String[]{String.valueOf(child.baseObjId)});
            }
        }
    }

    /** Saves over every row that matches the conditions, or inserts when none matches. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        SQLiteDatabase db = LitePal.getDatabase();
        TableInfo info = TableInfo.of(getClass());
        db.beginTransaction();
        try {
            Cursor c = db.query(info.table, new String[]{"id"}, conditions[0], args(conditions), null, null, null);
            long[] ids;
            try {
                ids = new long[c.getCount()];
                for (int i = 0; c.moveToNext(); i++) ids[i] = c.getLong(0);
            } finally {
                c.close();
            }
            if (ids.length == 0) {
                baseObjId = 0;
                saveIn(db);
            }
            for (long id : ids) {
                info.setId(this, id);
                saveIn(db);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public int update(long id) {
        return updateWhere("id = ?", new String[]{String.valueOf(id)});
    }

    public int updateAll(String... conditions) {
        if (conditions == null || conditions.length == 0) return updateWhere(null, null);
        return updateWhere(conditions[0], args(conditions));
    }

    private int updateWhere(String where, String[] args) {
        try {
            TableInfo info = TableInfo.of(getClass());
            ContentValues cv = info.values(this, true);
            if (cv.size() == 0) return 0;
            return LitePal.getDatabase().update(info.table, cv, where, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Deletes this row (and the list elements tied to it); the object is unsaved afterwards. */
    public int delete() {
        if (baseObjId <= 0) return 0;
        int n = TableInfo.of(getClass()).delete(LitePal.getDatabase(), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    private static String[] args(String[] conditions) {
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
