/*
 * Shows the fixed session stored as plan 101 and starts it in DoingActivityWork. onCreateView
 * begins loading an interstitial ad, opens "databasework", binds a PlanAdapter to an empty list,
 * and fills it from plan_detail rows for WorkId 101. Each row's exercise text is looked up in the
 * ex table for the current language. The start button either shows the loaded ad or launches the
 * player with id 101 under "id_SEND"; the same launch follows when the ad is closed. TabsFragment
 * hosts this fragment as its first page.
 */
package velsatia.heron.workout.session;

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

import velsatia.heron.Doexer.DoingActivityWork;
import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class StretchingFragment extends Fragment {

    private Context context;
    private SQLiteDatabase database;
    private List <ExerciseItem> exercises;
    private PlanAdapter adapter;
    private RecyclerView recyclerView;

    private InterstitialAd interstitialAd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragwarmup, container, false);

        // The ad is requested early so one may be ready by the time start is pressed.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        loadInterstitialAd();

        // This must come before setupRecyclerView and loadExercises, which both need it.
        context = getActivity();
        database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);

        setupRecyclerView(view);

        loadExercises();

        FloatingActionButton floatingActionButton = view.findViewById(R.id.float_warm_up);
        floatingActionButton.setOnClickListener(new StartClickListener());
        return view;
    }

    /**
     * After the ad is dismissed, requests a new ad for a later start, then launches plan 101 just
     * as the direct branch in startWorkout does.
     */
    class AdClosedListener extends AdListener{


        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // An interstitial ad can be shown once per load, so a fresh request is needed before
            // the next show.
            loadInterstitialAd();
            Intent intent = new Intent(getActivity(), DoingActivityWork.class);
            intent.putExtra("id_SEND", 101);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    class StartClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            startWorkout();
        }
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        exercises = new ArrayList<>();
        // PlanAdapter keeps this list reference, and loadExercises fills it in place.
        adapter = new PlanAdapter(context, exercises);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    private void startWorkout(){
        // Falls back to a direct launch when the ad has not loaded yet or failed to load.
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            Intent intent = new Intent(getActivity(), DoingActivityWork.class);
            intent.putExtra("id_SEND", 101);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        // Attached on each start. Only an ad actually shown will later trigger onAdClosed.
        interstitialAd.setAdListener(new AdClosedListener());
    }

    public void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadExercises() {
        final int WORKOUT_ID = 0;
        final int EXERCISE_ID = 1;
        final int EXERCISE_TIME = 2;

        // Column 0 is ExIndex, 1 is Time and 2 is Break, matching the three indexes above. 101 +
        // "" turns the session id into the text argument that LIKE compares against.
        Cursor cursor = database.query("plan_detail", new String[]{"ExIndex", "Time", "Break"}, "WorkId LIKE ?", new String[]{101 + ""}, null, null, null);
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

            // Runs one ex query per session row to get that exercise's text in the current
            // language. Switch, Favorite and Type are read as ints.
            Cursor cursor1 = database.query("ex", new String[]{"Name", "Description", "Image", "Switch", "Favorite", "Type"}, "ExIndex LIKE ? AND Language LIKE ?", new String[]{exId + "", new LocaleHelper().getLanguage(context)}, null         , null, null);
            // Only the first matching row is used.
            cursor1.moveToFirst();
            String name = cursor1.getString(EXERCISE_NAME);
            String des = cursor1.getString(EXERCISE_DESCRIPTION);
            String image = cursor1.getString(EXERCISE_IMAGE);
            int sw = cursor1.getInt(EXERCISE_SWITCH);
            int fa = cursor1.getInt(EXERCISE_FAVORITE);
            int tyPe = cursor1.getInt(EXERCISE_TYPE);

            // Each inner cursor is closed inside the loop, so at most one is open next to the
            // outer cursor.
            cursor1.close();
            exercises.add(new ExerciseItem(exId, name, des, image, sw, fa, tyPe,time, breakTime));
        }
        cursor.close();
        // Rows went straight into the shared list, so the adapter is told once afterwards to
        // redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the title back to the app name when this page's view is torn down.
        getActivity().setTitle(getActivity().getString(R.string.app_name));
        database.close();
    }
}
