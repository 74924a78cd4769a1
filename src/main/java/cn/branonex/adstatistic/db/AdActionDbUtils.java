/*
 * Keeps ad events in one SQLite table behind a single helper for the whole process, until they are
 * uploaded. insert adds a row. count and getStats read the rows back in insertion order, and clear
 * deletes them all. The autoincrement _id gives that order; type, ad_id and time are stored as
 * text.
 */
package cn.branonex.adstatistic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.branonex.adstatistic.model.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

/** The ad events waiting for upload, as AnalyticsEvent rows in SQLite. */
public final class AdActionDbUtils extends SQLiteOpenHelper {
    private static final String TABLE = "ad_event";
    /**
     * The field is volatile so that the double-checked lock in getInstance sees a fully built
     * helper from any thread.
     */
    private static volatile AdActionDbUtils instance;

    private AdActionDbUtils(Context context) {
        // This is database version 1. onUpgrade is empty, so raising the version leaves the
        // existing table as it was.
        super(context, "ad_statistic.db", null, 1);
    }

    public static AdActionDbUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (AdActionDbUtils.class) {
                if (instance == null) {
                    // The application context is kept instead of the caller's, so an activity
                    // passed in is not held for the life of the process.
                    instance = new AdActionDbUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, ad_id TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(AnalyticsEvent event) {
        ContentValues values = new ContentValues();
        values.put("type", event.getType());
        values.put("ad_id", event.getAdId());
        values.put("time", event.getTime());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public int count() {
        // queryNumEntries returns a long, and the cast to int holds while the table stays under
        // 2^31 rows.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    /** The stored events, oldest first. */
    public List<AnalyticsEvent> getStats() {
        List<AnalyticsEvent> events = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"type", "ad_id", "time"},
                null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                events.add(new AnalyticsEvent(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return events;
    }

    public void clear() {
        // The null where-clause deletes every row, including any inserted since the last getStats.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
