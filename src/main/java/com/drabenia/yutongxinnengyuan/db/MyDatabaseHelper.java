/*
 * Creates and versions the local SQLite file ytxny.db, which holds two tables: vehicles collected
 * per user and real-time push messages per user. SQLiteOpenHelper calls onCreate when the file is
 * first made and onUpgrade when DATABASEVERSION rises. Upgrading drops both tables and rebuilds
 * them through onCreate, so every stored row is lost.
 */
package com.drabenia.yutongxinnengyuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes existing installs run onUpgrade, which erases all saved favorites
     * and messages.
     */
    private static final int DATABASEVERSION = 1;// 版本号

    private static final String DATABASENAME = "ytxny.db";// 数据库名字

    public MyDatabaseHelper(Context context) {
        super(context, DATABASENAME, null, DATABASEVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //收藏车辆信息
        String create_collect_car_sql = "CREATE TABLE table_collect_car(name varchar(50) not null," +
                "BUS_NO varchar(50) not null,BUS_JOB_NO varchar(50) not null)";
        //消息实时推送
        String create_real_time_push_message_sql = "CREATE TABLE table_real_time_push_message(name varchar(50)" +
                " not null,details varchar(500) not null,time varchar(50) not null,isRead varchar(50) not null)";
        long start = System.currentTimeMillis();
        // Both CREATE statements run in one transaction, so either both tables are made or neither
        // is.
        db.beginTransaction();
        db.execSQL(create_collect_car_sql);
        db.execSQL(create_real_time_push_message_sql);
        db.setTransactionSuccessful();
        db.endTransaction();

        long end = System.currentTimeMillis();
        System.out.println("创建数据库执行的时间是：--" + (end - start));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //数据库是开启了事务的

        String drop_collect_car_sql = "DROP TABLE IF EXISTS table_collect_car";//更新数据库，只需要将原来的删除掉，调用创建数据库的方法就可以了
        db.execSQL(drop_collect_car_sql);

        String drop_real_time_push_message_sql = "DROP TABLE IF EXISTS table_real_time_push_message";//更新数据库，只需要将原来的删除掉，调用创建数据库的方法就可以了
        db.execSQL(drop_real_time_push_message_sql);

        // onCreate runs after the drops, so its CREATE TABLE statements find no existing tables.
        onCreate(db);
    }
}
