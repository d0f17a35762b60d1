/*
 * Checks where Goal.isFromPast draws the line between today and earlier days.
 */
package at.valvotec.a1goal.goal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class GoalTest {

    @Test
    public void aGoalIsFromPastBeforeTodaysMidnightOnly() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);

        // before() is strict, so exactly midnight still counts as today, while one millisecond
        // earlier falls on yesterday and is from the past.
        assertFalse(new Goal("Run", midnight.getTime(), Goal.State.SET).isFromPast());
        assertTrue(new Goal("Run", new Date(midnight.getTimeInMillis() - 1), Goal.State.SET).isFromPast());
    }
}
