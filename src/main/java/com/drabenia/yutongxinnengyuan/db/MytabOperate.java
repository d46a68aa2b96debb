/*
 * Reads and writes the two tables that MyDatabaseHelper creates: collected vehicles and real-time
 * push messages, both filtered by a user name. Each method opens its own connection through a new
 * MyDatabaseHelper, runs one query or statement, and closes the connection before returning.
 * Adding and deleting a collected vehicle first call isExistCollectCarInSqlite. Instances are
 * normally obtained through getInstance.
 */
package com.drabenia.yutongxinnengyuan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drabenia.yutongxinnengyuan.model.NowMessageModel;
import com.drabenia.yutongxinnengyuan.model.SqliteCollectCarModel;

import java.util.ArrayList;
import java.util.List;

public class MytabOperate {
    Context context;
    /**
     * Lazily built on the first getInstance call; that first Context is kept, and later calls
     * ignore their argument. There is no synchronization.
     */
    private static MytabOperate MytabDao = null;

    public static MytabOperate getInstance(Context context) {
        if (MytabDao == null) {
            MytabDao = new MytabOperate(context);
        }
        return MytabDao;
    }

    /**
     * The constructor is public, so callers can also make separate instances that bypass the
     * shared one.
     */
    public MytabOperate(Context context) {
        this.context = context;
    }

    /*
    * 得到一个可读的连接。
    * */
    public SQLiteDatabase getReadConnection() {
        // Each call builds a new MyDatabaseHelper. If opening fails, the error reaches the caller.
        return new MyDatabaseHelper(this.context).getReadableDatabase();
    }

    /*
    * 得到一个可写的数据库连接
    * */
    public SQLiteDatabase getWriteConnection() {
        // Like the read variant, a failure reaches the caller.
        return new MyDatabaseHelper(this.context).getWritableDatabase();
    }

    //检查当前车辆是否已收藏
    public boolean isExistCollectCarInSqlite(String name, String BUS_NO, String BUS_JOB_NO) {
        // Stays null unless the query returns a row; the loop only builds models to learn whether
        // a match exists.
        SqliteCollectCarModel scCar = null;
        String sql = "select name,BUS_NO,BUS_JOB_NO from table_collect_car where name= ? and BUS_NO = ? and BUS_JOB_NO= ? ";
        SQLiteDatabase db = getReadConnection();
        Cursor cursor = db.rawQuery(sql, new String[]{name, BUS_NO, BUS_JOB_NO});
        // For an empty result, isAfterLast is already true after moveToFirst, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String mName = cursor.getString(cursor.getColumnIndex("name"));
            String mBUS_NO = cursor.getString(cursor.getColumnIndex("BUS_NO"));
            String mBUS_JOB_NO = cursor.getString(cursor.getColumnIndex("BUS_JOB_NO"));
            scCar = new SqliteCollectCarModel();
            scCar.setName(mName);
            scCar.setBUS_NO(mBUS_NO);
            scCar.setBUS_JOB_NO(mBUS_JOB_NO);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return scCar != null ? true : false;
    }

    //添加一行收藏车辆数据
    public void addOneCollectCarData(String name, String BUS_NO, String BUS_JOB_NO) {
        // The schema has no unique constraint, so this check is what keeps a name, BUS_NO and
        // BUS_JOB_NO triple from being stored twice.
        if (!isExistCollectCarInSqlite(name, BUS_NO, BUS_JOB_NO)) {
            String sql = "INSERT INTO " + "`table_collect_car`" + " (" + "`name`" + "," + "`BUS_NO`" + "," + "`BUS_JOB_NO`"
                    + " )" + " VALUES (?, ?, ?)";
            SQLiteDatabase db = getWriteConnection();
            db.execSQL(sql, new Object[]{name, BUS_NO, BUS_JOB_NO});
            db.close();
        }
    }

