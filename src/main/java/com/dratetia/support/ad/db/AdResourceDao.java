package com.dratetia.support.ad.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratetia.support.ad.data.AdResourceType;
import com.dratetia.support.ad.data.PreLoadData;
import com.dratetia.support.clutils.utils.IoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every method locks on this instance, so database access is serialized within one DAO.
 */
public final class AdResourceDao {
    private final AdResourceDbHelper dbHelper = new AdResourceDbHelper();


    /**
     * All keys are deleted in one transaction. Rows whose keys are missing are ignored.
     */
    public final void deleteResources(List<PreLoadData> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        synchronized (this) {
            SQLiteDatabase sQLiteDatabase = this.dbHelper.getWritableDatabase();
            sQLiteDatabase.beginTransaction();
            for (PreLoadData preLoadData : list) {
                sQLiteDatabase.delete("resource_index", "key = ?", new String[]{preLoadData.getKey()});
            }
            sQLiteDatabase.setTransactionSuccessful();
            // If a delete throws, none of the following steps runs, so the transaction is never
            // ended and the database stays open.
            sQLiteDatabase.endTransaction();
            IoUtils.closeQuietly(sQLiteDatabase);
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Returns the first row matching key, or null if there is none. Both the cursor and the
     * database are closed on every path.
     */
    public final PreLoadData getResource(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        synchronized (this) {
            SQLiteDatabase sQLiteDatabase = this.dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = sQLiteDatabase.query("resource_index", null, "key = ?", new String[]{key}, null, null, null);
                if (cursor == null || cursor.getCount() <= 0) {
                    IoUtils.closeQuietly(cursor);
                    IoUtils.closeQuietly(sQLiteDatabase);
                    return null;
                }
                cursor.moveToFirst();
                String string = cursor.getString(cursor.getColumnIndex("key"));
                Intrinsics.checkNotNullExpressionValue(string, "it.getString(it.getColumnIndex(\"key\"))");
                String string2 = cursor.getString(cursor.getColumnIndex("url"));
                Intrinsics.checkNotNullExpressionValue(string2, "it.getString(it.getColumnIndex(\"url\"))");
                String string3 = cursor.getString(cursor.getColumnIndex("md5"));
                Intrinsics.checkNotNullExpressionValue(string3, "it.getString(it.getColumnIndex(\"md5\"))");
                long j = cursor.getLong(cursor.getColumnIndex("expireTime"));
                // An unrecognized or null fileType maps to Unknown. Codes "1", "2" and "3" map to
                // image, video and html.
                AdResourceType adResourceTypeImage = AdResourceType.AdResourceTypeUnknown.INSTANCE;
                String string4 = cursor.getString(cursor.getColumnIndex("fileType"));
                if (string4 != null) {
                    // The switch on hashCode matches the string first, and equals then confirms
                    // it. The numbers 49, 50 and 51 are the hash codes of "1", "2" and "3".
                    int hashCode = string4.hashCode();
                    if (hashCode == 49) {
                        if (string4.equals("1")) {
                            adResourceTypeImage = AdResourceType.AdResourceTypeImage.INSTANCE;
                        }
                    } else if (hashCode == 50) {
                        if (string4.equals("2")) {
                            adResourceTypeImage = AdResourceType.AdResourceTypeVideo.INSTANCE;
                        }
                    } else if (hashCode == 51) {
                        if (string4.equals("3")) {
                            adResourceTypeImage = AdResourceType.AdResourceTypeHtml.INSTANCE;
                        }
                    }
                }
                String string5 = cursor.getString(cursor.getColumnIndex("zoneIds"));
                // zoneIds is nullable in the schema, but this check requires it to be non-null. A
                // null value throws here, and the catch closes the cursor and database before
                // rethrowing.
                Intrinsics.checkNotNullExpressionValue(string5, "it.getString(it.getColumnIndex(\"zoneIds\"))");
                String string6 = cursor.getString(cursor.getColumnIndex("path"));
                Intrinsics.checkNotNullExpressionValue(string6, "it.getString(it.getColumnIndex(\"path\"))");
                PreLoadData preLoadData = new PreLoadData(string, string2, string3, j, adResourceTypeImage, string5, string6);
                IoUtils.closeQuietly(cursor);
                IoUtils.closeQuietly(sQLiteDatabase);
                return preLoadData;
            } catch (Throwable th) {
                IoUtils.closeQuietly(cursor);
                IoUtils.closeQuietly(sQLiteDatabase);
                throw th;
            }
        }
    }

    /**
     * Reads every row and filters in memory. No ids, or an empty table, gives an empty list.
     */
    public final List<PreLoadData> findResources(String... ids) {
        boolean idsEmpty;
        Intrinsics.checkNotNullParameter(ids, "ids");
        synchronized (this) {
            SQLiteDatabase sQLiteDatabase = this.dbHelper.getReadableDatabase();
            ArrayList arrayList = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = sQLiteDatabase.query("resource_index", null, null, null, null, null, null);
            } catch (Throwable th) {
                IoUtils.closeQuietly(sQLiteDatabase);
                IoUtils.closeQuietly(cursor);
                throw th;
            }
            if (cursor != null) {
                try {
                    // Each row is mapped the same way as in getResource. The same null checks
                    // apply.
                    if (cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            String string = cursor.getString(cursor.getColumnIndex("key"));
                            Intrinsics.checkNotNullExpressionValue(string, "it.getString(it.getColumnIndex(\"key\"))");
                            String string2 = cursor.getString(cursor.getColumnIndex("url"));
                            Intrinsics.checkNotNullExpressionValue(string2, "it.getString(it.getColumnIndex(\"url\"))");
                            String string3 = cursor.getString(cursor.getColumnIndex("md5"));
                            Intrinsics.checkNotNullExpressionValue(string3, "it.getString(it.getColumnIndex(\"md5\"))");
                            long j = cursor.getLong(cursor.getColumnIndex("expireTime"));
                            AdResourceType adResourceTypeImage = AdResourceType.AdResourceTypeUnknown.INSTANCE;
                            String string4 = cursor.getString(cursor.getColumnIndex("fileType"));
                            if (string4 != null) {
                                int hashCode = string4.hashCode();
                                if (hashCode == 49) {
                                    if (string4.equals("1")) {
                                        adResourceTypeImage = AdResourceType.AdResourceTypeImage.INSTANCE;
                                    }
                                } else if (hashCode == 50) {
                                    if (string4.equals("2")) {
                                        adResourceTypeImage = AdResourceType.AdResourceTypeVideo.INSTANCE;
                                    }
                                } else if (hashCode == 51) {
                                    if (string4.equals("3")) {
                                        adResourceTypeImage = AdResourceType.AdResourceTypeHtml.INSTANCE;
                                    }
                                }
                            }
                            String string5 = cursor.getString(cursor.getColumnIndex("zoneIds"));
                            Intrinsics.checkNotNullExpressionValue(string5, "it.getString(it.getColumnIndex(\"zoneIds\"))");
                            String string6 = cursor.getString(cursor.getColumnIndex("path"));
                            Intrinsics.checkNotNullExpressionValue(string6, "it.getString(it.getColumnIndex(\"path\"))");
                            arrayList.add(new PreLoadData(string, string2, string3, j, adResourceTypeImage, string5, string6));
                        }
                    }
                } catch (Throwable e) {
                    IoUtils.closeQuietly(sQLiteDatabase);
                    IoUtils.closeQuietly(cursor);
                    throw e;
                }
            }
            // The database and cursor are closed before filtering, because the filter only needs
            // the list in memory.
            IoUtils.closeQuietly(sQLiteDatabase);
            IoUtils.closeQuietly(cursor);
            ArrayList arrayList2 = new ArrayList();
            if (arrayList.isEmpty()) {
                return arrayList2;
            }
            if (ids.length == 0) {
                idsEmpty = true;
            } else {
                idsEmpty = false;
            }
            if (idsEmpty) {
                return arrayList2;
            }
            // collect the resources whose comma-separated zoneIds hold each requested id
            for (String id : ids) {
                ArrayList arrayList3 = new ArrayList();
                for (Object obj : arrayList) {
                    if (Arrays.asList(((PreLoadData) obj).getZoneIds().split(",")).contains(id)) {
                        arrayList3.add(obj);
                    }
                }
                Iterator it = arrayList3.iterator();
                while (it.hasNext()) {
                    PreLoadData found = (PreLoadData) it.next();
                    // a resource listed under several of the ids is given once
                    if (!arrayList2.contains(found)) {
                        arrayList2.add(found);
                    }
                }
            }
            return arrayList2;
        }
    }

    /**
     * Returns the stored play count for md5, or 0 if there is no row or the query fails.
     */
    public final int getPlayCount(String md5) {
        Intrinsics.checkNotNullParameter(md5, "md5");
        synchronized (this) {
            SQLiteDatabase sQLiteDatabase = this.dbHelper.getReadableDatabase();
            try {
                Cursor cursor = sQLiteDatabase.query("video_play_record", new String[]{"times"}, "md5 = ?", new String[]{md5}, null, null, null);
                Throwable failure = null;
                try {
                    Intrinsics.checkNotNullExpressionValue(cursor, "it");
                    // Only the first matching row counts, because md5 is the primary key.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        return cursor.getInt(0);
                    }
                } catch (Throwable th) {
                    failure = th;
                    throw th;
                } finally {
                    // Closes the cursor, including when an exception propagates. The database is
                    // closed only on the failure path.
                    CloseableKt.closeFinally(cursor, failure);
                }
            } catch (Exception e) {
                IoUtils.closeQuietly(sQLiteDatabase);
            }
            return 0;
        }
    }


    /**
     * replace overwrites any earlier count, because md5 is the primary key. The value stored is
     * absolute, not an increment.
     */
    public final void savePlayCount(String md5, int i) {
        Intrinsics.checkNotNullParameter(md5, "md5");
        synchronized (this) {
            SQLiteDatabase sQLiteDatabase = this.dbHelper.getWritableDatabase();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("md5", md5);
                contentValues.put("times", Integer.valueOf(i));
                sQLiteDatabase.replace("video_play_record", null, contentValues);
            } catch (Exception e) {
                IoUtils.closeQuietly(sQLiteDatabase);
                Unit unit = Unit.INSTANCE;
            }
        }
    }

    /**
     * A plain insert with no duplicate check. Calling it again for the same key adds another row.
     */
    public final void saveResource(PreLoadData preLoadData) {
        Intrinsics.checkNotNullParameter(preLoadData, "data");
        synchronized (this) {
            SQLiteDatabase sQLiteDatabase = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", preLoadData.getKey());
            contentValues.put("url", preLoadData.getResourceUrl());
            contentValues.put("expireTime", Long.valueOf(preLoadData.getExpiredTime()));
            contentValues.put("md5", preLoadData.getMd5());
            contentValues.put("zoneIds", preLoadData.getZoneIds());
            // The getCode value is stored in fileType, which the readers map back to a type by
            // code.
            contentValues.put("fileType", preLoadData.getFileType().getCode());
            contentValues.put("path", preLoadData.getPath());
            sQLiteDatabase.insert("resource_index", null, contentValues);
            sQLiteDatabase.close();
            Unit unit = Unit.INSTANCE;
        }
    }
}
