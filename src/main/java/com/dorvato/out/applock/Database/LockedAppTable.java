/*
 * Records which app packages are locked in a one-table SQLite database, keeping one row per
 * package along with its display name. Callers must call open() before any other method. open()
 * builds the helper and stores the database handle in the static mDatabase, which every instance
 * shares. createRow acts as a toggle: it inserts a package that is absent and removes one that is
 * already present, and toasts report each change.
 */
package com.dorvato.out.applock.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

public class LockedAppTable {
    public static String DATABASE_NAME = "lockedAppDatabase";
    public static String DATABASE_TABLE = "lockedApps";
    public static final String COL_APPNAME = "application_name";
    public static final String COL_PACKAGE = "application_package";
    private static final int DATABASE_VERSION = 1;
    /**
     * The handle is static, so opening a second instance replaces the handle that earlier
     * instances use.
     */
    public static SQLiteDatabase mDatabase;
    public static String COL_ID = "id";
    private DatabaseHelper mDatabaseHelper;
    private final Context mcontext;
    /**
     * Ids come from AUTOINCREMENT. Package names have no UNIQUE constraint, so the lookup in
     * createRow is what keeps one row per package when inserts go through it.
     */
    public final static String DB_CREATE = "CREATE TABLE "
            + DATABASE_TABLE + " ( " + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_APPNAME + " TEXT NOT NULL, "
            + COL_PACKAGE + " TEXT NOT NULL );";
    public LockedAppTable(Context context)
    {
        mcontext = context;

    }



    /**
     * open database
     *
     * @throws android.database.SQLException
     */
    public  LockedAppTable open() throws SQLException {
        mDatabaseHelper = new DatabaseHelper(mcontext);
        mDatabase = mDatabaseHelper.getReadableDatabase();
        return this;
    }

    /**
     * close database
     */
    public void close(){

        mDatabaseHelper.close();

        mDatabase.close();

    }


    public long createRow(String ApplicationName, String PackageName) {

        ArrayList<String> rows = new ArrayList<>();
        long rowId = 0;
        // Collects the ids of rows already stored for this package. An empty list means the
        // package is not locked yet.
        Cursor c = mDatabase.query(DATABASE_TABLE, new String[]{
                        (COL_ID)},
                (COL_PACKAGE + " = ?"), new String[]{PackageName},
                null, null, null);

        c.moveToFirst();
        while (!c.isAfterLast()) {

            rows.add(c.getString(0));
            c.moveToNext();

        }

        // If the package is absent, the method inserts it and returns the new row id, or -1 if the
        // insert fails. If it is present, it deletes every matching row and returns 0. For
        // example, two calls with the same package first lock it and then unlock it.
        if (rows.size() <= 0) {

            ContentValues initialValue = new ContentValues();
            initialValue.put(COL_APPNAME, ApplicationName);
            initialValue.put(COL_PACKAGE, PackageName);
            rowId = mDatabase.insert(DATABASE_TABLE, null, initialValue);
            Toast.makeText(mcontext, "Locked : " + ApplicationName, Toast.LENGTH_SHORT).show();
            c.close();

        } else {
            c.close();
            rowId = 0;
            deleteRow(PackageName);
        }

        return rowId;
    }
    /**
     * Removes every row for the package. The toast appears only when at least one row was deleted.
     */
    public void deleteRow(String pkg) {

            long i = mDatabase.delete(DATABASE_TABLE,
                    COL_PACKAGE + " = ?",
                    new String[]{pkg});

            if (i > 0) {

                Toast.makeText(mcontext, "Unlocked", Toast.LENGTH_SHORT).show();

            }

    }
    /**
     * Runs the same delete as deleteRow and differs only in the toast text.
     */
    public void deletepkg(String pkg) {

        long i= mDatabase.delete(DATABASE_TABLE,
                COL_PACKAGE + " = ?",
                new String[]{pkg});

        if (i>0){

            Toast.makeText(mcontext, "removed", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * The caller owns the returned cursor, which can be read only while mDatabase is still open.
     */
    public Cursor fetchAllRows() {

        // return all the rows in the table;
        return mDatabase.query(DATABASE_TABLE, new String[]{
                        COL_ID,
                        COL_APPNAME,
                        COL_PACKAGE},
                null, null, null, null, null);
    }


    // is it already locked
    public long isLocked (String packagename){

        // Returns 1 when any row matches the package and 0 otherwise. The cursor is closed on both
        // branches.
        long l = 0;
        Cursor c = mDatabase.query(DATABASE_TABLE, new String[]{COL_ID},
                COL_PACKAGE + " = ?", new String[]{packagename}, null, null, null);
        c.moveToFirst();
        if (c.getCount() > 0) {
            c.close();
            l = 1;
        } else {
            c.close();
            l = 0;
        }
        return l;


    }

    private  static  class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context){
            // The framework calls onCreate when the database file is first created and calls
            // onUpgrade when the stored version is lower than DATABASE_VERSION.
            super(context,DATABASE_NAME,null,DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(DB_CREATE);

        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // An upgrade drops the table and rebuilds it empty, so every locked entry is lost.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE + " ;");
            onCreate(db);

        }


    }

}
