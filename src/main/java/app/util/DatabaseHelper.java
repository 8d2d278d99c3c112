/*
 * Opens the app's SQLite database and creates its single profiles table on first use. A single
 * lazily built instance is shared through getInstance. The columns map onto Profile's fields:
 * ports are stored as text and the two flags as 0 or 1.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int VERSION = 1;
    public static final String NAME = "db_lorvirio";

    /**
     * Created on the first getInstance call and reused afterwards; the check is not synchronized.
     */
    public static DatabaseHelper instance;

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any activity passed in, so the shared instance
            // holds no activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out; the
        // other columns default to empty text or 0.
        String sql = "CREATE TABLE profiles (" +
                "id INTEGER PRIMARY KEY, " +
                "name VARCHAR(255) DEFAULT '', " +
                "ip_address VARCHAR(255) DEFAULT '', " +
                "port_number VARCHAR(255) DEFAULT '', " +
                "stream_port_number VARCHAR(255) DEFAULT '', " +
                "use_https TINYINT(1) DEFAULT 0, " +
                "use_login TINYINT(1) DEFAULT 0, " +
                "username VARCHAR(255) DEFAULT '', " +
                "password VARCHAR(255) DEFAULT '')";

        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Called only when VERSION is above the stored database version; at version 1 the onCreate
     * schema is left unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // NO OP
    }

}
