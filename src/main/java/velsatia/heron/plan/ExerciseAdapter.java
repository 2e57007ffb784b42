/*
 * Shows the exercises of one plan, identified by workId, as cards in a RecyclerView, and lets the
 * user open, retime or remove each one. onCreateViewHolder inflates a card and bindViewHolder
 * fills it from the shared exercises list. Each holder sends a tap either to a detail dialog or to
 * a popup menu. The menu listener remembers the row index from when the menu opened. Its edit and
 * delete dialogs change both that list entry and the matching plan_detail row in the databasework
 * database, then redraw the list.
 */
package velsatia.heron.plan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.MainActivity;
import velsatia.heron.R;
import velsatia.heron.exercise.ExerciseDetailFragment;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ExerciseAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate views, open the database and read strings. When a card is tapped it is cast
     * to MainActivity, so the adapter must be created with that activity as its context.
     */
    private Context context;
    /**
     * Held by reference, not copied: the edit and delete dialogs change entries in this list
     * directly, so any other holder of the same list sees those changes.
     */
    private List<ExerciseItem> exercises;
    /**
     * Plan id used, together with each exercise's id, to pick the plan_detail row to update or
     * delete.
     */
    private int workId;

    public ExerciseAdapter(Context context, List<ExerciseItem> exercises, int workId) {
        this.context = context;
        this.exercises = exercises;
        this.workId = workId;
    }

    /**
     * Holds the card's views and handles taps on the card, thumbnail, title and overflow icon
     * through one onClick.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView countView;
        public TextView dateView;
        public ImageView thumbnailView;
        public ImageView overflowView;

        public ExerciseViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.title);
            countView = (TextView) view.findViewById(R.id.count);
            dateView = (TextView) view.findViewById(R.id.datecreate);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
            overflowView = (ImageView) view.findViewById(R.id.overflow);

            // All four views share this listener, and onClick tells them apart by view id.
            view.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            titleView.setOnClickListener(this);
            overflowView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The overflow icon opens the edit/delete menu for the row's current adapter position.
            // Taps whose view id matches neither branch do nothing.
            if (view.getId() == overflowView.getId()) {
                showExerciseMenu(overflowView, getAdapterPosition());
            }
            else if ((view.getId() == thumbnailView.getId()) || (view.getId() == titleView.getId())) {
                // Activity context
                MainActivity mainActivity = (MainActivity) context;

                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();

                ExerciseDetailFragment exerciseDetailFragment = new ExerciseDetailFragment();
                Bundle args = new Bundle();
                ExerciseItem exerciseItem = exercises.get(getAdapterPosition());
                // The tapped exercise is passed as a Parcelable under BUNDLE_SEND, so ExerciseItem
                // must implement Parcelable or this cast throws ClassCastException.
                args.putParcelable("BUNDLE_SEND", (Parcelable) exerciseItem);
                exerciseDetailFragment.setArguments(args);

                // show with a FragmentManager adds the detail as a dialog over the current screen
                // instead of replacing it; the tag is empty.
                exerciseDetailFragment.show(fragmentManager, "");
            }
        }
    }

    /**
     * Builds a popup from menu_editplan, anchored to the overflow icon. The position is captured
     * now and used by whichever dialog the chosen item opens.
     */
    private void showExerciseMenu(View view, int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_editplan, popupMenu.getMenu());
        ExerciseMenuListener exerciseMenuListener = new ExerciseMenuListener(position);
        popupMenu.setOnMenuItemClickListener(exerciseMenuListener);
        popupMenu.show();
    }

    /**
     * Handles the two menu actions for one row. position is fixed when the menu opens and indexes
     * exercises later, when a dialog button is pressed.
     */
    class ExerciseMenuListener implements PopupMenu.OnMenuItemClickListener {
        private int position;

        public ExerciseMenuListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_editreps:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    builder = new AlertDialog.Builder(context);

                    View dialog_edit_time = LayoutInflater.from(context).inflate(R.layout.addexercisedialog, null);
                    builder.setView(dialog_edit_time);

                    final EditText valueEdit = (EditText) dialog_edit_time.findViewById(R.id.edit);
                    // Each keystroke must leave text that parses to a number from 1 to 180, as
                    // ExerciseTimeFilter below checks.
                    valueEdit.setFilters(new InputFilter[]{new ExerciseTimeFilter("1", "180")});

                    builder.setTitle(exercises.get(position).getName());

                    // The null listener is replaced after show() so that blank input can keep the
                    // dialog open. An AlertDialog's buttons exist only once it is shown, and the
                    // default handler would dismiss it on any press.
                    builder.setPositiveButton(R.string.ok, null);

                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (valueEdit.getText() == null) return;
                            else if (valueEdit.getText().toString().length() <= 0) {
                                // Blank input shows a toast and leaves the dialog open for another
                                // try.
                                Toast.makeText(context, R.string.exercise_time_not_blank, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                ExerciseItem exerciseItem = exercises.get(position);
                                // The entered value goes into the item's sets field, but it is
                                // written to the Time column and shown with the seconds label. For
                                // example, 45 appears on the card as 45 followed by that label.
                                exerciseItem.setSets(Integer.parseInt(valueEdit.getText().toString()));
                                exercises.set(position, exerciseItem);
                                // The list entry is changed and redrawn before the database write,
                                // so the card shows the new value even when the update matches no
                                // row.
                                notifyDataSetChanged();

                                ContentValues contentValues = new ContentValues();
                                contentValues.put("Time", exerciseItem.getSets());
                                SQLiteDatabase database = context.openOrCreateDatabase(
                                        "databasework", Context.MODE_PRIVATE, null);
                                // The row is picked by this plan's workId and the exercise id,
                                // both passed as text to LIKE. With no wildcard characters in
                                // them, this matches the whole value.
                                database.update(
                                        "plan_detail",
                                        contentValues,
                                        "WorkId LIKE ? AND ExIndex LIKE ?",
                                        new String[]{"" + workId, "" + exerciseItem.getId()});
                                database.close();

                                dialog.dismiss();
                            }
                        }
                    });

                    return true;

                case R.id.action_delete:
                    // Delete asks for confirmation first. The Delete action sits on the neutral
                    // button, and Cancel sits on the positive one with no listener, so it only
                    // closes the dialog.
                    builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.delete);
                    builder.setMessage(R.string.alert_delete_exercise);
                    builder.setNeutralButton(R.string.delete, new ExerciseDeleteListener());
                    builder.setPositiveButton(R.string.cancel, null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    return true;
                default:
            }
            // Unknown menu ids return false, so the click is not treated as handled.
            return false;
        }

        class ExerciseDeleteListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SQLiteDatabase database = context.openOrCreateDatabase(
                        "databasework", Context.MODE_PRIVATE, null);
                // The database row is removed before the list entry because
                // exercises.get(position) supplies its id. Removing the list entry first would
                // delete the next exercise's row instead.
                database.delete("plan_detail",
                        "WorkId LIKE ? AND ExIndex LIKE ?",
                        new String[]{"" + workId, "" + exercises.get(position).getId()});
                database.close();
                exercises.remove(position);
                // notifyDataSetChanged redraws every row, so cards below the removed one are
                // rebound at their new positions.
                notifyDataSetChanged();

                dialogInterface.dismiss();
            }
        }
    }

    /**
     * Inflates your_plan_card without attaching it, because RecyclerView attaches the holder's
     * view itself.
     */
    public ExerciseViewHolder createExerciseViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.your_plan_card, parent, false);
        return new ExerciseViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExerciseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ExerciseViewHolder) holder, position);
    }

    // Binding data
    public void bindViewHolder(ExerciseViewHolder holder, int position) {
        ExerciseItem exerciseItem = exercises.get(position);
        holder.titleView.setText(exerciseItem.getName());
        // Shows the stored sets value with the seconds label, which matches the Time column that
        // the edit dialog writes.
        holder.countView.setText(exerciseItem.getSets() + " " + context.getString(R.string.td_seconds));
        holder.dateView.setText(exerciseItem.getDescription().substring(0, 40) + "...");

        Picasso.with(context)
                .load("file:///android_asset/im/" +
                        exerciseItem.getImageName() +
                        ".png")
                .into(holder.thumbnailView);
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    /**
     * Same rule as the plan break filter: the text with the new characters in place of
     * dstart..dend must parse to a number within min..max. With 1..180, "18" then "0" is kept,
     * while "18" then "1" (181) is dropped.
     */
    class ExerciseTimeFilter implements InputFilter {
        private int min;
        private int max;

        public ExerciseTimeFilter(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }
        /**
         * Accepts c between a and b in either order. With a=1 and b=180, 180 passes and 0 fails.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Text that is not an int, such as an empty result or a number past int range,
                // throws here and falls through to drop the edit.
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) { }

            // Returning an empty string discards the typed characters. For a deletion, where
            // source is already empty, this changes nothing.
            return "";
        }
    }
}
