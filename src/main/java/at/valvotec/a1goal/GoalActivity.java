/*
 * Shows the user's goals as cards in a two-column staggered grid and keeps a streak count and a
 * done count in the action bar. onCreate finds the action bar labels, opens DatabaseAccess and
 * loads the goal list before handing that same list object to GoalCardAdapter. The adapter reports
 * card actions back through the three listener methods, which write the goal to the database and
 * recount the statistics. The database connection is opened in onCreate and onResume and closed in
 * onPause.
 */
package at.valvotec.a1goal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import at.valvotec.a1goal.db.DatabaseAccess;
import at.valvotec.a1goal.goal.Goal;
import at.valvotec.a1goal.goal.GoalStatistics;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class GoalActivity extends AppCompatActivity implements GoalCardAdapter.GoalCardClickListener {

    private RecyclerView recyclerView;
    private GoalCardAdapter goalCardAdapter;
    /**
     * The same list object is handed to GoalCardAdapter, so element changes made here are what the
     * adapter binds.
     */
    private List<Goal> goals;
    private TextView labelStreak;
    private TextView labelDone;
    private DatabaseAccess databaseAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal);

        // Display logo in toolbar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.logo_holder);

        // Get statistics elements
        getSupportActionBar().setCustomView(R.layout.layout_actionbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        View actionBarView = getSupportActionBar().getCustomView();
        labelStreak = (TextView) actionBarView.findViewById(R.id.label_streak);
        labelDone = (TextView) actionBarView.findViewById(R.id.label_done);

        // Get and open database
        databaseAccess = new DatabaseAccess(this);
        databaseAccess.open();

        // Prepare the list of goals
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        int orientation = StaggeredGridLayoutManager.VERTICAL;
        // Two columns, filled top to bottom; the adapter stretches the first card across both.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, orientation);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Load goals from database and show them
        goals = new ArrayList<>();
        // Must run before the adapter is built, because the non-fake path replaces the goals
        // reference with the list read from the database; it also needs the labels found above,
        // since it ends by updating them.
        loadGoals(BuildConfig.FAKE);
        goalCardAdapter = new GoalCardAdapter(this, goals, this);
        recyclerView.setAdapter(goalCardAdapter);
    }

    @Override
    public void onGoalSaveListener(Goal goal) {
        // The stored goal carries the generated _id, which updateGoal needs later.
        goals.set(goals.indexOf(goal), databaseAccess.createGoal(goal));
        updateStatistics();
    }

    @Override
    public void onGoalSuccessListener(Goal goal) {
        // The adapter has already set the goal's new state in place before calling, so this only
        // writes it.
        databaseAccess.updateGoal(goal);
        updateStatistics();
    }

    @Override
    public void onGoalFailListener(Goal goal) {
        databaseAccess.updateGoal(goal);
        updateStatistics();
    }

    @Override
    protected void onResume() {
        databaseAccess.open();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        databaseAccess.close();
    }

    private void updateStatistics() {
        // Set streak label
        int streak = GoalStatistics.getStreak(goals);
        // Concatenating with an empty string passes a String, because TextView.setText(int) would
        // treat the number as a resource id.
        labelStreak.setText(streak + "");

        // Set done label
        int done = GoalStatistics.getDone(goals);
        labelDone.setText(done + "");
    }

    private void loadGoals(boolean fake) {
        if(fake) {
            goals.add(new Goal("Read a book", new GregorianCalendar(2017, 0, 5).getTime(), Goal.State.UNSET));
            goals.add(new Goal("Read a book", new GregorianCalendar(2017, 0, 5).getTime(), Goal.State.DONE_SUCCESS));
            goals.add(new Goal("Write an app", new GregorianCalendar(2017, 0, 4).getTime(), Goal.State.DONE_SUCCESS));
            goals.add(new Goal("Cook a four-course dinner", new GregorianCalendar(2017, 0, 3).getTime(), Goal.State.DONE_FAIL));
            goals.add(new Goal("Call mom", new GregorianCalendar(2017, 0, 2).getTime(), Goal.State.DONE_SUCCESS));
            goals.add(new Goal("Write a poem", new GregorianCalendar(2017, 0, 1).getTime(), Goal.State.DONE_FAIL));
            goals.add(new Goal("Get a gym membership", new GregorianCalendar(2017, 0, 0).getTime(), Goal.State.DONE_SUCCESS));
        } else {
            // Replaces the empty list created in onCreate with the one read from the database.
            goals = databaseAccess.getAllGoals();

            // Display a new goal empty card at the beginning if today there's no goal yet or the list is empty
            if(goals.size() == 0 || goals.get(0).isFromPast()) {
                goals.add(0, new Goal());
            }
        }

        // Runs on both paths, and after any blank card has been added, so the counts cover exactly
        // what the grid shows.
        updateStatistics();
    }
}
