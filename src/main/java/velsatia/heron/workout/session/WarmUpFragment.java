/*
 * Shows the fixed session stored as plan 100 and starts it in DoingActivityWork when the button is
 * pressed, with no ad. onCreateView opens "databasework" and binds a PlanAdapter to an empty list.
 * loadExercises fills that list from plan_detail rows for WorkId 100, looking up each exercise's
 * text in ex for the current language. TabsFragment shows this as its second page, and the
 * database is closed in onDestroyView.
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

import java.util.ArrayList;
import java.util.List;

public class WarmUpFragment extends Fragment {

    private Context context;
    private SQLiteDatabase database;
    private List<ExerciseItem> exercises;
    private PlanAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragwarmup, container, false);
        context = getActivity();
        // Opened before loadExercises, which depends on it, and kept open until onDestroyView.
        database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);

        setupRecyclerView(view);

        loadExercises();

        FloatingActionButton floatingActionButton = view.findViewById(R.id.float_warm_up);
        floatingActionButton.setOnClickListener(new StartClickListener());
        return view;
    }

    /**
     * The player gets only the session id 100. The new screen slides in from the right as this one
     * exits to the left.
     */
    private void startWarmUp(){
        Intent intent = new Intent(getActivity(), DoingActivityWork.class);
        intent.putExtra("id_SEND", 100);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    class StartClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            startWarmUp();
        }
    }

    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        exercises = new ArrayList<>();
        // The adapter holds this same list, so loadExercises fills it in place and then calls
        // notifyDataSetChanged.
        adapter = new PlanAdapter(context, exercises);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    private void loadExercises(){
        final int WORKOUT_ID = 0;
        final int EXERCISE_ID = 1;
        final int EXERCISE_TIME = 2;

        // 100 is the same id the start button sends, so the list shows the session that will be
        // played. Column 0 is ExIndex, 1 is Time and 2 is Break.
        Cursor cursor = database.query("plan_detail", new String[]{"ExIndex", "Time", "Break"}, "WorkId LIKE ?", new String[]{100 + ""}, null, null, null);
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

            // Runs one lookup per row. The language comes from LocaleHelper, so names follow the
            // app language.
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
        // Rows were added directly to the shared list, so the adapter is refreshed once here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the title back to the app name when the page's view goes away, then closes the
        // database opened in onCreateView.
        getActivity().setTitle(getActivity().getString(R.string.app_name));
        database.close();
    }
}
