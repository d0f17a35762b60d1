/*
 * Stores two goals through DatabaseAccess, updates one, and checks that getAllGoals returns both
 * with the update applied, newest first, and that deleteAllGoals empties the table without
 * blocking new rows.
 */
package at.valvotec.a1goal.db;

import static org.junit.Assert.assertEquals;

import at.valvotec.a1goal.goal.Goal;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessTest {

    @Test
    public void storesUpdatesAndDeletesGoals() {
        DatabaseAccess databaseAccess = new DatabaseAccess(RuntimeEnvironment.getApplication());
        databaseAccess.open();
        // A fixed past instant, so the round trip through the date column can be compared exactly.
        Date date = new Date(1483228800000L);
        Goal first = databaseAccess.createGoal(new Goal("Write a poem", date, Goal.State.SET));
        Goal second = databaseAccess.createGoal(new Goal("Call mom", new Date(), Goal.State.SET));

        first.setState(Goal.State.DONE_FAIL);
        databaseAccess.updateGoal(first);

        List<Goal> goals = databaseAccess.getAllGoals();
        assertEquals(2, goals.size());
        // The goal created second, dated now, comes first; the older one follows with its fixed
        // date and failed state.
        assertEquals(second.getId(), goals.get(0).getId());
        assertEquals(Goal.State.SET, goals.get(0).getState());
        assertEquals("Write a poem", goals.get(1).getGoal());
        assertEquals(date, goals.get(1).getDate());
        assertEquals(Goal.State.DONE_FAIL, goals.get(1).getState());

        databaseAccess.deleteAllGoals();
        assertEquals(0, databaseAccess.getAllGoals().size());
        // After deleting, inserting still works and the count restarts at 1.
        databaseAccess.createGoal(new Goal("Run", new Date(), Goal.State.SET));
        assertEquals(1, databaseAccess.getAllGoals().size());
    }
}
