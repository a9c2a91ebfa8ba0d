// Stand-in for the LitePal ORM: opens the SQLite database that DataSupport models live in.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

    private static Context appContext;
    private static SQLiteOpenHelper helper;

    /**
     * Opens "litepal.db"; a second call with the same application keeps the open database.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (helper != null && appContext == app) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        appContext = app;
        // Name and version are fixed and onUpgrade does nothing, while LitePal takes both from
        // litepal.xml and upgrades tables.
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
