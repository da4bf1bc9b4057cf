/*
 * Persists pairs of product SKU and SDK order id in a SQLite file in the app's cache directory,
 * through one shared instance and one shared database handle. createDb builds the table. Each read
 * or write method opens the handle through openDb, runs its query, then closes it, so calls reuse
 * a handle only while it is still open. selectNameData alone assumes an already open handle, and
 * within this class it is called only from delData. Failures are printed, and the methods fall
 * back to null, "" or false.
 */
package com.veldavel.sq.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.veldavel.sq.bean.WxOrderBean;

import java.util.ArrayList;
import java.util.Collections;

public class SQOrderDb {

    /**
     * Lazily created singleton returned by getInstance.
     */
    private static SQOrderDb dbUtils;

    /**
     * Shared handle that openDb replaces once it is null or closed, and that closeDb closes after
     * each operation.
     */
    private SQLiteDatabase db;
    private String dbName;
    private String dbTableName = "SQ_Order";

    public static SQOrderDb getInstance() {
        SQOrderDb instance = dbUtils;
        if (null == instance) {
            instance = new SQOrderDb();
            dbUtils = instance;
        }
        return instance;
    }

    public void createDb(Context mContext) {
        try {
            dbName = mContext.getCacheDir().getPath() + "/SQOrder.db";
            db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
            // The literal dbTableName in the SQL is a placeholder swapped for the field's value on
            // the next line. The table keeps an autoincrement id plus the two text columns.
            String createTable = "create table if not exists dbTableName(id integer primary key autoincrement," +
                    "googleSku text(50) ,sdkOrderId text(50))";
            String sql = createTable.replace("dbTableName", dbTableName);
            db.execSQL(sql);
            LogUtils.e("--MainOrder--", "=========== createDataTable OK!===========" + dbName);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<WxOrderBean> getAllOrder(Context mContext) {
        try {
            openDb(mContext);
            ArrayList<WxOrderBean> array_list = new ArrayList<>();
            Cursor res = db.query(dbTableName, null, null, null, null, null, null);
            while (res.moveToNext()) {
                WxOrderBean bean = new WxOrderBean();
                String skuIds = res.getString(res.getColumnIndex("googleSku"));
                String sdkwxid = res.getString(res.getColumnIndex("sdkOrderId"));
                bean.setGoogleSku(skuIds);
                bean.setSdkWxOrderId(sdkwxid);
                array_list.add(bean);
                LogUtils.e("--MainOrder--", "===========getAllOrder===========" + sdkwxid + "===========" + skuIds);
            }
            res.close();
            closeDb();
            // Reverses the rows into the opposite of cursor order. The result is null, not empty,
            // if anything throws.
            Collections.reverse(array_list);
            return array_list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void delData(Context mContext, String sku) {
        try {
            openDb(mContext);
            // Deletes only after confirming a match on the still-open handle. All rows with that
            // SKU are removed, and the count is logged.
            if (selectNameData(sku)) {
                int rows = db.delete(dbTableName, "googleSku = ?", new String[]{sku});
                LogUtils.e("--MainOrder--", "===========删除了===========" + rows + "--" + sku);
            }
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertData(Context mContext, String sku, String sdkorderid) {
        try {
            openDb(mContext);
            ContentValues values = new ContentValues();
            values.put("googleSku", sku);
            values.put("sdkOrderId", sdkorderid);
            db.insert(dbTableName, null, values);
            LogUtils.e("--MainOrder--", "===========insertData===========" + sku + "===========" + sdkorderid);
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes db is already open.
     */
    public boolean selectNameData(String sku) {
        try (Cursor result = db.query(dbTableName, null,"googleSku = ?",new String[]{sku},null,null,null)) {
            return result.moveToNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns whether a row holds this order id.
     */
    public boolean queryNameData(Context context, String orderid) {
        try {
            openDb(context);

            Cursor result = db.query(dbTableName, null,"sdkOrderId = ?",new String[]{orderid},null,null,null);
            boolean found = result.moveToNext();
            result.close();

            closeDb();
            return found;
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();
        return false;
    }

    /**
     * Returns the order id of the first row matching the SKU, or "" when none matches or an error
     * occurs.
     */
    public String querySdkOrderId(Context context, String SkuId) {
        try {
            openDb(context);

            Cursor result = db.query(dbTableName, null,"googleSku = ?",new String[]{SkuId},null,null,null);

            if (result != null) {
                if (result.moveToNext()) {
                    String orderid = result.getString(result.getColumnIndex("sdkOrderId"));
                    result.close();
                    closeDb();
                    return orderid;
                }else{
                    result.close();
                    closeDb();
                    return "";
                }
            }
            closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDb();
        return "";
    }

    public void openDb(Context mContext) {
        try {
            // Reopens only when there is no handle or the previous one was closed by closeDb, so
            // back-to-back calls do not leak handles.
            if (null == db || !db.isOpen()) {
                dbName = mContext.getCacheDir().getPath() + "/SQOrder.db";
                db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
                LogUtils.e("--MainOrder--", "===========openDb===========");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeDb() {
        try {
            if (null != db) {
                db.close();
                LogUtils.e("--MainOrder--", "===========closeDb===========");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
