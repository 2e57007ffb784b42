/*
 * Lists workout plans in a two-column grid and, when ads are enabled, shows a banner below them.
 * onCreateView opens the "databasework" database and builds the RecyclerView with a WorkoutAdapter
 * over an empty list. loadWorkouts then fills that list from the plans table for the current
 * language and notifies the adapter. Taps on cards are handled inside WorkoutAdapter.
 * onDestroyView closes the database and sets the title back to the app name.
 */
package velsatia.heron.workout;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import velsatia.heron.AdConfig;
import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.R;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class WorkoutsFragment extends Fragment{

    private Context context;
    private SQLiteDatabase database;
    private RecyclerView recyclerView;
    private WorkoutAdapter adapter;
    private List<WorkoutPlan> workouts;
    private AdView adWorkout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragworkouts, container, false);
        context = getActivity();
        database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        // setupRecyclerView must run first, because it creates the workouts list and adapter that
        // loadWorkouts clears and notifies.
        setupRecyclerView(view);
        loadWorkouts();

        getActivity().setTitle(context.getString(R.string.workout));


//================================FaceBook Banner AD===============================================
        if(AdConfig.adsEnabled) {
            RelativeLayout adContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            adWorkout = new AdView(getContext(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            adContainer.addView(adWorkout);
            adWorkout.loadAd();
        }

        return view;
    }

    private void loadWorkouts() {
        workouts.clear();

        String[] selected = {"WorkId", "Name", "Image", "Description", "Type"};

        // Keeps only plans whose Language matches the app's current one, so each language has its
        // own rows.
        Cursor cursor = database.query("plans", selected, "Language LIKE ?", new String[]{new LocaleHelper().getLanguage(context)}, null, null, null);

        while (cursor.moveToNext()){
            // These indexes follow the order of selected: 0 WorkId, 1 Name, 2 Image, 3
            // Description, 4 Type.
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            String img = cursor.getString(2);
            String des = cursor.getString(3);
            int type = cursor.getInt(4);

            // plans from id 100 on are the warm-up and stretching sessions
            if(id < 100) {
                // The Image column fills the description slot and Description fills the image
                // slot. WorkoutAdapter builds the icon path from getDescription and
                // WorkoutDetailFragment shows getImage as text, so each value ends up where it is
                // used. For example, id 3 is listed and id 100 is skipped.
                workouts.add(new WorkoutPlan(id, name, img, des, type));
            }
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView(View view){
        recyclerView = view.findViewById(R.id.recyclerDisPlayExercise);
        workouts = new ArrayList<>();
        adapter = new WorkoutAdapter(getActivity(), workouts);
        // Two cards per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().setTitle(getActivity().getString(R.string.app_name));
        database.close();
    }
}
