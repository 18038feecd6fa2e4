/*
 * Stand-in for LitePal (org.litepal, not served): a small ORM over SQLite. It reads
 * assets/litepal.xml (dbname, version, <list><mapping class="..."/>), keeps one table per mapped
 * class (its simple name: an "id" primary key and a column per field of a plain type), saves
 * models and reads them back.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static void initialize(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }

    static synchronized SQLiteDatabase db() {
        if (helper == null) {
            String name = "litepal";
            int version = 1;
            final List<Class<?>> mapped = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    if ("dbname".equals(p.getName())) name = p.getAttributeValue(null, "value");
                    if ("version".equals(p.getName())) version = Integer.parseInt(p.getAttributeValue(null, "value").trim());
                    if ("mapping".equals(p.getName())) mapped.add(Class.forName(p.getAttributeValue(null, "class").trim()));
                }
            } catch (Exception e) {
                throw new RuntimeException("LitePal: cannot read assets/litepal.xml", e);
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onUpgrade(db, 0, 0);
                }

                /** Creates missing tables and adds missing columns; rows are kept, as LitePal does. */
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Upgrades here only add tables and columns; a class taken out of the mapping
                    // list keeps its table and a removed field keeps its column, whereas LitePal
                    // drops both on an upgrade.
                    for (Class<?> c : mapped) {
                        db.execSQL("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
                        List<String> have = new ArrayList<>();
                        try (Cursor cur = db.rawQuery("PRAGMA table_info(" + c.getSimpleName() + ")", null)) {
                            while (cur.moveToNext()) have.add(cur.getString(1).toLowerCase());
                        }
                        for (Field f : columns(c)) {
                            if (!have.contains(f.getName().toLowerCase())) {
                                db.execSQL("ALTER TABLE " + c.getSimpleName() + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
                            }
                        }
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** The fields stored as columns: instance fields of a plain type, "id" excepted. */
    static List<Field> columns(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || f.getName().equalsIgnoreCase("id") || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /**
     * Fields of any other type, such as Date, char or byte[], get no column here and so are
     * neither saved nor read back, while LitePal stores those types too.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return null;
    }

    /** Inserts a new model (baseObjId 0) or updates its row; returns the row id, 0 on failure. */
    public static long save(LitePalSupport model, long baseObjId) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object v = f.get(model);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Number && !(v instanceof Float || v instanceof Double)) values.put(f.getName(), ((Number) v).longValue());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).doubleValue());
                else values.put(f.getName(), v.toString());
            }
            String table = model.getClass().getSimpleName();
            if (baseObjId > 0) {
                return db().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0 ? baseObjId : 0;
            }
            long id = db().insert(table, null, values);
            if (id > 0) setId(model, id);
            return Math.max(id, 0);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void setId(Object model, long id) throws IllegalAccessException {
        for (Class<?> c = model.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.getName().equalsIgnoreCase("id") || Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                if (f.getType() == long.class || f.getType() == Long.class) f.set(model, id);
                else if (f.getType() == int.class || f.getType() == Integer.class) f.set(model, (int) id);
                return;
            }
        }
    }

    static <T> List<T> find(Class<T> modelClass, String orderBy) {
        List<T> list = new ArrayList<>();
        List<Field> fields = columns(modelClass);
        try (Cursor cur = db().query(modelClass.getSimpleName(), null, null, null, null, null, orderBy)) {
            Constructor<T> make = modelClass.getDeclaredConstructor();
            make.setAccessible(true);
            Field baseObjId = LitePalSupport.class.getDeclaredField("baseObjId");
            baseObjId.setAccessible(true);
            while (cur.moveToNext()) {
                T model = make.newInstance();
                long id = cur.getLong(cur.getColumnIndexOrThrow("id"));
                setId(model, id);
                if (model instanceof LitePalSupport) baseObjId.set(model, id);
                for (Field f : fields) {
                    int i = cur.getColumnIndex(f.getName());
                    if (i < 0 || cur.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(model, cur.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(model, cur.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(model, cur.getLong(i));
                    else if (t == short.class || t == Short.class) f.set(model, cur.getShort(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(model, cur.getInt(i) != 0);
                    else if (t == float.class || t == Float.class) f.set(model, cur.getFloat(i));
                    else f.set(model, cur.getDouble(i));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }
}
