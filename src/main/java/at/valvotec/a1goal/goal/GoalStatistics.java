/*
 * Computes counts over a list of goals; getStreak assumes index 0 is today's goal and later
 * indices are earlier days.
 */
package at.valvotec.a1goal.goal;

import java.util.List;

public class GoalStatistics
{
    public static int getStreak(List<Goal> goals)
    {
        int streak = 0;

        if (goals.isEmpty()) {
            return streak;
        }

        Goal todayGoal = goals.get(0);

        // an unfinished goal for today does not break the streak
        if (todayGoal.getState() == Goal.State.DONE_SUCCESS) {
            streak++;
        }
        else if (todayGoal.getState() == Goal.State.DONE_FAIL) {
            return streak;
        }

        // Counts consecutive successes after today's goal, stopping at the first other state; for
        // example, [open, success, success, fail, success] gives 2.
        for (int i = 1; i < goals.size(); i++) {
            Goal goal = goals.get(i);

            if (goal.getState() == Goal.State.DONE_SUCCESS) {
                streak++;
            }
            else {
                break;
            }
        }

        return streak;
    }

    /**
     * Counts every DONE_SUCCESS goal, regardless of order.
     */
    public static int getDone(List<Goal> goals)
    {
        int done = 0;

        for (Goal goal : goals) {
            if (goal.getState() == Goal.State.DONE_SUCCESS) {
                done++;
            }
        }

        return done;
    }
}
