package tdx.appen.namespace.FCM.FCMDatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The log of received push commands, kept in the given directory.
 */
public class FCMDatabase extends SQLiteOpenHelper {

    public FCMDatabase(Context context, String dir) {
        super(context, dir + "FCMLog.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE FCMLog_TB (_id INTEGER PRIMARY KEY AUTOINCREMENT, Cmd TEXT, Token TEXT, OrderNr TEXT, Received TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
