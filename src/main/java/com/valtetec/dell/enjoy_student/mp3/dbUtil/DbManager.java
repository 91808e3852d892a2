/*
 * Reads and writes a SQLite table named tag, obtained through DbHelper, where each row holds one
 * song's id, title, person, flag, url and first values. Each public operation opens the database
 * with openDB, runs its statement or query, then closes it with closedb; isDbOpen records whether
 * the next openDB must fetch the database again. queryData turns every row into a SongEntity.
 */
package com.valtetec.dell.enjoy_student.mp3.dbUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valtetec.dell.enjoy_student.mp3.entity.SongEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 和数据库交互
 * */
public class DbManager {
    DbHelper helper;
    SQLiteDatabase db;
    /**
     * Set false by closedb; openDB fetches the database again only while it is false.
     */
    boolean isDbOpen;

    public DbManager(Context context) {
        this.helper = new DbHelper(context);
        this.db = helper.getReadableDatabase();
        isDbOpen = true;
    }

    /**
     * isDbOpen is not set back to true here, so after any closedb every later call fetches the
     * database again.
     */
    public void openDB() {
        if (isDbOpen == false) {
            db = helper.getReadableDatabase();
        }
    }

    public void insertOneData(int id, String song, String name, int flag, String url, int first) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("title", song);
        cv.put("person", name);
        cv.put("flag", flag);
        cv.put("url", url);
        cv.put("first", first);

        openDB();
        db.insert("tag", null, cv);
        closedb();

        // The rows are read back after the first insert, and a second insert of the same values
        // runs only when no row carries this id.
        List<SongEntity> list = queryData();
        boolean notFound = true;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (id == list.get(i).getId()) {
                    notFound = false;
                }
            }
        }
        if (notFound == true) {
            openDB();
            db.insert("tag", null, cv);
            closedb();
        }
    }

    public void deleteOneData(int id) {
        openDB();
        // The id is bound as a string for the ? placeholder; an id with no matching row leaves the
        // table unchanged.
        db.delete("tag", "id=?", new String[]{"" + id});
        closedb();
    }

    public void updateOneData(int id, int flag) {
        ContentValues cv = new ContentValues();
        cv.put("flag", flag);
        openDB();
        db.update("tag", cv, "id=?", new String[]{"" + id});
        closedb();
    }

    /**
     * No WHERE clause, so the flag column of every row becomes 0.
     */
    public void updateAllData(){
        String sql="update tag set flag = 0";
        openDB();
        db.execSQL(sql);
        closedb();
    }

    /**
     * Returns the number of rows whose id matches, 0 when there are none.
     */
    public int selectId(int id) {
        int number;
        String sql = "select * from tag where id=" + id;
        openDB();
        Cursor cursor = db.rawQuery(sql, null);
        number = cursor.getCount();
        cursor.close();
        closedb();
        return number;
    }

    /**
     * Builds one SongEntity per row, in the order the query returns them; an empty table yields an
     * empty list. Columns are looked up by name, so their order in the table does not matter.
     */
    public List<SongEntity> queryData() {
        openDB();
        List<SongEntity> list = new ArrayList<>();
        Cursor cursor=db.rawQuery("select * from tag",null);
        while (cursor.moveToNext()) {
            SongEntity song = new SongEntity();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String person = cursor.getString(cursor.getColumnIndex("person"));
            int flag = cursor.getInt(cursor.getColumnIndex("flag"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            int first=cursor.getInt(cursor.getColumnIndex("first"));
            song.setId(id);
            song.setSongName(title);
            song.setPersonName(person);
            song.setPlayFlag(flag);
            song.setUrl(url);
            song.setIsFirst(first);
            list.add(song);
        }
        cursor.close();
        closedb();
        return list;
    }


    /**
     * Only a non-null handle is closed; isDbOpen then turns false so the next openDB fetches the
     * database again.
     */
    public void closedb() {
        if (db != null) {
            db.close();
            isDbOpen = false;
        }
    }

}
