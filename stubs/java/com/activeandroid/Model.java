/*
 * Stand-in for ActiveAndroid (not served by any registry here): a row of the table named by
 * @Table, one column per @Column field (text columns), keyed by an "Id" primary key. The table is
 * created on first use.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Model {

    static final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private Long mId = null;

    /**
     * save returns nothing in this stub, unlike ActiveAndroid, where it returns the row id.
     */
    public final void save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                values.put(field.getAnnotation(Column.class).name(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = db.insertOrThrow(tableName(getClass()), null, values);
        } else {
            db.update(tableName(getClass()), values, "Id=?", new String[]{String.valueOf(mId)});
        }
    }

    public final void delete() {
        if (mId != null) {
            database(getClass()).delete(tableName(getClass()), "Id=?", new String[]{String.valueOf(mId)});
            mId = null;
        }
    }

    static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    static synchronized SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type)
                    + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                Column column = field.getAnnotation(Column.class);
                // Every column is declared TEXT in this stub, unlike ActiveAndroid, which picks
                // each column's SQLite type from the field's Java type.
                sql.append(", ").append(column.name()).append(" TEXT")
                        .append(column.notNull() ? " NOT NULL" : "").append(column.unique() ? " UNIQUE" : "");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    static <T extends Model> List<T> load(Class<T> type, Cursor cursor) throws ReflectiveOperationException {
        List<T> rows = new ArrayList<T>();
        while (cursor.moveToNext()) {
            T row = type.getDeclaredConstructor().newInstance();
            ((Model) row).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index >= 0) {
                    field.set(row, cursor.getString(index));
                }
            }
            rows.add(row);
        }
        return rows;
    }

    public static <T extends Model> Query<T> from(Class<T> type) {
        return new Query<T>(type);
    }

    public static final class Query<T extends Model> {
        private final Class<T> mType;

        Query(Class<T> type) {
            mType = type;
        }

        public List<T> execute() {
            Cursor cursor = database(mType).rawQuery("SELECT * FROM " + tableName(mType) + " ORDER BY Id", null);
            try {
                return load(mType, cursor);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }
        }
    }
}
