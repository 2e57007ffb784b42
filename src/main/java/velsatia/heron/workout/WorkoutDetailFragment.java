/*
 * Shows one workout plan's exercise list and launches the workout player for it. onCreateView
 * starts loading an interstitial ad, opens the local "databasework" SQLite database and reads the
 * WorkoutPlan passed under "BUNDLE_SEND". It then fills a PlanAdapter from two tables: plan_detail
 * gives the exercise indexes with their time and break, and ex gives each exercise's text in the
 * current language. The start button either shows the loaded ad or starts DoingActivityWork right
 * away with the plan id under "id_SEND"; the ad's close listener starts the same activity. The
 * database stays open while the view exists and is closed in onDestroyView.
 */
package velsatia.heron.workout;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velsatia.heron.Doexer.DoingActivityWork;
import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.R;
import velsatia.heron.workout.session.PlanAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class WorkoutDetailFragment extends Fragment{

    private InterstitialAd interstitialAd;

    private Context context;
    private SQLiteDatabase database;
    private RecyclerView recyclerView;
    private PlanAdapter adapter;
    private WorkoutPlan plan;
    private List<ExerciseItem> exercises;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_workouts_detail, container, false);

        // Loading starts here so an ad can be ready by the time the start button is pressed.
        // startWorkout launches directly if it is not ready.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        loadInterstitialAd();

        // This must be set before setupViews and loadExercises, which use it for the adapter and
        // the language lookup.
        context = getActivity();
        database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);

        // Precondition: the fragment's arguments must hold a WorkoutPlan under this key, as
        // WorkoutAdapter supplies. Every later step reads plan.
        plan = getArguments().getParcelable("BUNDLE_SEND");
        setupViews(view);
        loadExercises();

        getActivity().setTitle(plan.getName());

        setupStartButton(view);
        return view;
    }

    /**
     * Does the same launch as the no-ad branch of startWorkout, once the user dismisses the shown
     * ad.
     */
    class AdClosedListener extends AdListener{
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Intent intent = new Intent(getActivity(), DoingActivityWork.class);
            // The player receives only the plan id, not the exercise list built here.
            intent.putExtra("id_SEND", plan.getId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    private void setupStartButton(View view) {
        FloatingActionButton floatingActionButton = view.findViewById(R.id.f);
        floatingActionButton.setOnClickListener(new StartButtonClickListener());
    }

    class StartButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            startWorkout();
        }
    }

    private void startWorkout(){
        // isLoaded is false while the request is still pending or if it failed. In that case the
        // workout starts at once with no ad.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            Intent intent = new Intent(getActivity(), DoingActivityWork.class);
            intent.putExtra("id_SEND", plan.getId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        // The listener is attached on each call. When an ad shown above is closed,
        // AdClosedListener starts the player.
        interstitialAd.setAdListener(new AdClosedListener());
    }

    public void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void setupViews(View view){
        TextView txtDes = view.findViewById(R.id.txtDes);
        TextView txtTitle = view.findViewById(R.id.txttitle);
        txtTitle.setText(plan.getName());
        // The text under the title comes from getImage. WorkoutsFragment passes the table's
        // Description column into that slot, so this shows the plan's description text.
        txtDes.setText(plan.getImage());

        recyclerView = view.findViewById(R.id.recyclerView);
        // PlanAdapter keeps a reference to this list. loadExercises fills it in place and then
        // only needs notifyDataSetChanged.
        exercises = new ArrayList<>();
        adapter = new PlanAdapter(context, exercises);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));


    }

    private void loadExercises(){
        final int WORKOUT_ID = 0;
        final int EXERCISE_ID = 1;
        final int EXERCISE_TIME = 2;

        // Cursor column 0 is ExIndex, 1 is Time and 2 is Break, which is what the three index
        // constants above select. Rows come back in the table's own order, since no ORDER BY is
        // given.
        Cursor cursor = database.query("plan_detail", new String[]{"ExIndex", "Time", "Break"}, "WorkId LIKE ?", new String[]{plan.getId() + ""}, null, null, null);
        exercises.clear();
        while (cursor.moveToNext()){
            int exId = cursor.getInt(WORKOUT_ID);
            int time = cursor.getInt(EXERCISE_ID);
            int breakTime = cursor.getInt(EXERCISE_TIME);

            final int EXERCISE_NAME = 0;
            final int EXERCISE_DESCRIPTION = 1;
            final int EXERCISE_IMAGE = 2;
            final int EXERCISE_SWITCH = 3;
            final int EXERCISE_FAVORITE = 4;
            final int EXERCISE_TYPE = 5;

            // Runs one lookup per plan row, picking the ex row for that exercise index in the
            // language LocaleHelper reports, so names and descriptions follow the app language.
            Cursor cursor1 = database.query("ex", new String[]{"Name", "Description", "Image", "Switch", "Favorite", "Type"}, "ExIndex LIKE ? AND Language LIKE ?", new String[]{exId + "", new LocaleHelper().getLanguage(context)}, null         , null, null);
            // Only the first matching row is read.
            cursor1.moveToFirst();
            String name = cursor1.getString(EXERCISE_NAME);
            String des = cursor1.getString(EXERCISE_DESCRIPTION);
            String image = cursor1.getString(EXERCISE_IMAGE);
            int sw = cursor1.getInt(EXERCISE_SWITCH);
            int fa = cursor1.getInt(EXERCISE_FAVORITE);
            int tyPe = cursor1.getInt(EXERCISE_TYPE);

            cursor1.close();
            exercises.add(new ExerciseItem(exId, name, des, image, sw, fa, tyPe,time, breakTime));
        }
        cursor.close();
        // Rows were added straight into the shared list, so the adapter must be told once
        // afterwards to redraw.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts back the list screen's title, which onCreateView had replaced with the plan name.
        getActivity().setTitle(getActivity().getString(R.string.workout));
        // Closes the handle opened in onCreateView. No query may run after this.
        database.close();
    }
}
