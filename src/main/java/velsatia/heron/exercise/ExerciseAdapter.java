/*
 * Shows a list of exercises for building a plan and lets each row be added to or removed from that
 * plan in the local SQLite database. Each row shows the name, an icon and an add or delete image,
 * chosen by the item's in-plan flag (`getBreakTime()`). Tapping the name or icon opens
 * `ExerciseDetailFragment` as a dialog. Tapping the add image either removes the exercise at once
 * or first asks for a duration of 1 to 180 via `DurationInputFilter`. The `ex.Favorite` flag and
 * the `plan_detail` rows are kept in step with the in-memory item.
 */
package velsatia.heron.exercise;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.MainActivity;
import velsatia.heron.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ExerciseAdapter extends RecyclerView.Adapter {

    private Context context;
    // list exercise display
    List<ExerciseItem> visibleExercises;
    // list exercise need to filter
    private List<ExerciseItem> exercises;
    /**
     * Written as `WorkId` into `plan_detail` on insert, and used to match the row on delete.
     */
    private int planId;
    /**
     * The plan's break value, stored in the `Break` column of each new `plan_detail` row. It is
     * not the same as `ExerciseItem.getBreakTime()`, which holds the in-plan flag loaded from
     * `ex.Favorite`.
     */
    private int breakTime;
    ExerciseFilter filter;

    /**
     * `visibleExercises` starts as the same list object as `exercises`, so items the caller adds
     * to its list later are shown until a filter swaps in another list.
     */
    public ExerciseAdapter(Context context, List<ExerciseItem> exercises, int planId, int breakTime) {
        this.context = context;
        this.exercises = exercises;
        this.visibleExercises = exercises;
        this.planId = planId;
        this.breakTime = breakTime;
        filter = new ExerciseFilter(exercises, this);
    }

    public ExerciseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ExerciseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exercise_createyourplan_card, parent, false));
    }


    /**
     * A flag of 0 means the exercise is not in the plan and shows the add image; any other value
     * shows the delete image.
     */
    public void bindViewHolder(ExerciseViewHolder holder, int position) {
        ExerciseItem exerciseItem = visibleExercises.get(position);
        holder.nameView.setText(exerciseItem.getName());
        String imgResource = exerciseItem.getBreakTime() == 0 ? "file:///android_asset/c/add.png"
                : "file:///android_asset/c/delete.png";

        Picasso.with(context).load(imgResource).into(holder.addButton);
        // The icon is looked up in assets by image name, e.g. image "push" loads `im/push.png`.
        Picasso.with(context).load("file:///android_asset/im/" + exerciseItem.getImageName() + ".png").into(holder.iconView);
    }

    /**
     * Only replaces the reference; callers must call `notifyDataSetChanged` afterwards, as
     * `ExerciseFilter.publishResults` does.
     */
    public void setVisibleExercises(List<ExerciseItem> list) {
        visibleExercises = list;
    }

    @Override
    public int getItemCount() {
        return visibleExercises.size();
    }

    /**
     * The adapter is declared with the raw `ViewHolder` type, so the cast depends on
     * `onCreateViewHolder` returning an `ExerciseViewHolder`, which it does here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ExerciseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    /**
     * Holds one row's views and handles clicks on them; it reads and writes the adapter's
     * `visibleExercises` at the holder's current adapter position.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SQLiteDatabase database;
        private TextView nameView;
        private ImageView iconView;
        private ImageView addButton;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_nameExercise);
            iconView = (ImageView) itemView.findViewById(R.id.img_iconExercise);
            addButton = (ImageView) itemView.findViewById(R.id.txtaddtobttn);
            itemView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            iconView.setOnClickListener(this);
            addButton.setOnClickListener(this);
            // Each holder opens its own handle to the same `databasework` file that
            // `ExerciseListFragment` reads.
            database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        }

        @Override
        public void onClick(View v) {
            // The icon and name open the detail dialog and the add image toggles plan membership;
            // a click whose id matches none of these does nothing.
            if (v.getId() == iconView.getId() || v.getId() == nameView.getId()) {
                // send data
                int position = this.getAdapterPosition();
                // The cast requires the adapter's context to be a `MainActivity`.
                FragmentManager manager = ((MainActivity) context).getSupportFragmentManager();
                ExerciseDetailFragment detailFragment = new ExerciseDetailFragment();
                Bundle bundle = new Bundle();
                // `ExerciseDetailFragment` reads the item back under this same key.
                bundle.putParcelable("BUNDLE_SEND", visibleExercises.get(position));
                detailFragment.setArguments(bundle);
                detailFragment.show(manager, "");

            } else if (v.getId() == addButton.getId()) {
                toggleFavorite(this.getAdapterPosition());
            }
        }

        /**
         * A flag of 1 removes the exercise from the plan at once. Any other value opens the
         * duration dialog, and nothing changes until that dialog is confirmed.
         */
        private void toggleFavorite(int position) {
            ExerciseItem exerciseItem = visibleExercises.get(position);
            ContentValues cv = new ContentValues();
            // exercise was in plan
            if (exerciseItem.getBreakTime() == 1) {
                cv.put("Favorite", 0);
                exerciseItem.setBreakTime(0);
                // With no wildcards, LIKE matches the id's text exactly, e.g. id 12 matches "12".
                // There is no `Language` condition, so the flag is cleared on the rows for every
                // language.
                database.update("ex", cv, "ExIndex LIKE ?",
                        new String[]{exerciseItem.getId() + ""});
                visibleExercises.set(position, exerciseItem);
                // Redraws the rows so this row's image switches back to add.
                notifyDataSetChanged();
                deletePlanDetail(planId, exerciseItem.getId());
            } else {
                showTimeDialog(exerciseItem.getName(), position);
            }
        }

        /**
         * Removes the exercise from the plan.
         */
        private void deletePlanDetail(int workId, int exIndex) {
            // Removes every `plan_detail` row for this plan and exercise, so repeated inserts are
            // all cleared together.
            database.delete("plan_detail",
                    "WorkId LIKE ? AND ExIndex LIKE ?" ,
                    new String[]{workId + "", exIndex + ""});
        }


        /**
         * show dialog to set the time exercise into plan
         */
        private void showTimeDialog(String name, final int position) {
            // Asks for the exercise's duration; only a confirmed, non-blank value adds the
            // exercise to the plan.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.addexercisedialog, null);
            builder.setView(view);
            final EditText timeInput = (EditText) view.findViewById(R.id.edit);
            timeInput.setFilters(new InputFilter[]{new DurationInputFilter("1", "180")});
            // name of exercise
            builder.setTitle(name);
            // The positive button gets a null listener here and a real one after `show()`. This
            // replaces the builder's auto-dismiss, so tapping OK with blank text keeps the dialog
            // open.
            builder.setPositiveButton(context.getString(R.string.ok), null);

            final AlertDialog dialog = builder.create();
            dialog.show();
            // `getButton` is called after `show()` because the dialog's buttons are available to
            // it only then.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timeInput.getText() == null) {
                        return;
                    }

                    // The input filter only admits values from 1 to 180, so any non-empty text
                    // here is already a number in that range.
                    if (timeInput.getText().toString().length() > 0) {
                        // update data
                        ExerciseItem exerciseItem = visibleExercises.get(position);
                        exerciseItem.setBreakTime(1);
                        visibleExercises.set(position, exerciseItem);
                        notifyDataSetChanged();
                        // change favorite  ==> 1
                        ContentValues cv = new ContentValues();
                        // The same flag as in `toggleFavorite`, set to 1 across all language rows
                        // of this exercise.
                        cv.put("Favorite", 1);
                        exerciseItem.setBreakTime(1);
                        database.update("ex", cv, "ExIndex LIKE ?",
                                new String[]{exerciseItem.getId() + ""});
                        // save into plan detail table
                        cv = new ContentValues();
                        cv.put("WorkId", planId);
                        cv.put("ExIndex", exerciseItem.getId());
                        // The time is stored as the typed text, e.g. "45".
                        cv.put("Time", timeInput.getText().toString());
                        cv.put("Break", breakTime);
                        database.insert("plan_detail", null, cv);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, R.string.exercise_time_not_blank, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


    }

    /**
     * Accepts input only while the resulting number stays between the two bounds.
     */
    class DurationInputFilter implements InputFilter {
        private int min;
        private int max;

        /**
         * The bounds come in as strings and are parsed once; a non-numeric string throws
         * `NumberFormatException` here.
         */
        public DurationInputFilter(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        /**
         * Either order of bounds works. With (1, 180), 0 is rejected and 180 accepted; with (180,
         * 1), the else branch gives the same answers.
         */
        private boolean isInRange(int low, int high, int value) {
            if (high > low ? value >= low && value <= high : value >= high && value <= low) {
                return true;
            }
            return false;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The candidate is the text after the edit, the new characters in place of
                // dstart..dend, so typing "9" after "18" tests 189 and is rejected. Returning null
                // keeps the edit; "" drops it, as it also does for input that isn't a number or
                // overflows int.
                if (isInRange(min, max, Integer.parseInt(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length())))) {
                    return null;
                }
            } catch (NumberFormatException ignored) {
            }
            return "";
        }
    }

}
