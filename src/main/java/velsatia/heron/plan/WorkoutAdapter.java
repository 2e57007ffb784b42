/*
 * Shows the user's workout plans as cards and handles taps on them. Each holder sends a tap on the
 * overflow icon to a popup menu and any other tap to WorkoutDetailFragment, which replaces the
 * main content; some taps also load an interstitial ad, which is shown once it has loaded. The
 * menu listener keeps the row index from when the menu opened and offers rename, rest-time edit
 * and delete. Each of these updates the shared workouts list and the plans and plan_detail tables
 * of databasework before redrawing.
 */
package velsatia.heron.plan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import velsatia.heron.AdConfig;
import velsatia.heron.Main.IntRangeInputFilter;
import velsatia.heron.Main.MainActivity;
import velsatia.heron.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

public class WorkoutAdapter extends RecyclerView.Adapter {

    /**
     * Must be MainActivity for the cast in the detail navigation. It is also used for dialogs,
     * strings and opening the database.
     */
    private Context context;
    /**
     * The same list the caller passes in. Rename, rest edit and delete change it directly.
     */
    private List<PlanItem> workouts;

    /**
     * Created once in the constructor and reused. Each qualifying tap replaces its listener and
     * loads it again.
     */
    private InterstitialAd interstitialAd;

    /**
     * Every bound view, including the card itself, forwards taps to one onClick, which splits them
     * between the menu and the detail screen.
     */
    public class WorkoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView dateView;
        public TextView countView;
        public TextView thumbnailView;
        public ImageView overflowView;
        public TextView exerciseCountView;

