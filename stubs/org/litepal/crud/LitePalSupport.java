// Stand-in for LitePal's org.litepal.crud.LitePalSupport (3.x): a model row saved to / deleted from its table,
// values bound as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Field;

public class LitePalSupport {
    /** The row id; 0 while unsaved. */
    protected long baseObjId;

    /** Set by LitePal when it loads a row. */
    public void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or updates it once saved; false when the database refuses it (e.g. a null NOT NULL). */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.fields(getClass())) {
                Object value = field.get(this);
                Column column = field.getAnnotation(Column.class);
                if (value == null && column != null && !column.defaultValue().isEmpty()) {
                    value = column.defaultValue();
                }
                LitePal.put(values, field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        SQLiteDatabase db = LitePal.database(getClass());
        String table = LitePal.table(getClass());
        if (isSaved()) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /** Deletes the saved row; returns the number of rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePal.database(getClass()).delete(LitePal.table(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }
}
