package at.valvotec.a1goal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the goal table that DatabaseAccess reads and writes. The date column holds epoch
 * milliseconds, the state column Goal.State's id.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "goals.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        database.execSQL("CREATE TABLE goal ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "desc TEXT, "
                + "date INTEGER, "
                + "state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Only version 1 exists, so there is nothing to upgrade from.
    }
}
