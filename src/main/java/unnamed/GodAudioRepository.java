/*
 * Static, process-wide store of gods and their audio, built on one lazily opened SQLite helper
 * plus one preferences key for the selected god. Every database method is static synchronized on
 * the class, so calls from UI and download threads run one at a time through db(). Gods are
 * written by upsert, which updates by god_id and inserts only when no row matched. The ranking
 * lives in the rank column, where 0 means outside the cached ranking.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gods kept on the device: a SQLite database of the gods (the cached ranking, picture paths)
 * and their downloaded audio, and the selected god's id in preferences.
 */
public class GodAudioRepository {
    private static final String PREFS = "god_prefs";
    private static final String KEY_SELECTED = "selected_god_id";
    /**
     * The column order here is the index order queryGods reads by, so adding or moving a column
     * means changing both.
     */
    private static final String[] GOD_COLUMNS = {"god_id", "name", "intro", "photo_url",
            "wakeup_text", "rank_change", "home_pic", "lock_pic", "succ_pic", "audio_path"};

    /**
     * Shared helper that db() rebuilds when it is absent or was made for a different application
     * context.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /**
     * Returns the writable database of the cached helper, creating the helper on first use or
     * after close(). The application context is used so the static helper holds no activity, and
     * onCreate makes both tables when the file is new.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        if (helper == null || helperContext != app) {
            helperContext = app;
            helper = new SQLiteOpenHelper(app, "gods.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE gods (god_id TEXT PRIMARY KEY, name TEXT, intro TEXT,"
                            + " photo_url TEXT, wakeup_text TEXT, rank_change TEXT, home_pic TEXT,"
                            + " lock_pic TEXT, succ_pic TEXT, audio_path TEXT, rank INTEGER DEFAULT 0)");
                    db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " god_id TEXT, title TEXT, file_path TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static String getSelectedGodId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SELECTED, null);
    }

    /**
     * Returns the same value as getSelectedGodId, read from preferences and not from the database.
     */
    public static String getCurrentGodId(Context context) {
        return getSelectedGodId(context);
    }

    /**
     * Returns null when no god is selected, because getGodById returns null for an empty id, and
     * also when the stored id has no row.
     */
    public static GodInfo getSelectedGod(Context context) {
        return getGodById(context, getSelectedGodId(context));
    }

