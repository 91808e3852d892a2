/*
 * Opens song.db at version 1 and creates one table, tag, that holds the play-list rows; any change
 * of version drops that table and builds it again empty.
 */
package com.valtetec.dell.enjoy_student.mp3.dbUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 播放列表数据库：表 tag 保存加入播放列表的歌曲
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "song.db";
    private static final int VERSION = 1;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id：歌曲id，title：歌名，person：作者，flag：1为正在播放，url：播放地址，first：1为需要先加载地址
        db.execSQL("create table tag (id integer, title text, person text, flag integer, url text, first integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every saved row, because the table is dropped and onCreate makes a
        // fresh empty one.
        db.execSQL("drop table if exists tag");
        onCreate(db);
    }
}
