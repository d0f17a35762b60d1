/*
 * Binds each Goal to a card whose look and buttons depend on the goal's state: an unset goal shows
 * a text field and a set button, a set goal shows its title with fail and success buttons, and a
 * finished goal is colored by outcome. Button clicks change the goal in place, ask RecyclerView to
 * rebind every card and report the change through GoalCardClickListener so the owner can persist
 * it. The first card is treated specially: it spans both grid columns, carries the top label and
 * is the only finished card that shows a message. Colors are resolved once in the constructor.
 */
package at.valvotec.a1goal;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.valvotec.a1goal.goal.Goal;

import java.text.DateFormat;
import java.util.List;

public class GoalCardAdapter extends RecyclerView.Adapter<GoalCardAdapter.GoalCardViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so the owner's edits to this list are what getItemCount and
     * onBindViewHolder see.
     */
    private List<Goal> goals;
    private GoalCardClickListener listener;
    /**
     * Color ints resolved once here so each bind reuses them; colorNeutral comes from the accent
     * color resource.
     */
    private int colorSuccess;
    private int colorFail;
    private int colorNeutral;
    private int colorWhite;

    public GoalCardAdapter(Context context, List<Goal> goals, GoalCardClickListener listener) {
        this.context = context;
        this.goals = goals;
        this.listener = listener;
        this.colorSuccess = ContextCompat.getColor(context, R.color.colorSuccess);
        this.colorFail = ContextCompat.getColor(context, R.color.colorFail);
        this.colorNeutral = ContextCompat.getColor(context, R.color.colorAccent);
        this.colorWhite = ContextCompat.getColor(context, android.R.color.white);
    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    @Override
    public GoalCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_goalcard, parent, false);
        return new GoalCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GoalCardViewHolder holder, int position) {

        // Stretches the first card across both columns of the StaggeredGridLayoutManager set up by
        // the activity.
        if(position == 0) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        }

        // Enable/disable buttons on editText change, in place of the watcher of an earlier bind
        holder.editText.removeTextChangedListener(holder.textWatcher);
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means whitespace-only input such as three spaces leaves both buttons
                // disabled, while any visible character enables them.
                if(s.toString().trim().length() > 0) {
                    holder.buttonLeft.setEnabled(true);
                    holder.buttonRight.setEnabled(true);
                } else {
                    holder.buttonLeft.setEnabled(false);
                    holder.buttonRight.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.editText.addTextChangedListener(holder.textWatcher);

        Goal goal = goals.get(position);

        // Adjust views to current goal state
        switch(goal.getState()) {
            case UNSET:

                prepareUnset(holder, goal);
                break;
            case SET:

                prepareSet(holder, goal);
                break;
            case DONE_SUCCESS:
            case DONE_FAIL:

                prepareDone(holder, goal, position);
        }

        // Adjust labels top and bottom
        adjustLabels(holder, position);

        // Set date
        String dateString = DateFormat.getDateInstance(DateFormat.MEDIUM).format(goal.getDate());
        holder.dateView.setText(dateString);
    }

    /**
     * Turns the card into an input card: only the text field and the right button show, and the
     * button starts disabled until the watcher from onBindViewHolder sees non-blank text.
     */
    private void prepareUnset(final GoalCardViewHolder holder, final Goal goal) {

        holder.cardView.setCardBackgroundColor(colorWhite);
        holder.messageText.setVisibility(View.VISIBLE);
        holder.messageText.setText(R.string.message_new);
        holder.messageText.setBackgroundColor(colorNeutral);
        holder.dateView.setVisibility(View.GONE);
        holder.titleBigView.setVisibility(View.GONE);
        holder.titleSmallView.setVisibility(View.GONE);
        holder.editText.setVisibility(View.VISIBLE);
        holder.buttonLeft.setVisibility(View.INVISIBLE);
        holder.buttonRight.setVisibility(View.VISIBLE);
        holder.buttonRight.setText(R.string.set_goal);
        holder.buttonRight.setEnabled(false);
        holder.buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the text untrimmed; the button can only be enabled once it holds some
                // non-space character.
                String text = holder.editText.getText().toString();
                goal.setGoal(text);
                goal.setState(Goal.State.SET);
                // notifyDataSetChanged rebinds every card, so this one redraws as SET; the
                // listener then receives the goal already in state SET, and its owner may replace
                // the list entry with a stored copy.
                notifyDataSetChanged();
                listener.onGoalSaveListener(goal);
                // Hides the soft keyboard tied to the text field's window once the goal is set.
                InputMethodManager inputManager = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(holder.editText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Shows the goal title large, with a fail button on the left and a success button on the
     * right.
     */
    private void prepareSet(final GoalCardViewHolder holder, final Goal goal) {

        holder.cardView.setCardBackgroundColor(colorWhite);
        holder.messageText.setVisibility(View.VISIBLE);
        holder.messageText.setText(R.string.message_set);
        holder.messageText.setBackgroundColor(colorNeutral);
        holder.dateView.setVisibility(View.GONE);
        holder.titleBigView.setVisibility(View.VISIBLE);
        String title = goal.getGoal();
        holder.titleBigView.setText(title);
        holder.titleSmallView.setVisibility(View.GONE);
        holder.editText.setVisibility(View.GONE);
        holder.buttonLeft.setVisibility(View.VISIBLE);
        holder.buttonLeft.setText(R.string.label_fail);
        holder.buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the listener runs before the rebind; the goal is changed in place, so the
                // owner only has to write it.
                goal.setState(Goal.State.DONE_FAIL);
                listener.onGoalFailListener(goal);
                notifyDataSetChanged();
            }
        });
        holder.buttonRight.setVisibility(View.VISIBLE);
        holder.buttonRight.setText(R.string.label_success);
        holder.buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goal.setState(Goal.State.DONE_SUCCESS);
                listener.onGoalSuccessListener(goal);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Hides the input and both buttons, shows the small title and date, and colors the card by
     * outcome; only position 0 shows a message, in white text on the outcome color.
     */
    private void prepareDone(GoalCardViewHolder holder, Goal goal, int position) {
        String title = goal.getGoal();
        holder.titleBigView.setVisibility(View.GONE);
        holder.titleSmallView.setVisibility(View.VISIBLE);
        holder.titleSmallView.setText(title);
        holder.dateView.setVisibility(View.VISIBLE);
        holder.editText.setVisibility(View.GONE);
        holder.buttonRight.setVisibility(View.GONE);
        holder.buttonLeft.setVisibility(View.GONE);

        if(goal.getState() == Goal.State.DONE_SUCCESS) {
            holder.cardView.setCardBackgroundColor(colorSuccess);
            if(position == 0) {
                holder.messageText.setVisibility(View.VISIBLE);
                holder.messageText.setTextColor(colorWhite);
                holder.messageText.setBackgroundColor(colorSuccess);
                holder.messageText.setText(R.string.message_success);
            } else {
                holder.messageText.setVisibility(View.GONE);
            }
        } else if(goal.getState() == Goal.State.DONE_FAIL) {
            holder.cardView.setCardBackgroundColor(colorFail);
            if(position == 0) {
                holder.messageText.setVisibility(View.VISIBLE);
                holder.messageText.setTextColor(colorWhite);
                holder.messageText.setText(R.string.message_fail);
                holder.messageText.setBackgroundColor(colorFail);
            } else {
                holder.messageText.setVisibility(View.GONE);
            }
        }
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the screen's horizontal dpi over DENSITY_DEFAULT (160) and rounds; for example
        // 10 dp with xdpi 320 gives round(10 * 2.0) = 20 px.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * The top label goes only on the first card, and the bottom label only when more cards follow
     * it: with a single goal, position 0 shows the top label and hides the bottom one.
     */
    private void adjustLabels(GoalCardViewHolder holder, int position) {
        if(position == 0) {
            holder.labelTop.setVisibility(View.VISIBLE);
            if(getItemCount() > 1)  {
                holder.labelBottom.setVisibility(View.VISIBLE);
            } else {
                holder.labelBottom.setVisibility(View.GONE);
            }
        } else {
            holder.labelTop.setVisibility(View.GONE);
            holder.labelBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the card's views once per inflated layout so each bind can reach them without
     * searching the view tree.
     */
    public static class GoalCardViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private EditText editText;
        private TextView messageText;
        private TextView titleBigView;
        private TextView titleSmallView;
        private TextView labelTop;
        private TextView labelBottom;
        private TextView dateView;
        private Button buttonLeft;
        private Button buttonRight;
        /**
         * The watcher currently attached to editText, kept so the next bind of this recycled
         * holder can remove it before adding its own; without that, watchers would pile up on the
         * same field.
         */
        private TextWatcher textWatcher;

        GoalCardViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            editText = (EditText) itemView.findViewById(R.id.title_input);
            messageText = (TextView) itemView.findViewById(R.id.message);
            titleBigView = (TextView) itemView.findViewById(R.id.title_big);
            titleSmallView = (TextView) itemView.findViewById(R.id.title_small);
            labelTop = (TextView) itemView.findViewById(R.id.text_cardtop);
            labelBottom = (TextView) itemView.findViewById(R.id.text_cardbottom);
            dateView = (TextView) itemView.findViewById(R.id.text_date);
            buttonLeft = (Button) itemView.findViewById(R.id.button_secondary);
            buttonRight = (Button) itemView.findViewById(R.id.button_primary);
        }
    }

    /**
     * Callbacks for card actions; each receives the same Goal object held in the adapter's list,
     * with its text and state already changed.
     */
    public interface GoalCardClickListener {
        void onGoalSaveListener(Goal goal);
        void onGoalSuccessListener(Goal goal);
        void onGoalFailListener(Goal goal);
    }
}