    //根据指定名字删除指定车辆收藏信息
    public void deleteOneCollectCarData(String name, String BUS_NO, String BUS_JOB_NO) {
        // The write connection is opened only for an existing match; delete then removes every row
        // with that triple.
        if (isExistCollectCarInSqlite(name, BUS_NO, BUS_JOB_NO)) {
            SQLiteDatabase db = getWriteConnection();
            String whereClause = "name=? and BUS_NO=? and BUS_JOB_NO=? ";
            String[] whereArgs = {name, BUS_NO, BUS_JOB_NO};
            db.delete("table_collect_car", whereClause, whereArgs);
            db.close();
        }
    }

    //查询当前用户的所有已收藏车辆数据
    public List<SqliteCollectCarModel> getCollectCarByName(String name) {
        List<SqliteCollectCarModel> list = new ArrayList<SqliteCollectCarModel>();
        String sql = "select name,BUS_NO,BUS_JOB_NO from table_collect_car where name= ?  ";
        SQLiteDatabase db = getReadConnection();
        Cursor cursor = db.rawQuery(sql, new String[]{name});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String mName = cursor.getString(cursor.getColumnIndex("name"));
            String mBUS_NO = cursor.getString(cursor.getColumnIndex("BUS_NO"));
            String mBUS_JOB_NO = cursor.getString(cursor.getColumnIndex("BUS_JOB_NO"));
            SqliteCollectCarModel scCar = new SqliteCollectCarModel();
            scCar.setName(mName);
            scCar.setBUS_NO(mBUS_NO);
            scCar.setBUS_JOB_NO(mBUS_JOB_NO);
            list.add(scCar);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Unlike addOneCollectCarData there is no existence check, so calling twice with the same
     * values stores two rows.
     */
    public void addOneRealTimeMessageData(String name, String details, String time, String isRead) {
        String sql = "INSERT INTO " + "`table_real_time_push_message`" + " (" + "`name`" + "," + "`details`" + "," +
                "`time`" + "," + "`isRead`" + " )" + " VALUES (?, ?, ?, ?)";
        SQLiteDatabase db = getWriteConnection();
        // null values are stored as the text "null"
        db.execSQL(sql, new Object[]{String.valueOf(name), String.valueOf(details), String.valueOf(time),
                String.valueOf(isRead)});
        db.close();
    }

    //更新已读信息
    public void updateOneRealTimeMessage(NowMessageModel m) {
        SQLiteDatabase db = getWriteConnection();
        ContentValues cv = new ContentValues();
        // isRead is a text column; "1" marks a message as read.
        cv.put("isRead", "1");
        String whereClause = "name=? and details=? and time=?";
        // A message is identified by name, details and time together; every row matching all three
        // is updated.
        String[] whereArgs = {m.getName(), m.getDetails(), m.getTime()};
        db.update("table_real_time_push_message", cv, whereClause, whereArgs);
        db.close();
    }

    //根据用户名查询其实时推送的所有消息
    public List<NowMessageModel> getRealTimeMessageByName(String name) {
        List<NowMessageModel> list = new ArrayList<NowMessageModel>();
        // time is text, so ORDER BY compares strings; that gives chronological order, newest
        // first, only when every time uses the same fixed-width format.
        String sql = "select name,details,time,isRead from table_real_time_push_message where name= ?  ORDER BY time DESC";
        SQLiteDatabase db = getReadConnection();
        Cursor cursor = db.rawQuery(sql, new String[]{name});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String mName = cursor.getString(cursor.getColumnIndex("name"));
            String mDetails = cursor.getString(cursor.getColumnIndex("details"));
            String mTime = cursor.getString(cursor.getColumnIndex("time"));
            String mIsRead = cursor.getString(cursor.getColumnIndex("isRead"));
            NowMessageModel nmModel = new NowMessageModel();
            nmModel.setName(mName);
            nmModel.setDetails(mDetails);
            nmModel.setTime(mTime);
            nmModel.setIsReaded(mIsRead);
            list.add(nmModel);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    //删除指定用户的所有实时信息
    public void deleteAllRealTimeMessage(String name) {
        // Removes every message stored for this user, read or unread.
        String sql = "delete from table_real_time_push_message where name= ?";
        SQLiteDatabase db = getWriteConnection();
        db.execSQL(sql, new Object[]{name});
        db.close();
    }
}
