package at.valvotec.a1goal.goal;

import java.util.Calendar;
import java.util.Date;

/**
 * One day's goal. The id is the row's _id once it is stored; a goal not yet stored has none.
 */
public class Goal
{
    private long id;
    private String goal;
    private Date date;
    private State state;

    /**
     * The new, empty goal for today.
     */
    public Goal()
    {
        this(null, new Date(), State.UNSET);
    }

    public Goal(String goal, Date date, State state)
    {
        this.goal = goal;
        this.date = date;
        this.state = state;
    }

    public Goal(long id, String goal, Date date, State state)
    {
        this(goal, date, state);
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public String getGoal()
    {
        return goal;
    }

    public void setGoal(String goal)
    {
        this.goal = goal;
    }

    public Date getDate()
    {
        return date;
    }

    public State getState()
    {
        return state;
    }

    public void setState(State state)
    {
        this.state = state;
    }

    /**
     * True when the goal's date lies on a calendar day before today.
     */
    public boolean isFromPast()
    {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        return date.before(today.getTime());
    }

    /**
     * The id is the int stored in the goal table's state column.
     */
    public enum State
    {
        UNSET,
        SET,
        DONE_SUCCESS,
        DONE_FAIL;

        public int getId()
        {
            return ordinal();
        }

        public static State getForID(int id)
        {
            return values()[id];
        }
    }
}
