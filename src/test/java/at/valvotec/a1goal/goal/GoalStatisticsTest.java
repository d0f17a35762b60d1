/*
 * Checks the streak and done counts that GoalStatistics computes from a list of goals, where index
 * 0 is the newest.
 */
package at.valvotec.a1goal.goal;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class GoalStatisticsTest {

    private static final Goal.State UNSET = Goal.State.UNSET;
    private static final Goal.State SET = Goal.State.SET;
    private static final Goal.State SUCCESS = Goal.State.DONE_SUCCESS;
    private static final Goal.State FAIL = Goal.State.DONE_FAIL;

    @Test
    public void streakCountsSuccessesFromTheNewestBack() {
        // An empty list has a streak of 0.
        assertEquals(0, GoalStatistics.getStreak(goals()));
        // an unfinished goal for today does not break the streak
        assertEquals(2, GoalStatistics.getStreak(goals(UNSET, SUCCESS, SUCCESS, FAIL, SUCCESS)));
        // Every success in an unbroken run counts, here 3.
        assertEquals(3, GoalStatistics.getStreak(goals(SUCCESS, SUCCESS, SUCCESS)));
        // a failed goal for today ends it at once
        assertEquals(0, GoalStatistics.getStreak(goals(FAIL, SUCCESS)));
        // an older goal left unfinished ends it
        assertEquals(1, GoalStatistics.getStreak(goals(SET, SUCCESS, SET, SUCCESS)));
    }

    @Test
    public void doneCountsEverySuccess() {
        // SET, FAIL and UNSET goals are skipped, leaving the 3 successes.
        assertEquals(3, GoalStatistics.getDone(goals(SET, SUCCESS, FAIL, SUCCESS, UNSET, SUCCESS)));
    }

    /**
     * All goals share one text and date, so only their states and their order in the list differ.
     */
    private static List<Goal> goals(Goal.State... states) {
        List<Goal> goals = new ArrayList<>();
        for (Goal.State state : states) {
            goals.add(new Goal("Run", new Date(), state));
        }
        return goals;
    }
}
