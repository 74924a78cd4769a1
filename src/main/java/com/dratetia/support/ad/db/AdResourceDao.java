/*
 * Keeps the local index of preloaded ad resources and the per-video play counts, in the two SQLite
 * tables that AdResourceDbHelper creates. Every public method synchronizes on this instance, so
 * calls through one dao run one at a time, each opening its own database handle from the helper.
 * Rows of resource_index are turned back into PreLoadData, with the stored fileType code mapped to
 * an AdResourceType. The schema makes key neither unique nor primary, so saveResource can store
 * duplicates, getResource returns the first match and deleteResources removes every row with that
 * key.
 */
package com.dratetia.support.ad.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratetia.support.ad.data.AdResourceType;
import com.dratetia.support.ad.data.PreLoadData;
import com.dratetia.support.clutils.utils.IoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class AdResourceDao {
    /**
     * Each dao builds its own helper, so two daos do not share this lock.
     */
    private final AdResourceDbHelper dbHelper = new AdResourceDbHelper();


    /**
     * Deletes by key only, ignoring the other fields of each PreLoadData. An empty list commits an
     * empty transaction.
     */
    public final void deleteResources(List<PreLoadData> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            // The transaction makes all the deletes commit together, instead of one write per
            // item.
            db.beginTransaction();
            for (PreLoadData preLoadData : list) {
                db.delete("resource_index", "key = ?", new String[]{preLoadData.getKey()});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            IoUtils.closeQuietly(db);
        }
    }

    /**
     * Returns the first row whose key matches, or null when there is none. When duplicates exist,
     * the row returned is whichever the query yields first.
     */
    public final PreLoadData getResource(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query("resource_index", null, "key = ?", new String[]{key}, null, null, null);
                // The cursor and database are closed on every exit: here, on success and in the
                // catch.
                if (cursor == null || cursor.getCount() <= 0) {
                    IoUtils.closeQuietly(cursor);
                    IoUtils.closeQuietly(db);
                    return null;
                }
                cursor.moveToFirst();
                // These checks throw when a column read is null. zoneIds is the only one of these
                // columns the schema allows to be null.
                String storedKey = cursor.getString(cursor.getColumnIndex("key"));
                Intrinsics.checkNotNullExpressionValue(storedKey, "it.getString(it.getColumnIndex(\"key\"))");
                String url = cursor.getString(cursor.getColumnIndex("url"));
                Intrinsics.checkNotNullExpressionValue(url, "it.getString(it.getColumnIndex(\"url\"))");
                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                Intrinsics.checkNotNullExpressionValue(md5, "it.getString(it.getColumnIndex(\"md5\"))");
                long expireTime = cursor.getLong(cursor.getColumnIndex("expireTime"));
                // Unknown is kept for a null code or any code other than the three handled below.
                AdResourceType fileType = AdResourceType.AdResourceTypeUnknown.INSTANCE;
                String fileTypeCode = cursor.getString(cursor.getColumnIndex("fileType"));
                if (fileTypeCode != null) {
                    // 49, 50 and 51 are the hash codes of "1", "2" and "3". equals confirms the
                    // match, so "1" becomes image, "2" video and "3" html.
                    int hashCode = fileTypeCode.hashCode();
                    if (hashCode == 49) {
                        if (fileTypeCode.equals("1")) {
                            fileType = AdResourceType.AdResourceTypeImage.INSTANCE;
                        }
                    } else if (hashCode == 50) {
                        if (fileTypeCode.equals("2")) {
                            fileType = AdResourceType.AdResourceTypeVideo.INSTANCE;
                        }
                    } else if (hashCode == 51) {
                        if (fileTypeCode.equals("3")) {
                            fileType = AdResourceType.AdResourceTypeHtml.INSTANCE;
                        }
                    }
                }
                String zoneIds = cursor.getString(cursor.getColumnIndex("zoneIds"));
                Intrinsics.checkNotNullExpressionValue(zoneIds, "it.getString(it.getColumnIndex(\"zoneIds\"))");
                String path = cursor.getString(cursor.getColumnIndex("path"));
                Intrinsics.checkNotNullExpressionValue(path, "it.getString(it.getColumnIndex(\"path\"))");
                PreLoadData preLoadData = new PreLoadData(storedKey, url, md5, expireTime, fileType, zoneIds, path);
                IoUtils.closeQuietly(cursor);
                IoUtils.closeQuietly(db);
                return preLoadData;
            } catch (Throwable th) {
                IoUtils.closeQuietly(cursor);
                IoUtils.closeQuietly(db);
                throw th;
            }
        }
    }

    /**
     * Reads the whole table and filters it in memory. The result follows the order of ids first,
     * then row order within each id.
     */
    public final List<PreLoadData> findResources(String... ids) {
        Intrinsics.checkNotNullParameter(ids, "ids");
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            List<PreLoadData> all = new ArrayList<>();
            Cursor cursor = null;
            try {
                // If the query itself throws, both handles are closed before rethrowing.
                cursor = db.query("resource_index", null, null, null, null, null, null);
            } catch (Throwable th) {
                IoUtils.closeQuietly(db);
                IoUtils.closeQuietly(cursor);
                throw th;
            }
            if (cursor != null) {
                try {
                    // An empty table falls through to the return of an empty list below.
                    if (cursor.getCount() != 0) {
                        while (cursor.moveToNext()) {
                            String key = cursor.getString(cursor.getColumnIndex("key"));
                            Intrinsics.checkNotNullExpressionValue(key, "it.getString(it.getColumnIndex(\"key\"))");
                            String url = cursor.getString(cursor.getColumnIndex("url"));
                            Intrinsics.checkNotNullExpressionValue(url, "it.getString(it.getColumnIndex(\"url\"))");
                            String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                            Intrinsics.checkNotNullExpressionValue(md5, "it.getString(it.getColumnIndex(\"md5\"))");
                            long expireTime = cursor.getLong(cursor.getColumnIndex("expireTime"));
                            AdResourceType fileType = AdResourceType.AdResourceTypeUnknown.INSTANCE;
                            String fileTypeCode = cursor.getString(cursor.getColumnIndex("fileType"));
                            if (fileTypeCode != null) {
                                int hashCode = fileTypeCode.hashCode();
                                if (hashCode == 49) {
                                    if (fileTypeCode.equals("1")) {
                                        fileType = AdResourceType.AdResourceTypeImage.INSTANCE;
                                    }
                                } else if (hashCode == 50) {
                                    if (fileTypeCode.equals("2")) {
                                        fileType = AdResourceType.AdResourceTypeVideo.INSTANCE;
                                    }
                                } else if (hashCode == 51) {
                                    if (fileTypeCode.equals("3")) {
                                        fileType = AdResourceType.AdResourceTypeHtml.INSTANCE;
                                    }
                                }
                            }
                            String zoneIds = cursor.getString(cursor.getColumnIndex("zoneIds"));
                            Intrinsics.checkNotNullExpressionValue(zoneIds, "it.getString(it.getColumnIndex(\"zoneIds\"))");
                            String path = cursor.getString(cursor.getColumnIndex("path"));
                            Intrinsics.checkNotNullExpressionValue(path, "it.getString(it.getColumnIndex(\"path\"))");
                            all.add(new PreLoadData(key, url, md5, expireTime, fileType, zoneIds, path));
                        }
                    }
                } catch (Throwable e) {
                    IoUtils.closeQuietly(db);
                    IoUtils.closeQuietly(cursor);
                    throw e;
                }
            }
            // The rows are already copied into all, so the handles can be closed before filtering.
            IoUtils.closeQuietly(db);
            IoUtils.closeQuietly(cursor);
            List<PreLoadData> found = new ArrayList<>();
            if (all.isEmpty()) {
                return found;
            }
            // No ids gives an empty list, even though every row was read.
            if (ids.length == 0) {
                return found;
            }
            // collect the resources whose comma-separated zoneIds hold each requested id
            for (String id : ids) {
                List<PreLoadData> matching = new ArrayList<>();
                for (PreLoadData resource : all) {
                    // This is an exact match on comma-split tokens with no trimming. zoneIds
                    // "10,20" matches id "20" but not "2", and "10, 20" does not match "20".
                    if (Arrays.asList(resource.getZoneIds().split(",")).contains(id)) {
                        matching.add(resource);
                    }
                }
                for (PreLoadData resource : matching) {
                    // a resource listed under several of the ids is given once
                    if (!found.contains(resource)) {
                        found.add(resource);
                    }
                }
            }
            return found;
        }
    }

    /**
     * Returns the stored times for the md5, or 0 when there is no row or the query throws.
     */
    public final int getPlayCount(String md5) {
        Intrinsics.checkNotNullParameter(md5, "md5");
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            try {
                Cursor cursor = db.query("video_play_record", new String[]{"times"}, "md5 = ?", new String[]{md5}, null, null, null);
                Throwable failure = null;
                try {
                    Intrinsics.checkNotNullExpressionValue(cursor, "it");
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        return cursor.getInt(0);
                    }
                } catch (Throwable th) {
                    failure = th;
                    throw th;
                } finally {
                    // closeFinally closes the cursor on both the return path and the throw path,
                    // attaching any close error to the original failure.
                    CloseableKt.closeFinally(cursor, failure);
                }
            } catch (Exception e) {
                // A failure closes the database and falls through to the 0 result.
                IoUtils.closeQuietly(db);
            }
            return 0;
        }
    }


    /**
     * Stores an absolute count rather than adding to one, so callers pass the new total. For
     * example, read 2, then save 3.
     */
    public final void savePlayCount(String md5, int times) {
        Intrinsics.checkNotNullParameter(md5, "md5");
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("md5", md5);
                contentValues.put("times", Integer.valueOf(times));
                // md5 is the primary key of video_play_record, so replace overwrites the earlier
                // count instead of adding a second row.
                db.replace("video_play_record", null, contentValues);
            } catch (Exception e) {
                IoUtils.closeQuietly(db);
            }
        }
    }

    /**
     * A plain insert with no uniqueness on key. Saving the same key twice leaves two rows.
     */
    public final void saveResource(PreLoadData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        synchronized (this) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", data.getKey());
            contentValues.put("url", data.getResourceUrl());
            contentValues.put("expireTime", Long.valueOf(data.getExpiredTime()));
            contentValues.put("md5", data.getMd5());
            contentValues.put("zoneIds", data.getZoneIds());
            // The stored code is what the read path maps back: "1", "2" or "3", or Unknown for
            // anything else.
            contentValues.put("fileType", data.getFileType().getCode());
            contentValues.put("path", data.getPath());
            db.insert("resource_index", null, contentValues);
            db.close();
        }
    }
}
