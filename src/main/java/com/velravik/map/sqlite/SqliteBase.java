/*
 * Wraps one Android SQLiteDatabase handle opened from a stored file path, and runs SQL statements,
 * queries, inserts, updates and deletes through it. The path comes from a constructor or a
 * Connection overload. Connection must succeed before the other calls, since most of them use the
 * handle without a null check. Statement and query calls lock on one shared private object, so
 * threads sharing an instance run them one at a time; the transaction methods take no lock.
 * Callers must close the cursors the query methods return, while the helpers here close the
 * cursors they open themselves.
 */
package com.velravik.map.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velravik.map.common.DtisCommon;

import java.io.File;

/**
 * 数据库操作类，可直接使用ExecuteQuery etc.
 */
public class SqliteBase {


    /**
     * Database path. It stays empty until a constructor or Connection overload sets it, and
     * Connection refuses to open while it is empty.
     */
    private String file = "";
    /**
     * Null until Connection succeeds. Close keeps the reference, so IsOpen then reports false
     * through isOpen().
     */
    private SQLiteDatabase dBase = null;
    /**
     * Lock used by the statement methods. Java monitors are reentrant, so ExistsTable can hold it
     * while ExecuteQuery takes it again.
     */
    private Object synObject = new Object();

    public SqliteBase() {

    }

    public SqliteBase(String file) {
        this.file = file;
    }

    public SqliteBase(File file) {
        this.file = file.toString();
    }

    /**
     * When isConnection is true it opens at once, but the boolean from Connection is dropped, so
     * IsOpen is how a caller learns whether opening worked.
     */
    public SqliteBase(String file, boolean isConnection) {
        this.file = file;
        if (isConnection)
            Connection();
    }

    /**
     * Creates the file if it is absent and closes the handle right away, so the instance
     * Connection, which rejects missing files, can open it later.
     */
    public static void CreateDataBase(String dbFile, String password) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        if (password.length() > 0) {
        }
        db.close();//创建完成后即关闭数据库
    }

    /**
     * Returns false without opening when the path is empty or names no existing file, so this
     * never creates a database. Any exception from opening is printed and also yields false.
     */
    public boolean Connection() {
        if (file.length() == 0) {
            return false;
        }
        File f = new File(file);
        if (!f.exists()) return false;
        try {
            dBase = SQLiteDatabase.openOrCreateDatabase(this.file, null);
            return true;
        } catch (Exception e) {
            System.out.println("数据库连接出错:" + e.getMessage());
            return false;
        }
    }

    public boolean Connection(String FileName) {
        this.file = FileName;
        return this.Connection();
    }

    public boolean Connection(File file) {
        this.file = file.toString();
        return this.Connection();
    }

    /**
     * Pair this with Commit or Rollback on the same thread. Rollback ends the transaction without
     * marking it successful, so SQLite discards the changes made since this call.
     */
    public void BeginTransaction() {
        dBase.beginTransaction();
    }

    public void Commit() {
        dBase.setTransactionSuccessful();
        dBase.endTransaction();

    }

    public void Rollback() {
        dBase.endTransaction();
    }

    public void ExecuteNoQuery(String sql) {
        synchronized (synObject) {
            dBase.execSQL(sql);
        }
    }

    public void ExecuteNoQuery(String sql, Object[] bindArgs) {
        synchronized (synObject) {
            dBase.execSQL(sql, bindArgs);
        }
    }

    public Cursor ExecuteQuery(String sql) {
        synchronized (synObject) {
            // Only this overload checks for a missing handle; it logs and returns null instead of
            // throwing.
            if (dBase == null) {
                Log.e(DtisCommon.TargetName, "ExecuteQuery():dBase为空");
                return null;
            }
            return dBase.rawQuery(sql, new String[0]);
        }
    }


    public Cursor ExecuteQuery(String sql, String[] selectionArgs) {
        synchronized (synObject) {
            return dBase.rawQuery(sql, selectionArgs);
        }
    }

    public Cursor ExecuteCursor(String sql) {
        return this.ExecuteQuery(sql);
    }

    /**
     * Reads the rowid of the last insert on this connection, narrowed to int; returns 0 when no
     * row comes back. The cursor is closed either way.
     */
    public int ExecuteInsert(String sql) {
        // Runs the statement, then asks SQLite for the rowid of the latest insert on this handle.
        // Each of the two calls takes the lock on its own.
        this.ExecuteNoQuery(sql);
        Cursor cursor = this.ExecuteQuery("Select LAST_INSERT_ROWID()");
        try {
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

    public long ExecuteInsert(String tableName, ContentValues values) {
        synchronized (synObject) {
            return dBase.insert(tableName, null, values);
        }
    }

    public int DeleteTableRows(String tabName) {
        return TruncateTableRows(tabName);
    }

    public int TruncateTableRows(String tableName) {
        synchronized (synObject) {
            return dBase.delete(tableName, "", new String[0]);
        }
    }

    public int ExecuteUpdate(String table, ContentValues values,
                             String whereClause, String[] whereArgs) {
        synchronized (synObject) {
            return dBase.update(table, values, whereClause, whereArgs);
        }
    }

    public void ExecSQL(String sql) {
        synchronized (synObject) {
            dBase.execSQL(sql);
        }
    }

    public void ExecuteDelete(String table, String whereClause, String[] whereArgs) {
        synchronized (synObject) {
            dBase.delete(table, whereClause, whereArgs);
        }
    }

    /**
     * 判断某表是否存在
     */
    public boolean ExistsTable(String tableName) {
        synchronized (synObject) {
            try {
                //判别是否建表的条件
                String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
                // The name is trimmed and bound as a parameter, so surrounding spaces in the
                // argument still match the stored table name.
                Cursor cursor = ExecuteQuery(sql, new String[]{tableName.trim()});
                try {
                    if (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        if (count != 0) {
                            return true;
                        }
                    }
                    return false;
                } finally {
                    cursor.close();
                }
            } catch (Exception El) {
                return false;
            }
        }
    }

    /**
     * Does nothing when the instance never connected or is already closed.
     */
    public void Close() {
        if (dBase == null)
            return;
        if (dBase.isOpen()) {
            dBase.close();
        }
    }

    public boolean IsOpen() {
        if (dBase == null)
            return false;
        return dBase.isOpen();
    }

    /**
     * @description 判断该数据库的表为空
     */
    public boolean ISNULL() {
        // Starts as true, so a database with no user tables counts as empty.
        boolean isNull = true;
        String sql = "Select * From Sqlite_master where type='table' and tbl_name<> 'android_metadata' order by name";
        Cursor allTable = ExecuteCursor(sql);
        Cursor tableDataCount = null;
        // Counts rows table by table and stops at the first table with data. For example, tables A
        // with 0 rows and B with 3 rows end at B and return false.
        while (allTable.moveToNext()) {
            //统计一个表的数据条数
            String tableDataSQL = "Select count(id) count From " + allTable.getString(allTable.getColumnIndex("tbl_name"));
            tableDataCount = ExecuteCursor(tableDataSQL);
            tableDataCount.moveToFirst();
            int count = tableDataCount.getInt(tableDataCount.getColumnIndex("count"));
            tableDataCount.close();
            if (count > 0) {
                isNull = false;
                break;
            }
        }
        // The per-table cursor is already closed inside the loop, so this guard only prevents a
        // second close; the table-list cursor is still open here.
        if (tableDataCount != null && !tableDataCount.isClosed()) {
            tableDataCount.close();
        }
        if (allTable != null && !allTable.isClosed()) {
            allTable.close();
        }
        return isNull;
    }
}
