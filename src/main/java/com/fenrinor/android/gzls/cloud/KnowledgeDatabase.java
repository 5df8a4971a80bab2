/*
 * Static data access over one encrypted SQLCipher database file, "local", kept in the app's
 * external "data" directory. It holds a directory tree (c_dir), knowledge rows, per-knowledge
 * private state (favorite, note, last read time), points records and a read-record table. Nearly
 * every method runs on a single shared connection that openDatabase opens lazily with a key from
 * ParamRepository, and that closeDatabase drops. prepareLocalData seeds the file from a bundled
 * asset. migrateDatabase swaps in a fresh asset copy and carries user rows over from the previous
 * file, which it first renames to "local_temp". Query methods map cursor rows into RootNode,
 * BranchNode, Leaf, Directory and Knowledge objects.
 */
package com.fenrinor.android.gzls.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.fenrinor.android.gzls.bo.PointsRecord;
import com.fenrinor.android.gzls.c.Directory;
import com.fenrinor.android.gzls.c.Knowledge;
import com.fenrinor.android.gzls.c.Leaf;
import com.fenrinor.android.gzls.c.BranchNode;
import com.fenrinor.android.gzls.c.RootNode;
import com.fenrinor.android.gzls.util.AssetUtils;
import com.fenrinor.android.gzls.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class KnowledgeDatabase {
    /**
     * Shared connection, or null when closed. openDatabase sets it and closeDatabase clears it.
     * The synchronized static methods lock on the class, so a lazy open cannot run twice at once;
     * the unsynchronized methods still reach it through the synchronized openDatabase.
     */
    private static SQLiteDatabase db;

    /**
     * 准备数据库
     * @param appContext
     */
    public static void prepareLocalData(Context appContext) {
        File localDataPathFile = appContext.getExternalFilesDir("data");
        if (!localDataPathFile.exists()) {
            localDataPathFile.mkdirs();
        }
        File dbFile = new File(localDataPathFile, "local");
        // Writes the bundled "local" asset to the same directory and file name that openDatabase,
        // hasLocalData, replaceWithTemp and migrateDatabase use, so these names must change
        // together.
        AssetUtils.copyAssetToFile(appContext, dbFile, "local");
    }

    /**
     * Native libraries are loaded on every call before any SQLCipher use. A connection is opened
     * only when none is cached, so later calls return the same instance whatever context they
     * pass.
     */
    public static synchronized SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase.loadLibs(context);
        if (KnowledgeDatabase.db == null) {
            File dbDir = context.getExternalFilesDir("data");
            File dbFile = new File(dbDir, "local");
            if (!dbFile.getParentFile().exists()) {
                dbFile.getParentFile().mkdirs();
            }
            String password = ParamRepository.getParam("db_password");
            // openOrCreateDatabase creates an empty encrypted file when none exists, so opening
            // before prepareLocalData gives a database without the expected tables.
            KnowledgeDatabase.db = SQLiteDatabase.openOrCreateDatabase(dbFile, password, null);
        }
        return KnowledgeDatabase.db;
    }

    /**
     * Opens a separate, uncached connection to "local_temp" with the same key. The caller owns it
     * and must close it, as migrateDatabase does.
     */
    public static synchronized SQLiteDatabase openTempDatabase(Context context) {
        SQLiteDatabase.loadLibs(context);
        File dbDir = context.getExternalFilesDir("data");
        File dbFile = new File(dbDir, "local_temp");
        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdirs();
        }
        String password = ParamRepository.getParam("db_password");
        return SQLiteDatabase.openOrCreateDatabase(dbFile, password, null);
    }

    /**
     * The field is cleared only after close returns normally; if close throws, the old connection
     * stays cached and the next openDatabase returns it.
     */
    public static synchronized void closeDatabase() {
        if (KnowledgeDatabase.db != null) {
            try {
                KnowledgeDatabase.db.close();
                KnowledgeDatabase.db = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the children of the fixed parent id in the query, ordered by serialno, as RootNode
     * objects; the list is empty when there are none.
     */
    public static synchronized List<RootNode> listCategories(Context context) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        Cursor cursor = db.rawQuery("select _id,name from c_dir where parent_id = 9 order by serialno", null);

        List<RootNode> roots = new ArrayList<RootNode>();
        while(cursor.moveToNext()) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            roots.add(new RootNode(_id, name));
        }
        cursor.close();

        return roots;
    }

    /**
     * Rows start from C_KNOWLEDGE and join C_DIR, so each Leaf carries the directory id (d._id),
     * not the knowledge id. That is the key loadKnowledgeDetail filters on through k.dir_id. When
     * a knowledge row has no private row, the left join yields NULL favorite and last_time, which
     * the cursor reads as 0: not a favorite, and lastRead 0.
     */
    public static synchronized List<Leaf> listKnowledgeByDir(Context context, long dirId) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        String nd_sql = "select d._id,d.name,d.parent_id,d.dir_ids,d.serialno,p.favorite,p.last_time from C_KNOWLEDGE k left join C_KNOWLEDGE_PRIVATE p on k._id = p._id left join C_DIR d on k.dir_id = d._id  where d.parent_id = " + dirId + " order by serialno ";
        Cursor cursor = db.rawQuery(nd_sql, null);

        List<Leaf> children = new ArrayList<Leaf>();
        while(cursor.moveToNext()) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            Leaf leaf = new Leaf(_id, name);
            String dirIds = cursor.getString(cursor.getColumnIndex("dir_ids"));
            leaf.setDirIds(dirIds);

            int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            leaf.setFavorite(favorite == 1);

            long lastRead = cursor.getLong(cursor.getColumnIndex("last_time"));
            leaf.setLastRead(lastRead);
            children.add(leaf);
        }
        cursor.close();

        return children;
    }

    /**
     * Runs the same query as listKnowledgeByDir but fills a full Directory with parent id, dir_ids
     * path and serial number. "1".equals("" + favorite) is true only when favorite is exactly 1,
     * so NULL or 0 both give false.
     */
    public static synchronized List<Directory> listKnowledgeSummaries(Context context, long dirId) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        String nd_sql = "select d._id,d.name,d.parent_id,d.dir_ids,d.serialno,p.favorite,p.last_time from C_KNOWLEDGE k left join C_KNOWLEDGE_PRIVATE p on k._id = p._id left join C_DIR d on k.dir_id = d._id  where d.parent_id = " + dirId + " order by serialno";
        Cursor cursor = db.rawQuery(nd_sql, null);

        List<Directory> children = new ArrayList<Directory>();
        while(cursor.moveToNext()) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            long parentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
            String dirIds = cursor.getString(cursor.getColumnIndex("dir_ids"));
            int serialNo = cursor.getInt(cursor.getColumnIndex("serialno"));
            int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            long lastRead = cursor.getLong(cursor.getColumnIndex("last_time"));
            children.add(new Directory(_id, name, parentId, dirIds, serialNo, "1".equals("" + favorite), lastRead));
        }
        cursor.close();

        return children;
    }

    /**
     * Loads the knowledge attached to directory dirId and, as a side effect, records the current
     * time as its last read time. Returns null when dirId has no knowledge row.
     */
    public static synchronized Knowledge loadKnowledgeDetail(Context context, long dirId) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        // Only the first matching row is used, so at most one Knowledge is returned per directory
        // id.
        String sql = "select k._id,content,p.favorite,p.note,p.last_time,k.dir_id,d.name,k.dir_ids,k.sub_id from C_KNOWLEDGE k left join C_KNOWLEDGE_PRIVATE p on k._id = p._id left join C_DIR d on k.dir_id = d._id where k.dir_id = " + dirId;
        Cursor cursor = db.rawQuery(sql, null);

        Knowledge knowledge = null;
        if (cursor.moveToNext()) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            String note = cursor.getString(cursor.getColumnIndex("note"));

            // The note is normalized to an empty string, so the write-back below stores "" with
            // note_flg 0 instead of String.valueOf turning a null into the text "null".
            if(note == null) {
                note = "";
            }
            long lastRead = cursor.getLong(cursor.getColumnIndex("last_time"));
            String dirIds = cursor.getString(cursor.getColumnIndex("dir_ids"));
            String dirName = cursor.getString(cursor.getColumnIndex("name"));
            long subId = cursor.getLong(cursor.getColumnIndex("sub_id"));
            knowledge = new Knowledge(_id, content, favorite, note, lastRead, dirId, dirName, dirIds, subId);
        }
        cursor.close();
        if (knowledge == null) {
            return null;
        }

        // The read time is stored as epoch milliseconds from the current clock.
        long lastRead = new Date().getTime();

        //更新最近阅读时间
        String insertSql = "replace into c_knowledge_private(_id,dir_id,favorite,note_flg,note,last_time) values(?,?,?,?,?,?);";

        // REPLACE deletes any private row with the same _id and inserts a new one, so every column
        // must be supplied. Favorite and note are written back as they were just read, and only
        // last_time changes. note_flg becomes 1 only when the note is non-empty.
        db.execSQL(insertSql, new Object[]{
                knowledge.getId(),
                String.valueOf(knowledge.getDirIds()),
                knowledge.isFavorite() ? "1" : "0",
                !TextUtils.isEmpty(knowledge.getNote()) ? "1" : "0",
                String.valueOf(knowledge.getNote()),
                lastRead});
        knowledge.setLastRead(lastRead);
        return knowledge;
    }

    /**
     * count(*) always yields exactly one row, even for an empty table, so the unchecked moveToNext
     * lands on it and returns 0 in that case.
     */
    public static synchronized int countKnowledge(Context context) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        Cursor cursor = db.rawQuery("select count(*) as cnt from c_knowledge", null);
        cursor.moveToNext();
        int count = cursor.getInt(cursor.getColumnIndex("cnt"));
        cursor.close();
        return count;
    }

    public static synchronized int countKnowledgePrivate(Context context) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        Cursor cursor = db.rawQuery("select count(*) as cnt from c_knowledge_private", null);
        cursor.moveToNext();
        int count = cursor.getInt(cursor.getColumnIndex("cnt"));
        cursor.close();
        return count;
    }

    /**
     * With iPrivate 1 it lists knowledge that has a private row (opened, favorited or noted), most
     * recently read first. Any other value lists knowledge without a private row, ordered by
     * directory id. Each entry also gets a readable path built from the preloaded directory names.
     */
    public static synchronized List<Directory> listKnowledgeByPrivacy(Context context, int iPrivate) {
        //列出所有的文件夹
        Map<String, String> dirs = new HashMap<String, String>();
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        // Names are keyed by the id as a decimal string, so they can be looked up with the pieces
        // produced by splitting dir_ids. Only rows with leaf = 1 are loaded.
        Cursor dirCursor = db.rawQuery("select _id,name from c_dir where leaf = 1", null);
        while (dirCursor.moveToNext()) {
            long _id = dirCursor.getLong(dirCursor.getColumnIndex("_id"));
            String name = dirCursor.getString(dirCursor.getColumnIndex("name"));
            dirs.put(_id + "", name);
        }
        dirCursor.close();
        //预加载所有的目录名完毕

        String sql = iPrivate == 1
                ? "select d._id,d.name,d.parent_id,d.dir_ids,d.serialno,p.favorite,p.last_time " +
                "from C_KNOWLEDGE k " +
                "left join C_KNOWLEDGE_PRIVATE p on k._id = p._id " +
                "left join C_DIR d on k.dir_id = d._id  " +
                "where p._id is not null " +
                "order by p.last_time desc"
                : "select d._id,d.name,d.parent_id,d.dir_ids,d.serialno,p.favorite,p.last_time " +
                "from C_KNOWLEDGE k " +
                "left join C_KNOWLEDGE_PRIVATE p on k._id = p._id " +
                "left join C_DIR d on k.dir_id = d._id  " +
                "where p._id is null " +
                "order by d._id";
        Cursor cursor = db.rawQuery(sql, null);

        List<Directory> children = new ArrayList<Directory>();
        while (cursor.moveToNext()) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            long parentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
            String dirIds = cursor.getString(cursor.getColumnIndex("dir_ids"));
            int serialNo = cursor.getInt(cursor.getColumnIndex("serialno"));
            int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            long lastRead = cursor.getLong(cursor.getColumnIndex("last_time"));
            Directory directory = new Directory(_id, name, parentId, dirIds, serialNo, "1".equals("" + favorite), lastRead);

            // The first two ids in the path are skipped and the rest are joined with " > ". For
            // example, dirIds "1,9,12,40" gives four pieces: i=2 appends name(12) + " > ", then
            // i=3 is the last piece and appends name(40). The result is "name12 > name40". A path
            // of two or fewer ids gives "".
            String[] ids = dirIds.split(",");
            String fullDirName = "";
            for (int i = 2; i < ids.length; i++) {
                if (i == ids.length - 1) {
                    fullDirName += dirs.get(ids[i]);
                    break;
                }
                fullDirName += dirs.get(ids[i]) + " > ";
            }

            directory.setFullDirName(fullDirName);
            children.add(directory);
        }
        cursor.close();

        return children;
    }

    /**
     * status and points are bound as their own values and every other field as a string. _id and
     * sign_date are not in the column list, so this insert does not set them.
     */
    public static void insertPointsRecord(Context context, PointsRecord pointsRecord) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        String insertSql = "insert into C_POINTS_RECORD(type,order_id,app_name,channel_id,status,message,points,order_time,device_id,user_id) "
                + "values(?,?,?,?,?,?,?,?,?,?);";
        db.execSQL(insertSql, new Object[]{
                String.valueOf(pointsRecord.getType()),
                String.valueOf(pointsRecord.getOrderId()),
                String.valueOf(pointsRecord.getAppName()),
                String.valueOf(pointsRecord.getChannelId()),
                pointsRecord.getStatus(),
                String.valueOf(pointsRecord.getMessage()),
                pointsRecord.getPoints(),
                String.valueOf(pointsRecord.getOrderTime()),
                String.valueOf(pointsRecord.getDeviceId()),
                String.valueOf(pointsRecord.getUserId())});
    }

    /**
     * The query starts from C_KNOWLEDGE_PRIVATE, so only knowledge with a private row whose
     * favorite is 1 is returned. There is no order by, so rows come back in whatever order SQLite
     * produces. The path name is built exactly as in listKnowledgeByPrivacy.
     */
    public static List<Directory> listFavorites(Context context) {
        //列出所有的文件夹
        Map<String, String> dirs = new HashMap<String, String>();
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        Cursor dirCursor = db.rawQuery("select _id,name from c_dir where leaf = 1", null);
        while (dirCursor.moveToNext()) {
            long _id = dirCursor.getLong(dirCursor.getColumnIndex("_id"));
            String name = dirCursor.getString(dirCursor.getColumnIndex("name"));
            dirs.put(_id + "", name);
        }
        dirCursor.close();
        //预加载所有的目录名完毕
        String sql = "select d._id,d.name,d.parent_id," +
                "d.dir_ids,d.serialno," +
                "p.favorite,p.last_time from C_KNOWLEDGE_PRIVATE p " +
                "left join C_KNOWLEDGE k on p._id = k._id " +
                "left join C_DIR d on k.dir_id = d._id " +
                "where p.favorite = 1";

        Cursor cursor = db.rawQuery(sql, null);
        List<Directory> children = new ArrayList<Directory>();
        while (cursor.moveToNext()) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            long parentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
            String dirIds = cursor.getString(cursor.getColumnIndex("dir_ids"));
            int serialNo = cursor.getInt(cursor.getColumnIndex("serialno"));
            int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            long lastRead = cursor.getLong(cursor.getColumnIndex("last_time"));
            Directory directory = new Directory(_id, name, parentId, dirIds, serialNo, "1".equals("" + favorite), lastRead);

            String[] ids = dirIds.split(",");
            String fullDirName = "";
            for (int i = 2; i < ids.length; i++) {
                if (i == ids.length - 1) {
                    fullDirName += dirs.get(ids[i]);
                    break;
                }
                fullDirName += dirs.get(ids[i]) + " > ";
            }

            directory.setFullDirName(fullDirName);
            children.add(directory);
        }
        cursor.close();

        return children;
    }

    /**
     * Works like listFavorites but selects rows with note_flg 1. saveKnowledgePrivate and
     * loadKnowledgeDetail set that flag whenever they write a non-empty note.
     */
    public static List<Directory> listNotes(Context context) {
        //列出所有的文件夹
        Map<String, String> dirs = new HashMap<String, String>();
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        Cursor dirCursor = db.rawQuery("select _id,name from c_dir where leaf = 1", null);
        while (dirCursor.moveToNext()) {
            long _id = dirCursor.getLong(dirCursor.getColumnIndex("_id"));
            String name = dirCursor.getString(dirCursor.getColumnIndex("name"));
            dirs.put(_id + "", name);
        }
        dirCursor.close();
        //预加载所有的目录名完毕
        String sql = "select d._id,d.name,d.parent_id," +
                "d.dir_ids,d.serialno," +
                "p.favorite,p.last_time from C_KNOWLEDGE_PRIVATE p " +
                "left join C_KNOWLEDGE k on p._id = k._id " +
                "left join C_DIR d on k.dir_id = d._id " +
                "where p.note_flg = 1";

        Cursor cursor = db.rawQuery(sql, null);
        List<Directory> children = new ArrayList<Directory>();
        while (cursor.moveToNext()) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            long parentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
            String dirIds = cursor.getString(cursor.getColumnIndex("dir_ids"));
            int serialNo = cursor.getInt(cursor.getColumnIndex("serialno"));
            int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            long lastRead = cursor.getLong(cursor.getColumnIndex("last_time"));
            Directory directory = new Directory(_id, name, parentId, dirIds, serialNo, "1".equals("" + favorite), lastRead);

            String[] ids = dirIds.split(",");
            String fullDirName = "";
            for (int i = 2; i < ids.length; i++) {
                if (i == ids.length - 1) {
                    fullDirName += dirs.get(ids[i]);
                    break;
                }
                fullDirName += dirs.get(ids[i]) + " > ";
            }

            directory.setFullDirName(fullDirName);
            children.add(directory);
        }
        cursor.close();

        return children;
    }

    /**
     * Unlike loadKnowledgeDetail, this keeps the caller's lastRead instead of stamping the current
     * time. Because REPLACE rewrites the whole row, the Knowledge passed in must carry every
     * private field the caller wants kept.
     */
    public static void saveKnowledgePrivate(Context context, Knowledge knowledge) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        //本地存储
        String insertSql = "replace into c_knowledge_private(_id,dir_id,favorite,note_flg,note,last_time) values(?,?,?,?,?,?);";
        db.execSQL(insertSql, new Object[]{
                knowledge.getId(),
                String.valueOf(knowledge.getDirIds()),
                knowledge.isFavorite() ? "1" : "0",
                !TextUtils.isEmpty(knowledge.getNote()) ? "1" : "0",
                String.valueOf(knowledge.getNote()),
                knowledge.getLastRead()});
    }

    public static void clearReadRecords(Context context) {
        SQLiteDatabase db = openDatabase(context);
        // loadLastRead reads only the first row of c_read_rec, so clearing here before
        // insertReadRecord keeps the table to the single latest record.
        db.execSQL("delete from c_read_rec");
    }

    public static void insertReadRecord(Context context, Knowledge knowledge) {
        SQLiteDatabase db = openDatabase(context);
        //本地存储
        String insertSql = "insert into c_read_rec(_id,dir_id,dir_name,dir_ids,serialno) values(?,?,?,?,?);";
        // serialno stores the knowledge's index, which loadLastRead restores with setIndex.
        db.execSQL(insertSql, new Object[]{
                String.valueOf(knowledge.getId()),
                String.valueOf(knowledge.getDirId()),
                String.valueOf(knowledge.getDirName()),
                String.valueOf(knowledge.getDirIds()),
                String.valueOf(knowledge.getIndex())});
    }

    public static Knowledge loadLastRead(Context context) {
        SQLiteDatabase db = openDatabase(context);

        Knowledge knowledge = null;
        Cursor cursor = db.rawQuery("select _id,dir_id,dir_name,dir_ids,serialno from c_read_rec", null);
        if (cursor.moveToNext()) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            long dirId = cursor.getLong(cursor.getColumnIndex("dir_id"));
            String dirName = cursor.getString(cursor.getColumnIndex("dir_name"));
            String dirIds = cursor.getString(cursor.getColumnIndex("dir_ids"));
            int serialno = cursor.getInt(cursor.getColumnIndex("serialno"));
            // The rebuilt Knowledge has empty content and note, favorite 0, lastRead 0 and a fixed
            // subId of 9. Only its location fields come from the record, so the content must be
            // loaded separately, for example with loadKnowledgeDetail on the directory id.
            knowledge = new Knowledge(_id, "", 0, "", 0L, dirId, dirName, dirIds, 9L);
            knowledge.setIndex(serialno);
        }
        cursor.close();

        return knowledge;
    }

    /**
     * General child listing for any parent id, in serialno order. listCategories is the same query
     * fixed to one parent.
     */
    public static synchronized List<BranchNode> listSubDirs(Context context, long parentId) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        String nd_sql = "select _id,name from c_dir where parent_id = " + parentId + " order by serialno";
        Cursor cursor = db.rawQuery(nd_sql, null);

        List<BranchNode> nodes = new ArrayList<BranchNode>();
        while (cursor.moveToNext()) {
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            nodes.add(new BranchNode(_id, name));
        }
        cursor.close();

        return nodes;
    }

    /**
     * Deletes the current file, then renames the temp file into its place. The cached db field is
     * not touched, so the shared connection should be closed first or it keeps pointing at the
     * deleted file.
     */
    public static void replaceWithTemp(Context appContext) {
        File localDataPathFile = appContext.getExternalFilesDir("data");
        File dbFile = new File(localDataPathFile, "local");

        dbFile.delete();

        File tempFile = new File(localDataPathFile, "local_temp");
        tempFile.renameTo(dbFile);
    }

    public static boolean hasLocalData(Context appContext) {
        File localDataPathFile = appContext.getExternalFilesDir("data");
        File dbFile = new File(localDataPathFile, "local");
        return dbFile.exists();
    }

    /**
     * Returns false when there is no local file, when the rename fails or when opening either
     * database throws; true means all three tables were copied. closeDatabase runs first so that
     * the later openDatabase opens the freshly copied file, not the old connection.
     */
    public static boolean migrateDatabase(Context appContext) {
        closeDatabase();

        if(!KnowledgeDatabase.hasLocalData(appContext)){
            return false;
        }

        int migratedKnowledgesCount = 0, migratedFailedPointsRecordsCount = 0, migratedRecordsCount = 0;
        File localDataPathFile = appContext.getExternalFilesDir("data");
        File dbFile = new File(localDataPathFile, "local");
        File tempFile = new File(localDataPathFile, "local_temp");
        // The old file must be moved aside before prepareLocalData writes the asset copy to the
        // "local" path. When the rename fails, the original file is left in place and nothing else
        // happens.
        boolean rename = dbFile.renameTo(tempFile);
        if (!rename) {
            DebugLog.log("重命名数据库失败");
            return false;
        }
        DebugLog.log("重命名数据库成功");

        //准备一套真实数据库
        KnowledgeDatabase.prepareLocalData(appContext);

        //指向新数据库
        SQLiteDatabase newDb;
        //指向旧数据库
        SQLiteDatabase oldDb;

        try {
            // newDb becomes the cached shared connection and stays open for later callers. oldDb
            // is a separate connection that this method closes at the end.
            newDb = KnowledgeDatabase.openDatabase(appContext);
            oldDb = KnowledgeDatabase.openTempDatabase(appContext);
        } catch(Exception ex){
            ex.printStackTrace();
            return false;
        }

        if(newDb == null){
            return false;
        }
        if(oldDb == null){
            return false;
        }

        //从旧数据库获得私有知识的数据
        Cursor cursor = oldDb.rawQuery("select * from c_knowledge_private", new String[]{});

        ContentValues cv;
        while(cursor.moveToNext()) {
            cv = new ContentValues();
            cv.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
            cv.put("dir_id", cursor.getLong(cursor.getColumnIndex("dir_id")));
            cv.put("favorite", cursor.getInt(cursor.getColumnIndex("favorite")));
            cv.put("note_flg", cursor.getInt(cursor.getColumnIndex("note_flg")));
            cv.put("note", cursor.getString(cursor.getColumnIndex("note")));
            cv.put("last_time", cursor.getLong(cursor.getColumnIndex("last_time")));

            //插入
            newDb.insert("c_knowledge_private", "note", cv);
            migratedKnowledgesCount++;
        }
        cursor.close();
        DebugLog.log("同步[ " + migratedKnowledgesCount + " ]条私人知识数据");

        //从旧数据库获得未收到积分的记录
        cursor = oldDb.rawQuery("select * from c_points_record", new String[]{});
        while(cursor.moveToNext()){
            cv = new ContentValues();
            cv.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
            cv.put("type", cursor.getString(cursor.getColumnIndex("type")));
            cv.put("order_id", cursor.getString(cursor.getColumnIndex("order_id")));
            cv.put("app_name", cursor.getString(cursor.getColumnIndex("app_name")));
            cv.put("channel_id", cursor.getString(cursor.getColumnIndex("channel_id")));
            cv.put("status", cursor.getInt(cursor.getColumnIndex("status")));
            cv.put("message", cursor.getString(cursor.getColumnIndex("message")));
            // points is copied as a float. sign_date is copied too, although insertPointsRecord
            // never sets it.
            cv.put("points", cursor.getFloat(cursor.getColumnIndex("points")));
            cv.put("order_time", cursor.getString(cursor.getColumnIndex("order_time")));
            cv.put("sign_date", cursor.getString(cursor.getColumnIndex("sign_date")));
            cv.put("device_id", cursor.getString(cursor.getColumnIndex("device_id")));
            cv.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));

            //插入
            newDb.insert("c_points_record", "app_name", cv);
            migratedFailedPointsRecordsCount++;
        }
        cursor.close();
        DebugLog.log("同步[ " + migratedFailedPointsRecordsCount + " ]条同步失败的积分记录");

        //从旧数据库获得阅读记录
        cursor = oldDb.rawQuery("select * from c_read_rec", new String[]{});
        while(cursor.moveToNext()){
            cv = new ContentValues();
            cv.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
            cv.put("dir_id", cursor.getLong(cursor.getColumnIndex("dir_id")));
            cv.put("dir_name", cursor.getString(cursor.getColumnIndex("dir_name")));
            cv.put("dir_ids", cursor.getString(cursor.getColumnIndex("dir_ids")));
            cv.put("serialno", cursor.getInt(cursor.getColumnIndex("serialno")));
            //插入
            newDb.insert("c_read_rec", "dir_name", cv);
            migratedRecordsCount++;
        }
        cursor.close();
        DebugLog.log("同步[ " + migratedRecordsCount + " ]条阅读记录");

        //删除临时文件
        tempFile.delete();
        oldDb.close();

        return true;
    }

    /**
     * 收藏/取消收藏一条知识
     * @param context
     * @param id
     */
    public static synchronized void setFavorite(Context context, long id, boolean favorite) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        // This only updates an existing private row. For knowledge that has never had one, zero
        // rows change and the favorite is not recorded.
        db.execSQL("update C_KNOWLEDGE_PRIVATE set favorite = " + (favorite ? 1 : 0) + " where _id = " + id);
    }

    /**
     * Returns one page of at most 15 matches, ranked by how many terms hit. An empty terms list
     * leaves the where clause as "1=2", which matches nothing.
     */
    public static synchronized List<Directory> searchKnowledge(Context context, List<String> terms, int page) {
        SQLiteDatabase db = KnowledgeDatabase.openDatabase(context);
        //搜索
        String whereClause = "1=2";
        // The score starts at 1 and adds 1 for each term found in search_key and 1 more for each
        // term found in the name. For example, with terms a and b, a row whose search_key has both
        // and whose name has a scores 1+2+1 = 4.
        String scoreClause = "(1";
        List<String> whereArgs = new ArrayList<String>();
        List<String> scoreArgs = new ArrayList<String>();

        for(String term : terms){
            // The term is wrapped in % on both sides, so LIKE matches it anywhere in the text.
            String pattern = "%" + term + "%";

            //where条件
            whereClause += " or search_key like ? ";
            whereClause += " or d.name like ? ";
            whereArgs.add(pattern);
            whereArgs.add(pattern);

            //得分
            scoreClause += "+(case when search_key like ? then 1 else 0 end)";
            scoreClause += "+(case when d.name like ? then 1 else 0 end)";
            scoreArgs.add(pattern);
            scoreArgs.add(pattern);
        }

        scoreClause += ") desc ";

        // The page number is 1-based: page 1 gives offset 0, page 3 gives offset 30.
        String sql = "select d._id,d.name,d.parent_id,d.dir_ids,d.serialno,p.favorite,p.last_time,k.search_key from C_KNOWLEDGE k " +
                "left join C_KNOWLEDGE_PRIVATE p on k._id = p._id " +
                "left join C_DIR d on k.dir_id = d._id " +
                "where " + whereClause +
                " order by " + scoreClause + "  limit 15 offset " + ((page - 1) * 15);

        // where placeholders come before the order-by placeholders
        whereArgs.addAll(scoreArgs);
        // The placeholders are bound by position. With n terms the array holds 2n where patterns
        // followed by 2n score patterns, matching the order they appear in the SQL.
        Cursor cursor = db.rawQuery(sql, whereArgs.toArray(new String[0]));

        List<Directory> children = new ArrayList<Directory>();

        while(cursor.moveToNext()){
            long _id = cursor.getLong(cursor.getColumnIndex("_id"));
            String nodeName = cursor.getString(cursor.getColumnIndex("name"));
            long parentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
            String dirIds = cursor.getString(cursor.getColumnIndex("dir_ids"));
            int serialNo = cursor.getInt(cursor.getColumnIndex("serialno"));
            int favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            long lastRead = cursor.getLong(cursor.getColumnIndex("last_time"));
            String searchKey = cursor.getString(cursor.getColumnIndex("search_key"));

            // This Directory constructor also takes the matched search_key, so callers can show
            // what matched.
            children.add(new Directory(_id, nodeName, parentId, dirIds, serialNo, "1".equals("" + favorite), lastRead, searchKey));
        }
        cursor.close();

        return children;
    }
}