        public WorkoutViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.title);
            countView = (TextView) view.findViewById(R.id.count);
            dateView = (TextView) view.findViewById(R.id.datecreate);
            thumbnailView = (TextView) view.findViewById(R.id.thumbnail);
            overflowView = (ImageView) view.findViewById(R.id.overflow);
            exerciseCountView = (TextView) view.findViewById(R.id.numberEx);

            view.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            titleView.setOnClickListener(this);
            overflowView.setOnClickListener(this);
            dateView.setOnClickListener(this);
            exerciseCountView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read once, so the menu, the detail arguments and the ad check all use the same
            // index.
            int position = getAdapterPosition();

            if (view.getId() == overflowView.getId()) {
                showWorkoutMenu(overflowView, position);
            }
            else {
                // Activity context
                MainActivity mainActivity = (MainActivity) context;

                // The detail screen receives only the plan id, under id_SEND, and is marked as
                // having an options menu.
                WorkoutDetailFragment workoutDetailFragment = new WorkoutDetailFragment();

                Bundle args = new Bundle();
                args.putInt("id_SEND", workouts.get(position).getWorkId());
                workoutDetailFragment.setArguments(args);
                workoutDetailFragment.setHasOptionsMenu(true);

                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.maincontent, workoutDetailFragment);
                transaction.addToBackStack(null);
                transaction.commit();

                // An ad is tried only for positions 0, 3, 6 and so on, and only when
                // AdConfig.adsEnabled is set. Navigation is committed above first, so the ad step
                // cannot stop it.
                if (position%3 == 0) {
                    if (AdConfig.adsEnabled) {
                        // Any exception from setting the listener or starting the load is caught
                        // and ignored.
                        try {
                            // The listener shows the ad as soon as loading finishes; errors and
                            // all other events are ignored.
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {}

                                @Override
                                public void onError(Ad ad, AdError adError) {}

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    interstitialAd.show();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {}

                                @Override
                                public void onLoggingImpression(Ad ad) {}

                                @Override
                                public void onInterstitialDismissed(Ad ad) {}
                            });
                            interstitialAd.loadAd();
                        }
                        catch (Exception e) {}
                    }
                }
            }
        }
    }

    /**
     * Builds the popup from menu_album, anchored to the overflow icon. The position is fixed now
     * for whichever action is chosen.
     */
    private void showWorkoutMenu(View view, int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_album, popupMenu.getMenu());
        WorkoutMenuListener workoutMenuListener = new WorkoutMenuListener(position);
        popupMenu.setOnMenuItemClickListener(workoutMenuListener);
        popupMenu.show();
    }

    /**
     * Runs one of three actions for the row index captured when the menu opened.
     */
    class WorkoutMenuListener implements PopupMenu.OnMenuItemClickListener {
        private int position;

        public WorkoutMenuListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_edit_name:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    View dialog_edit_name = LayoutInflater.from(context).inflate(R.layout.newnamedialog, null);
                    builder.setView(dialog_edit_name);

                    final EditText nameEdit = (EditText) dialog_edit_name.findViewById(R.id.edit);

                    builder.setTitle(R.string.work_title);
                    // The null OK listener is replaced after show(), so a blank name keeps the
                    // dialog open. Cancel closes it by default.
                    builder.setPositiveButton(context.getString(R.string.ok), null);
                    builder.setNegativeButton(context.getString(R.string.cancel), null);

                    final AlertDialog dialog1 = builder.create();
                    dialog1.show();

                    dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (nameEdit.getText() == null) return;
                            else if (nameEdit.getText().toString().length() <= 0) {
                                Toast.makeText(context, R.string.blanck, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // The list entry is renamed in memory and redrawn, then the same
                                // name is written to the plans row with this plan's id.
                                PlanItem updatePlan = workouts.get(position);
                                updatePlan.setName(nameEdit.getText().toString());
                                workouts.set(position, updatePlan);
                                notifyDataSetChanged();

                                ContentValues contentValues = new ContentValues();
                                contentValues.put("Name", nameEdit.getText().toString());
                                SQLiteDatabase database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
                                database.update("plans", contentValues, "WorkId LIKE ?",
                                                new String[]{"" + updatePlan.getWorkId()});
                                database.close();

                                dialog1.dismiss();
                            }
                        }
                    });

                    return true;
                case R.id.action_editrest:
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(context);

                    View dialog_edit_time = LayoutInflater.from(context).inflate(R.layout.addexercisedialog, null);
                    builder1.setView(dialog_edit_time);

                    final EditText valueEdit = (EditText) dialog_edit_time.findViewById(R.id.edit);
                    valueEdit.setFilters(new InputFilter[]{new IntRangeInputFilter("1", "120")});

                    builder1.setTitle(R.string.td_rest);

                    builder1.setPositiveButton(R.string.ok, null);

                    final AlertDialog dialog2 = builder1.create();
                    dialog2.show();

                    // Set after show() for the same reason as the rename dialog: blank input
                    // leaves the dialog open with a toast.
                    dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (valueEdit.getText() == null) return;
                            else if (valueEdit.getText().toString().length() <= 0) {
                                Toast.makeText(context, R.string.blanck, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                PlanItem updatePlan = workouts.get(position);
                                updatePlan.setBreakTime(Integer.parseInt(valueEdit.getText().toString()));
                                workouts.set(position, updatePlan);
                                notifyDataSetChanged();

                                ContentValues contentValues = new ContentValues();
                                // The new Break value is written to the plan's row in plans and to
                                // all its rows in plan_detail, so every copy matches.
                                contentValues.put("Break", updatePlan.getBreakTime());
                                SQLiteDatabase database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
                                database.update("plans", contentValues, "WorkId LIKE ?",
                                        new String[]{"" + updatePlan.getWorkId()});
                                database.update("plan_detail", contentValues, "WorkId LIKE ?",
                                        new String[]{"" + updatePlan.getWorkId()});
                                database.close();

                                dialog2.dismiss();
                            }
                        }
                    });

                    return true;
                // This menu id opens the delete confirmation. Delete is on the neutral button, and
                // Cancel is on the positive one.
                case R.id.action_play_next:
                    builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.alert_delete_workout);
                    builder.setTitle(R.string.delete);
                    builder.setNeutralButton(R.string.delete, new WorkoutDeleteListener());
                    builder.setPositiveButton(R.string.cancel, null);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    return true;
                default:
            }
            return false;
        }

        /**
         * Removes the plan at the captured position from both tables, then from the list.
         */
        class WorkoutDeleteListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SQLiteDatabase database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
                // Both deletes read the id from the list, so they must run before workouts.remove.
                // Removing the entry first would delete another plan's rows.
                database.delete("plans", "WorkId LIKE ?",
                        new String[]{"" + workouts.get(position).getWorkId()});
                database.delete("plan_detail", "WorkId LIKE ?", new String[]{"" + workouts.get(position).getWorkId()});
                database.close();
                workouts.remove(position);
                // Redraws all rows so that each title's number, which comes from its position,
                // shifts up after a removal.
                notifyDataSetChanged();
            }
        }
    }

    public WorkoutAdapter(Context context, List<PlanItem> workouts) {
        this.context = context;
        this.workouts = workouts;

        // The ad placement id comes from the string resource fb_inter.
        interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_inter));
    }

    /**
     * Inflates your_card without attaching it, because RecyclerView adds it to the parent.
     */
    public WorkoutViewHolder createWorkoutViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.your_card, parent, false);
        return new WorkoutViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWorkoutViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((WorkoutViewHolder) holder, position);
    }

    // Binding data
    public void bindViewHolder(WorkoutViewHolder holder, int position) {
        PlanItem workout = workouts.get(position);
        // The name's first character fills the thumbnail text; for example, a plan named Legs
        // shows L.
        String firstLetter = workout.getName().substring(0, 1);
        // Titles are numbered from 1 by list position, so the third card reads the setting_workout
        // label, then 3, a colon and the name.
        holder.titleView.setText(
                context.getString(R.string.setting_workout) + " " + (position+1) + " : " + workout.getName());
        holder.dateView.setText(context.getString(R.string.workout_description) + ": " + workout.getDescription());
        holder.countView.setText(context.getString(R.string.break_time) + ": " + workout.getBreakTime() + " " + context.getString(R.string.td_seconds));
        holder.thumbnailView.setText(firstLetter);
        holder.exerciseCountView.setText(workout.getExerciseCount() + " " + context.getString(R.string.exercises));
    }

    @Override
    public int getItemCount() {
        return workouts.size();
    }
}
