/*
 * Drives GoalActivity through Robolectric's activity lifecycle and checks the goal list, its cards
 * and the two counters in the action bar's custom view, seeding or reading the goal table through
 * DatabaseAccess. start() builds a new activity and keeps its controller, so a test can pause,
 * stop and destroy it, then start a fresh one to see what was kept in the database. Cards are
 * found by position only after card() has let the main looper idle and laid the RecyclerView out.
 * The assertions on counts rely on each test starting with an empty goal table.
 */
package at.valvotec.a1goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.valvotec.a1goal.db.DatabaseAccess;
import at.valvotec.a1goal.goal.Goal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoalActivityTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The final 1000L makes the product
     * long, so day × DAY in the seeding loop stays long even at 40 × DAY = 3,456,000,000, which is
     * past the int range.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Replaced by each start() call; the lifecycle tests pause, stop and destroy the most recently
     * started activity through it.
     */
    private ActivityController<GoalActivity> controller;

    @Test
    public void startsWithZeroCountersAndANewGoalCard() {
        GoalActivity activity = start();

        // With no stored goals both counters read 0 and the list holds only the new card for
        // today, still in its input state.
        assertEquals("0", counter(activity, R.id.label_streak));
        assertEquals("0", counter(activity, R.id.label_done));
        assertEquals(1, list(activity).getAdapter().getItemCount());
        View card = card(activity, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.title_input).getVisibility());
        assertEquals("Set goal", text(card, R.id.button_primary));
        assertFalse(card.findViewById(R.id.button_primary).isEnabled());
    }

    @Test
    public void setsTodaysGoal() {
        GoalActivity activity = start();
        View card = card(activity, 0);

        // Whitespace alone must keep the button disabled, so blank text counts the same as no
        // text.
        type(card, "   ");
        assertFalse(card.findViewById(R.id.button_primary).isEnabled());

        card = setGoal(activity, "Run 5 km");
        // Setting the goal stores exactly one row in state SET, and the card turns from input into
        // a big title with Fail and Success buttons.
        List<Goal> stored = storedGoals();
        assertEquals(1, stored.size());
        assertEquals("Run 5 km", stored.get(0).getGoal());
        assertEquals(Goal.State.SET, stored.get(0).getState());
        assertEquals("Run 5 km", text(card, R.id.title_big));
        assertEquals("Fail", text(card, R.id.button_secondary));
        assertEquals("Success", text(card, R.id.button_primary));
    }

    @Test
    public void setsTodaysGoalAfterScrollingThroughPastGoals() {
        DatabaseAccess databaseAccess = new DatabaseAccess(RuntimeEnvironment.getApplication());
        databaseAccess.open();
        // Forty past successes, stored oldest first, give the list many cards beyond the 1920 px
        // that card() lays out.
        for(int day = 40; day > 0; day--) {
            databaseAccess.createGoal(new Goal("Call mom", new Date(System.currentTimeMillis() - day * DAY), Goal.State.DONE_SUCCESS));
        }
        databaseAccess.close();
        GoalActivity activity = start();

        // A first layout pass creates the cards, so the scroll below has children to move.
        card(activity, 0);
        // Scrolling far down and back makes the list lay the top card out again; the test then
        // checks that the new card still offers its button and can still set the goal.
        list(activity).scrollBy(0, 5000);
        list(activity).scrollBy(0, -5000);

        View card = card(activity, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.button_primary).getVisibility());
        setGoal(activity, "Run 5 km");
        // getAllGoals lists the newest goal first, as DatabaseAccessTest also expects, so index 0
        // is today's goal rather than a seeded one.
        assertEquals("Run 5 km", storedGoals().get(0).getGoal());
    }

    @Test
    public void marksTheGoalAchievedAndKeepsItOnANewStart() {
        GoalActivity activity = start();
        View card = setGoal(activity, "Run 5 km");
        // A pause and resume between setting and marking checks that the card's buttons still act
        // after the activity comes back.
        controller.pause().resume();

        // The card is looked up again after the click, since the view at position 0 may be rebound
        // with the new state.
        card.findViewById(R.id.button_primary).performClick();
        card = card(activity, 0);
        assertEquals(color(R.color.colorSuccess), cardColor(card));
        assertEquals("Goal achieved!", text(card, R.id.message));

        // A new activity reloads from the database, so the streak and done counts of 1 come from
        // the stored DONE_SUCCESS row.
        controller.pause().stop().destroy();
        activity = start();
        assertEquals(Goal.State.DONE_SUCCESS, storedGoals().get(0).getState());
        assertEquals("1", counter(activity, R.id.label_streak));
        assertEquals("1", counter(activity, R.id.label_done));
    }

    @Test
    public void marksTheGoalFailedAndKeepsItOnANewStart() {
        GoalActivity activity = start();
        View card = setGoal(activity, "Run 5 km");

        card.findViewById(R.id.button_secondary).performClick();
        card = card(activity, 0);
        assertEquals(color(R.color.colorFail), cardColor(card));
        assertEquals("Goal failed", text(card, R.id.message));

        controller.pause().stop().destroy();
        activity = start();
        assertEquals(Goal.State.DONE_FAIL, storedGoals().get(0).getState());
        // A goal failed today is not followed by a new card: the list still holds one item, and
        // the streak stays at 0.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("0", counter(activity, R.id.label_streak));
    }

    @Test
    public void showsPastGoalsNewestFirstUnderANewCard() {
        // Two past goals, a failure two days back and a success yesterday, stored oldest first.
        Date yesterday = new Date(System.currentTimeMillis() - DAY);
        DatabaseAccess databaseAccess = new DatabaseAccess(RuntimeEnvironment.getApplication());
        databaseAccess.open();
        databaseAccess.createGoal(new Goal("Write a poem", new Date(yesterday.getTime() - DAY), Goal.State.DONE_FAIL));
        databaseAccess.createGoal(new Goal("Call mom", yesterday, Goal.State.DONE_SUCCESS));
        databaseAccess.close();

        GoalActivity activity = start();

        assertEquals(View.VISIBLE, card(activity, 0).findViewById(R.id.title_input).getVisibility());
        // Position 1 holds yesterday's goal, so past goals follow the new card newest first, with
        // a small title and the date in the default locale's medium format.
        View past = card(activity, 1);
        assertEquals("Call mom", text(past, R.id.title_small));
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(yesterday), text(past, R.id.text_date));
        // Yesterday's success is the newest finished goal, giving a streak of 1; the older failure
        // is not counted as done.
        assertEquals("1", counter(activity, R.id.label_streak));
        assertEquals("1", counter(activity, R.id.label_done));
    }

    @Test
    public void sampleDataFillsTheListAndTheCounters() throws Exception {
        GoalActivity activity = start();
        // The goals field and loadGoals are private, so reflection reaches them; the list is
        // emptied first so the count of 7 starts from nothing.
        Field goals = GoalActivity.class.getDeclaredField("goals");
        goals.setAccessible(true);
        goals.set(activity, new ArrayList<Goal>());
        Method loadGoals = GoalActivity.class.getDeclaredMethod("loadGoals", boolean.class);
        loadGoals.setAccessible(true);

        // Passing true asks for sample data, which the test expects to hold 7 goals with a streak
        // of 2 and 4 successes.
        loadGoals.invoke(activity, true);

        assertEquals(7, ((List<?>) goals.get(activity)).size());
        assertEquals("2", counter(activity, R.id.label_streak));
        assertEquals("4", counter(activity, R.id.label_done));
    }

    private GoalActivity start() {
        // setup() runs create, start, post-create, resume and visible, so the views exist before
        // any lookup.
        controller = Robolectric.buildActivity(GoalActivity.class).setup();
        return controller.get();
    }

    /** Types the goal into the new card and sets it; returns the card as it shows afterwards. */
    private View setGoal(GoalActivity activity, String goal) {
        View card = card(activity, 0);
        type(card, goal);
        // Checked before the click so a disabled button fails here rather than later as a missing
        // stored goal.
        assertTrue(card.findViewById(R.id.button_primary).isEnabled());
        card.findViewById(R.id.button_primary).performClick();
        return card(activity, 0);
    }

    private static RecyclerView list(GoalActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycle_view);
    }

    /** A RecyclerView has no children until a layout pass. */
    private static View card(GoalActivity activity, int position) {
        // Idling the main looper runs posted work, such as adapter updates, before the fixed 1080
        // × 1920 measure and layout create the child views.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(activity);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns null for a position that was not laid out within those bounds.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String counter(GoalActivity activity, int id) {
        // The counters live in the action bar's custom view, not in the activity's own layout.
        return text(activity.getSupportActionBar().getCustomView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void type(View card, String text) {
        ((TextView) card.findViewById(R.id.title_input)).setText(text);
    }

    private static int cardColor(View card) {
        // The card background is a ColorStateList; its default colour is what gets compared with
        // the colour resource.
        return ((CardView) card.findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor();
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private static List<Goal> storedGoals() {
        // Opens its own connection to read what the activity wrote, and closes it before
        // returning.
        DatabaseAccess databaseAccess = new DatabaseAccess(RuntimeEnvironment.getApplication());
        databaseAccess.open();
        List<Goal> goals = databaseAccess.getAllGoals();
        databaseAccess.close();
        return goals;
    }
}
