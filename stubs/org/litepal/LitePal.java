// Stand-in for the LitePal ORM: opens the one SQLite database that the DataSupport models live in.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the database "litepal.db" of the application's context. Tables are made by DataSupport
 * on first use of each model class.
 */
public class LitePal {

    private static Context appContext;
    private static SQLiteOpenHelper helper;

    /**
     * Opens the database; a second call with the same application keeps the open one.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (helper != null && appContext == app) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        appContext = app;
        helper = new SQLiteOpenHelper(app, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize has not been called");
        }
        return helper.getWritableDatabase();
    }
}
