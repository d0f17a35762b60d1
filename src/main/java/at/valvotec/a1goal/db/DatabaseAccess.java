/*
 * Stores and loads Goal objects in a SQLite table named "goal" through a helper-provided database.
 * open() must be called before any query or write, because the database field is only set there.
 * Writes store the date as epoch milliseconds and the state as its numeric id. Reads turn each
 * cursor row back into a Goal through cursorToGoal.
 */
package at.valvotec.a1goal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import at.valvotec.a1goal.goal.Goal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseAccess
{
    private SQLiteDatabase database;
    private DatabaseHelper databaseHelper;

    /**
     * The column order must match the positional indices 0 to 3 that cursorToGoal reads.
     */
    private String[] allColumns = {
            "_id",
            "desc",
            "date",
            "state",
    };

    public DatabaseAccess(Context context)
    {
        this.databaseHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException
    {
        this.database = this.databaseHelper.getWritableDatabase();
    }

    public void close() throws SQLException
    {
        this.databaseHelper.close();
    }

    public Goal createGoal(Goal goal)
    {
        ContentValues values = new ContentValues();

        values.put("date", goal.getDate().getTime());
        values.put("desc", goal.getGoal());
        values.put("state", goal.getState().getId());

        // The row is read back by its new id so the returned Goal carries the database-assigned
        // id, which the passed-in goal may lack.
        long insertId = this.database.insert("goal", null, values);

        Cursor cursor = this.database.query(
                "goal",
                this.allColumns,
                "_id = " + insertId,
                null,
                null,
                null,
                null
        );

        cursor.moveToFirst();

        Goal newGoal = this.cursorToGoal(cursor);

        cursor.close();

        return newGoal;
    }

    public List<Goal> getAllGoals()
    {
        List<Goal> goals = new ArrayList<>();

        // Sorting by _id descending puts the most recently inserted goal first.
        Cursor cursor = this.database.query(
                "goal",
                this.allColumns,
                null,
                null,
                null,
                null,
                "_id" + " DESC"
        );

        cursor.moveToFirst();

        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        while (!cursor.isAfterLast()) {
            Goal goal = cursorToGoal(cursor);
            goals.add(goal);
            cursor.moveToNext();
        }

        cursor.close();

        return goals;
    }

    public void updateGoal(Goal goal)
    {
        long id = goal.getId();

        ContentValues values = new ContentValues();

        values.put("date", goal.getDate().getTime());
        values.put("desc", goal.getGoal());
        values.put("state", goal.getState().getId());

        // Every stored field is overwritten for the row whose _id matches; no row changes if none
        // matches.
        this.database.update(
                "goal",
                values,
                "_id = " + id,
                null
        );
    }

    public void deleteAllGoals()
    {
        // Rather than deleting rows, the table is dropped and rebuilt through the helper's
        // onCreate.
        this.database.execSQL("DROP TABLE IF EXISTS " + "goal");
        this.databaseHelper.onCreate(this.database);
    }

    private Goal cursorToGoal(Cursor cursor)
    {
        long id = cursor.getLong(0);
        String goalText = cursor.getString(1);
        // The date column holds epoch milliseconds, as written by createGoal and updateGoal.
        Date date = new Date(cursor.getLong(2));
        Goal.State state = Goal.State.getForID(cursor.getInt(3));

        return new Goal(id, goalText, date, state);
    }
}