    /**
     * Stores the god's record and makes it the selected one.
     */
    public static void saveSelectedGod(Context context, GodInfo god) {
        // The row is written before the id is committed, so a reader who sees the new id finds its
        // record; commit writes synchronously.
        saveGod(context, god);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SELECTED, god.godId).commit();
    }

    /** Null for an empty id or a god not on the device. */
    public static synchronized GodInfo getGodById(Context context, String godId) {
        if (TextUtils.isEmpty(godId)) {
            return null;
        }
        // Order and limit don't matter here: god_id is the primary key, so at most one row
        // matches.
        ArrayList<GodInfo> gods = queryGods(context, "god_id = ?", new String[]{godId}, null);
        return gods.isEmpty() ? null : gods.get(0);
    }

    public static GodInfo getGodInfo(Context context, String godId) {
        return getGodById(context, godId);
    }

    public static GodInfo findGod(Context context, String godId) {
        return getGodById(context, godId);
    }

    /**
     * Adds or updates the god's record; empty paths leave the stored ones as they are.
     */
    public static synchronized void saveGod(Context context, GodInfo god) {
        // The ranking fields are always written, nulls included. The rank column is left alone, so
        // a saved god keeps its place and a newly inserted one starts at 0, outside the ranking.
        ContentValues cv = rankingValues(god);
        putIfSet(cv, "home_pic", god.godHomePicPath);
        putIfSet(cv, "lock_pic", god.lockScreenPicPath);
        putIfSet(cv, "succ_pic", god.wakeUpSuccPicPath);
        putIfSet(cv, "audio_path", god.audioFilePath);
        upsert(context, god.godId, cv);
    }

    /**
     * Caches the ranking: the gods in the given order replace the previous ranking.
     */
    public static synchronized void saveGods(Context context, List<GodInfo> gods) {
        // Zeroing every rank first drops gods missing from the new list out of the ranking, while
        // their rows, pictures and audio paths stay.
        ContentValues reset = new ContentValues();
        reset.put("rank", 0);
        db(context).update("gods", reset, null, null);
        for (int i = 0; i < gods.size(); i++) {
            ContentValues cv = rankingValues(gods.get(i));
            // Ranks start at 1: for the list [A, B, C], A gets 1 and C gets 3. Picture and audio
            // paths stay as stored, since rankingValues doesn't include them.
            cv.put("rank", i + 1);
            upsert(context, gods.get(i).godId, cv);
        }
    }

    public static synchronized ArrayList getRankingList(Context context) {
        // Returns only ranked gods, ascending by rank, so the order matches the list last passed
        // to saveGods.
        return queryGods(context, "rank > 0", null, null);
    }

    public static synchronized ArrayList getTopGods(Context context, int count) {
        // count is used as the SQL limit: with count 3 the result holds ranks 1 to 3, or fewer
        // when fewer gods are ranked.
        return queryGods(context, "rank > 0", null, String.valueOf(count));
    }

    /**
     * Replaces the god's audio records with the given ones.
     */
    public static synchronized void saveAudioList(Context context, String godId, List<AudioItem> items) {
        SQLiteDatabase db = db(context);
        // Deleting first makes this a replacement, and an empty list leaves the god with no audio.
        // Rows go in in list order, which getAudioList restores by sorting on _id.
        db.delete("audio", "god_id = ?", new String[]{godId});
        for (AudioItem item : items) {
            ContentValues cv = new ContentValues();
            cv.put("god_id", godId);
            cv.put("title", item.title);
            cv.put("file_path", item.filePath);
            db.insert("audio", null, cv);
        }
    }

    public static synchronized List<AudioItem> getAudioList(Context context, String godId) {
        List<AudioItem> list = new ArrayList<AudioItem>();
        Cursor c = db(context).query("audio", new String[]{"god_id", "title", "file_path"},
                "god_id = ?", new String[]{godId == null ? "" : godId}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                AudioItem item = new AudioItem();
                item.godId = c.getString(0);
                item.title = c.getString(1);
                item.filePath = c.getString(2);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The path of the god's first downloaded audio whose file exists; null when none does. */
    public static String findDownloadedAudio(Context context, String godId) {
        // Checks the file on disk for each record in insertion order; a record whose file is gone
        // is skipped, not removed.
        for (AudioItem item : getAudioList(context, godId)) {
            if (!TextUtils.isEmpty(item.filePath) && new File(item.filePath).exists()) {
                return item.filePath;
            }
        }
        return null;
    }

    public static synchronized void deleteAudio(Context context, AudioItem item) {
        // Removes only the matching record; this code leaves the file itself in place.
        db(context).delete("audio", "god_id = ? AND file_path = ?",
                new String[]{item.godId, item.filePath});
    }

    /**
     * Releases the database (the stored gods stay); the next call opens it again.
     */
    public static void clearCache(Context context) {
        close(context);
    }

    public static synchronized void close(Context context) {
        // With helper back to null, the next db() call builds a new helper and reopens the
        // database.
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private static ContentValues rankingValues(GodInfo god) {
        ContentValues cv = new ContentValues();
        cv.put("name", god.godName);
        cv.put("intro", god.godIntro);
        cv.put("photo_url", god.photoUrl);
        cv.put("wakeup_text", god.wakeupText);
        cv.put("rank_change", god.rankChange);
        return cv;
    }

    /**
     * Skips null and empty values, so the update keeps those columns as they are stored.
     */
    private static void putIfSet(ContentValues cv, String column, String value) {
        if (!TextUtils.isEmpty(value)) {
            cv.put(column, value);
        }
    }

    private static void upsert(Context context, String godId, ContentValues cv) {
        SQLiteDatabase db = db(context);
        // update returns the number of changed rows. 0 means there is no row for this id, so the
        // same values are inserted with god_id added.
        if (db.update("gods", cv, "god_id = ?", new String[]{godId}) == 0) {
            cv.put("god_id", godId);
            db.insert("gods", null, cv);
        }
    }

    private static ArrayList<GodInfo> queryGods(Context context, String where, String[] args, String limit) {
        ArrayList<GodInfo> gods = new ArrayList<GodInfo>();
        // Every query sorts by rank ascending, so any rank-0 rows a where clause lets in would
        // come first.
        Cursor c = db(context).query("gods", GOD_COLUMNS, where, args, null, null, "rank", limit);
        try {
            while (c.moveToNext()) {
                GodInfo god = new GodInfo();
                // god_id is read raw, while the other columns go through text(), which turns NULL
                // into "".
                god.godId = c.getString(0);
                god.godName = text(c, 1);
                god.godIntro = text(c, 2);
                god.photoUrl = text(c, 3);
                god.wakeupText = text(c, 4);
                god.rankChange = text(c, 5);
                god.godHomePicPath = text(c, 6);
                god.lockScreenPicPath = text(c, 7);
                god.wakeUpSuccPicPath = text(c, 8);
                god.audioFilePath = text(c, 9);
                gods.add(god);
            }
        } finally {
            c.close();
        }
        return gods;
    }

    private static String text(Cursor c, int index) {
        return c.isNull(index) ? "" : c.getString(index);
    }
}
