/*
 * Keeps saved accounts in an SQLite table WX_User (id, userName, userPwd) in WxUser.db under the
 * app's cache directory, reached through one lazily made instance. Each public method opens the
 * database, does its work and closes it again, so no connection is held between calls. createDb
 * has to run first, because no other method creates the table. Errors are caught and printed, so
 * callers never see an exception: a failed write is lost, and a failed read returns whatever rows
 * were read before the error.
 */
package com.veldavel.sq.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.veldavel.sq.bean.WxUserBean;

import java.util.ArrayList;

/**
 * The accounts saved on this device, one row a name, newest first.
 */
public class WxDb {

    /**
     * Made on the first getInstance call and kept for the rest of the process.
     */
    private static WxDb dbUtils;

    /**
     * Open only while a method runs; openDb opens it again when it is null or closed.
     */
    private SQLiteDatabase db;
    private String dbName;
    private final String dbTableName = "WX_User";

    public static WxDb getInstance() {
        WxDb instance = dbUtils;
        if (null == instance) {
            instance = new WxDb();
            dbUtils = instance;
        }
        return instance;
    }

    public void createDb(Context mContext) {
        try {
            openDb(mContext);
            // "if not exists" makes repeated calls harmless; SQLite accepts text(50) as a type
            // name and does not limit the length.
            db.execSQL("create table if not exists " + dbTableName + "(id integer primary key autoincrement,"
                    + "userName text(50) ,userPwd text(50))");
            closeDb();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves name with pwd as the newest row, replacing an older row of the same name.
     */
    public void insertData(Context mContext, String name, String pwd) {
        try {
            openDb(mContext);
            // Deleting every row with this name before inserting gives the name a new, larger id,
            // so there is one row per name and getAllUser lists it first. E.g. rows a(1), b(2):
            // inserting a again leaves b(2), a(3), listed as a, b.
            db.delete(dbTableName, "userName = ?", new String[]{name});
            ContentValues values = new ContentValues();
            values.put("userName", name);
            values.put("userPwd", pwd);
            db.insert(dbTableName, null, values);
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the row of oldName and sets its password in place; its id stays, so its place in the
     * list does not change. If newName already has a row, both rows then have the same name.
     */
    public void modifyData(Context mContext, String oldName, String newName, String pwd) {
        try {
            openDb(mContext);
            ContentValues values = new ContentValues();
            values.put("userName", newName);
            values.put("userPwd", pwd);
            db.update(dbTableName, values, "userName = ?", new String[]{oldName});
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All saved accounts, newest first; empty when there are none or on error.
     */
    public ArrayList<WxUserBean> getAllUser(Context mContext) {
        ArrayList<WxUserBean> users = new ArrayList<>();
        try {
            openDb(mContext);
            // Null columns select every column; ordering by id desc puts the latest insert first.
            Cursor res = db.query(dbTableName, null, null, null, null, null, "id desc");
            while (res.moveToNext()) {
                WxUserBean bean = new WxUserBean();
                bean.name = res.getString(res.getColumnIndexOrThrow("userName"));
                bean.pwd = res.getString(res.getColumnIndexOrThrow("userPwd"));
                users.add(bean);
            }
            res.close();
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    private void openDb(Context mContext) {
        if (null == db || !db.isOpen()) {
            // The path is rebuilt from the caller's Context on every open.
            dbName = mContext.getCacheDir().getPath() + "/WxUser.db";
            db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
        }
    }

    /**
     * Closes the connection but keeps the reference, so openDb's isOpen check is what makes it
     * reopen.
     */
    private void closeDb() {
        if (null != db) {
            db.close();
        }
    }
}
