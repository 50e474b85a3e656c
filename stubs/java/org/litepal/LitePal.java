package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.TableInfo;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for LitePal's org.litepal.LitePal (the LitePal ORM library is not served): the
 * static entry points the app calls, over android.database.sqlite. The database name, version and
 * mapped classes come from assets/litepal.xml; a table is made for each mapped class.
 */
public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context && helper != null) {
            helper.close();
            helper = null;
        }
        context = app;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
            String name = "litepal";
            int version = 1;
            final List<Class<?>> mapped = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                    if (ev != XmlPullParser.START_TAG) continue;
                    if (p.getName().equals("dbname")) name = p.getAttributeValue(null, "value");
                    else if (p.getName().equals("version")) version = Integer.parseInt(p.getAttributeValue(null, "value"));
                    else if (p.getName().equals("mapping")) mapped.add(Class.forName(p.getAttributeValue(null, "class")));
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // Raising the version does nothing here, since onOpen only makes tables that are
                // missing, so a new field never becomes a column of an existing table; LitePal
                // itself alters its tables on an upgrade.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    for (Class<?> c : mapped) TableInfo.of(c).create(db, mapped);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** All rows, or only those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) return new FluentQuery().find(modelClass);
        StringBuilder in = new StringBuilder("id in (");
        String[] args = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i + 1] = String.valueOf(ids[i]);
        }
        args[0] = in.append(')').toString();
        return new FluentQuery(args).find(modelClass);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = where("id = ?", String.valueOf(id)).find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    public static int delete(Class<?> modelClass, long id) {
        return TableInfo.of(modelClass).delete(getDatabase(), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return TableInfo.of(modelClass).delete(getDatabase(), null, null);
        }
        return TableInfo.of(modelClass).delete(getDatabase(), conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}
