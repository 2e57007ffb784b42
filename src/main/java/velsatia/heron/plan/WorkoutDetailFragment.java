/*
 * Shows one workout plan from the local SQLite database: its name and description come from the
 * plans table, and its exercise list is built by pairing each plan_detail row with the matching ex
 * row in the current language. onCreateView opens the database and reads the plan id from the
 * arguments. It then binds views, loads the list and wires the buttons in that order, because each
 * step uses what the step before it set up. The Go button starts the workout activity with the
 * plan id. The edit button marks the plan's exercises as favorites and opens the exercise picker.
 * The share menu item sends a screenshot of the layout.
 */
package velsatia.heron.plan;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import velsatia.heron.Doexer.DoingActivityWork;
import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.Main.ScreenshotSharer;
import velsatia.heron.R;
import velsatia.heron.exercise.PickExerciseFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class WorkoutDetailFragment extends Fragment {// lớp gồm java cho xml
    private TextView startButton;
    private TextView descriptionView;
    private RecyclerView recyclerView;
    /**
     * Same list object that bindViews hands to the adapter. loadWorkouts clears and refills it,
     * and the Go and edit listeners read its size and ids.
     */
    private List<ExerciseItem> workouts;
    private ExerciseAdapter adapter;
    /**
     * Opened in onCreateView and closed in onDestroyView. Every query in this fragment and its
     * listeners goes through it, so they work only while the view exists.
     */
    private SQLiteDatabase database;

    private InterstitialAd interstitialAd;

    /**
     * planId comes from the id_SEND argument and keys every plans and plan_detail query.
     * permissionStatus holds only the latest check result in onOptionsItemSelected.
     */
    private int planId, permissionStatus;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View planFragment = inflater.inflate(R.layout.frag_show_your_create, container, false);

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        loadAd();

        // Opened before bindViews and loadWorkouts because both query it straight away.
        database = getActivity().openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        context = getActivity();
        // The arguments must carry id_SEND. The int is passed on unchanged to DoingActivityWork
        // and PickExerciseFragment under the same key.
        planId = getArguments().getInt("id_SEND");
        bindViews(planFragment);// liên kết  xml
        loadWorkouts();
        bindButtons(planFragment);// liên kết button
        return planFragment;
    }

    @Override
    public void onDestroyView() {
        // onCreateView opens a new handle each time the view is made.
        database.close();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // xử lí set menu
        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Xử lí sự kiện menu
        if (item.getItemId() == R.id.menu_item_share){
            RelativeLayout relativeLayout = (RelativeLayout)getView().findViewById(R.id.relativeLayout);
            // requestPermissions only shows the prompt. share runs right away in this
            // same call whatever the answer is. Both requests use code 1.
            permissionStatus = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //If permission is not granted
            if(permissionStatus != PackageManager.PERMISSION_GRANTED){
                //If permission is not granted then ask for permission
                ActivityCompat.requestPermissions(getActivity(),new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            permissionStatus = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            //If permission is not granted
            if(permissionStatus != PackageManager.PERMISSION_GRANTED){
                //If permission is not granted then ask for permission
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
            new ScreenshotSharer().share(getActivity(), relativeLayout);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindViews(View view) {
        // Liên kết java cho xml
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_your_plan);
        // The id goes in as text. With no % or _ in it, LIKE matches only rows whose WorkId equals
        // it. Only the first row is read, and a row must exist: on an empty cursor getString
        // throws.
        Cursor cursor = database.query("plans", new String[] {"Name", "Description"},
                "WorkId LIKE ?", new String[] {planId + ""}, null, null, null);
        cursor.moveToFirst();
        String name = cursor.getString(0);
        String description = cursor.getString(1);
        cursor.close();
        descriptionView = (TextView) view.findViewById(R.id.tvtDesCriptionofyourplan);
        TextView nameTextView = (TextView) view.findViewById(R.id.tvtName);
        descriptionView.setText(description);
        nameTextView.setText(getString(R.string.setting_workout) + ": " + name);
        startButton = (TextView) view.findViewById(R.id.txt_YourPlan_Go);
        // The list is created here, before loadWorkouts fills it, and the adapter receives this
        // same object. If loadWorkouts ran before bindViews, workouts would still be null.
        workouts = new ArrayList<>();
        adapter = new ExerciseAdapter(getActivity(), workouts, planId);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false));
    }

    /**
     * Rebuilds workouts from plan_detail in the order the query returns rows, one item per row.
     * The same ExIndex appearing twice in a plan gives two items.
     */
    private void loadWorkouts() {
      Cursor cursor = database.query("plan_detail", new String []{"ExIndex", "Time", "Break"},
              "WorkId LIKE ?", new String[]{planId + ""},
                null, null, null);
        workouts.clear();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            int time = cursor.getInt(1);
            int _break = cursor.getInt(2);
            LocaleHelper localeHelper = new LocaleHelper();
            // Looks up the exercise text and image in the language LocaleHelper reports for the
            // context. A row must exist for that language, otherwise moveToFirst leaves nothing to
            // read and getString throws.
            Cursor cursor1 = database.query("ex", new String[] {"Name", "Description",
                            "Image", "Switch", "Favorite", "Type"},
                    "ExIndex LIKE ? AND Language LIKE ?", new String[]{id + "",
                            LocaleHelper.getLanguage(context)}, null, null, null);
            cursor1.moveToFirst();
            String name = cursor1.getString(0);
            String des = cursor1.getString(1);
            String image = cursor1.getString(2);
            int _switch = cursor1.getInt(3);
            int fav = cursor1.getInt(4);
            int type = cursor1.getInt(5);
            cursor1.close();
            // Time and break come from the plan_detail row and everything else from ex, so one
            // exercise can carry different timings in different plans.
            workouts.add(new ExerciseItem(id, name, des, image, _switch, fav,
                    type, time, _break));
        }
        cursor.close();
    }

    private void bindButtons(View view) {
        FloatingActionButton editButton = (FloatingActionButton) view.findViewById(R.id.fab2);
        editButton.setOnClickListener(new FabClickListener());
        // Same view id as startButton in bindViews, so this listener sits on that view.
        TextView goButton = (TextView) view.findViewById(R.id.txt_YourPlan_Go);
        goButton.setOnClickListener(new StartWorkoutListener());
    }

    private void startWorkout() {
        // start Activity Work
        Intent intent = new Intent(getActivity(), DoingActivityWork.class);
        intent.putExtra("id_SEND", planId);
        startActivity(intent);
        // Slides the new activity in from the right, using the same enter and exit animations as
        // the fragment transaction below.
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }
    // xử lý sự kiện button go
    class StartWorkoutListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // An empty plan never starts a session; the user sees a toast instead.
            if (workouts.size() < 1) {
                Toast.makeText(context, R.string.workout_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            startWorkout();
        }
    }
    // xử lý sự kiện button edit
    class FabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reads the plan's Break value to pass to the picker as BUNDLE_SEND. As in bindViews,
            // the plans row must exist.
            Cursor cursor = database.query("plans", new String[] {"Break"}, "WorkId LIKE ?",
                    new String[] {planId + ""}, null, null, null);
            cursor.moveToFirst();
            int _break = cursor.getInt(0);
            cursor.close();
            // Runs before the picker is created, so the Favorite flags in ex already mark this
            // plan's exercises when it opens.
            saveFavorites();
            PickExerciseFragment pickExerciseFragment = new PickExerciseFragment();
            Bundle args = new Bundle();
            args.putInt("id_SEND", planId);
            args.putInt("BUNDLE_SEND", _break);
            pickExerciseFragment.setArguments(args);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // enter and exit the fragment
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,R.anim.enter_from_left, R.anim.exit_to_right);
            // Replace the fragment on container
            fragmentTransaction.replace(R.id.maincontent, pickExerciseFragment).addToBackStack((String) null);
            // Commit changes
            fragmentTransaction.commit();
        }
        /**
         * Works in two passes. The first sets Favorite to 0 on every ex row. The second sets it to
         * 1 on each row whose ExIndex appears in workouts, in every Language. For example, a plan
         * holding exercises 4 and 9 leaves Favorite at 1 only on rows with ExIndex 4 or 9.
         */
        private void saveFavorites() {
            ContentValues clearValues = new ContentValues();
            clearValues.put("Favorite", "0");
            database.update("ex", clearValues, null, null);
            ContentValues updateValues = new ContentValues();
            updateValues.put("Favorite", "1");
            for (int i = 0;i < workouts.size();i++)
                database.update("ex", updateValues, "ExIndex LIKE ?",
                        new String[] {workouts.get(i).getId() + ""});
        }
    }
}
