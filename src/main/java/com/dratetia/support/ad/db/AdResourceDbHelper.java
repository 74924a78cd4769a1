/*
 * Opens the "ad_resource" SQLite database, using the context from AdManager's config. At version 2
 * it creates the resource_index and video_play_record tables that AdResourceDao reads and writes.
 * A database created at version 1 gains the play-record table on upgrade, and its resource rows
 * are kept.
 */
package com.dratetia.support.ad.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratetia.support.ad.AdManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AdResourceDbHelper extends SQLiteOpenHelper {
    public AdResourceDbHelper() {
        // Raising this version makes SQLiteOpenHelper call onUpgrade with the stored old version.
        super(AdManager.INSTANCE.getConfig().getContext(), "ad_resource", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // zoneIds is the only nullable column, and key has no unique constraint.
        db.execSQL(StringsKt.trimIndent("\n            CREATE TABLE 'resource_index'(\n            'key' VARCHAR NOT NULL,\n            'url' VARCHAR NOT NULL,\n            'expireTime' NUMERIC NOT NULL,\n            'md5' VARCHAR NOT NULL,\n            'zoneIds' VARCHAR,\n            'fileType' VARCHAR NOT NULL,\n            'path' VARCHAR NOT NULL\n            )\n        "));
        db.execSQL(StringsKt.trimIndent("\n            CREATE TABLE 'video_play_record'(\n            'md5' VARCHAR PRIMARY KEY,\n            'times' INTEGER NOT NULL\n            )\n        "));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // A database at version 1 has only resource_index. Any other old version runs nothing
        // here.
        if (oldVersion < 2) {
            db.execSQL(StringsKt.trimIndent("\n            CREATE TABLE 'video_play_record'(\n            'md5' VARCHAR PRIMARY KEY,\n            'times' INTEGER NOT NULL\n            )\n        "));
        }
    }
}
