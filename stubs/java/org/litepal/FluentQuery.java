package org.litepal;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.TableInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Replacement for LitePal's org.litepal.FluentQuery (the LitePal ORM library is not served): the
 * query LitePal.where(...) returns. The condition is an SQL where fragment with ? placeholders,
 * the remaining strings are its arguments.
 */
public class FluentQuery {

    private final String where;
    private final String[] args;

    FluentQuery(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            where = null;
            args = null;
        } else {
            where = conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    /** isEager also loads the one-to-many lists of each row. */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        SQLiteDatabase db = LitePal.getDatabase();
        TableInfo info = TableInfo.of(modelClass);
        return info.read(db, db.query(info.table, null, where, args, null, null, null), isEager);
    }
}
