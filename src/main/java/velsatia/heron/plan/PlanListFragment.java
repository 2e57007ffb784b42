/*
 * Lists the user's own workout plans and creates new ones. onCreateView opens the databasework
 * database, builds the list with a WorkoutAdapter over the plans list, loads rows from the plans
 * table and wires up the floating button. loadPlans keeps only plans with ids above 1000, reading
 * each one's rest time and counting its plan_detail rows. The new-plan dialog inserts a plans row
 * under the next free id, then moves to PickExerciseFragment with that id and the rest time.
 */
package velsatia.heron.plan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import velsatia.heron.R;
import velsatia.heron.exercise.PickExerciseFragment;

import java.util.ArrayList;
import java.util.List;

public class PlanListFragment extends Fragment {

    /**
     * Opened in onCreateView, shared by loadPlans and the new-plan dialog, and closed in
     * onDestroyView.
     */
    private SQLiteDatabase database;
    private Context context;
    /**
     * The same list object the adapter reads. loadPlans clears and refills it in place, so the
     * adapter keeps seeing the current entries.
     */
    private List<PlanItem> plans;

    private WorkoutAdapter adapter;
    private RecyclerView recyclerView;
    private TextView descriptionView;

    /**
     * Id chosen for the plan being created. It is set when the dialog opens and read by the
     * dialog's Done handler.
     */
    int nextWorkId;

    /**
     * Reads every plans row in cursor order, rebuilds the list from the user-made ones, then
     * redraws it.
     */
    private void loadPlans() {
        String[] columns = {"WorkId", "Name", "Description"};
        Cursor cursor = database.query("plans", columns, null, null, null, null, null);

        plans.clear();

        while (cursor.moveToNext()) {
            int workId = cursor.getInt(0);
            String name = cursor.getString(1);
            String description = cursor.getString(2);

            // Only user-created plans have ids above 1000
            if (workId > 1000) {
                // Each kept plan costs two more queries: its Break value from plans, then the
                // number of plan_detail rows with its id, which becomes the exercise count. For
                // example, three detail rows give a count of 3.
                Cursor dataCursor = database.query("plans", new String[] {"Break"},
                        "WorkId LIKE ?", new String[] {"" + workId}, null, null, null);
                dataCursor.moveToFirst();
                int breakTime = dataCursor.getInt(0);
                dataCursor.close();

                dataCursor = database.query("plan_detail", null, "WorkId LIKE ?",
                        new String[] {"" + workId}, null, null, null);
                int count = dataCursor.getCount();
                dataCursor.close();

                plans.add(new PlanItem(workId, name, breakTime, description, count));
            }
        }

        cursor.close();
        // Needed because the list was changed in place rather than replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the list and the adapter. loadPlans must not run before this, since it clears plans
     * and notifies adapter.
     */
    private void setupViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_your_plan);
        descriptionView = (TextView) view.findViewById(R.id.tvtDesCriptionofyourplan);
        descriptionView.setText(R.string.des_my_workout);

        plans = new ArrayList<>();

        adapter = new WorkoutAdapter(getActivity(), plans);
        recyclerView.setAdapter(adapter);
        // The argument 1 is LinearLayoutManager's vertical orientation, and the list is not
        // reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tao_plan_moi, container, false);

        database = getActivity().openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        context = getActivity();

        setupViews(view);
        loadPlans();

        FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new NewPlanClickListener());

        return view;
    }

    @Override
    public void onDestroyView() {
        // onCreateView opens a new handle each time the view is made.
        database.close();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws from the current list without reading the database again.
        adapter.notifyDataSetChanged();
    }

    class NewPlanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showNewPlanDialog();
        }
    }

    /**
     * Picks the next id, then shows a dialog asking for the name, rest time and description.
     */
    private void showNewPlanDialog() {
        // Next free id for a user plan, starting at 1001
        Cursor cursorWorkId = database.query("plans", new String[] {"WorkId"},
                null, null, null, null, null);
        // The id comes from the last row in cursor order. A value below 1000 means there is no
        // user plan yet, so 1001 is used; otherwise the next integer is used. For example, a last
        // id of 1004 gives 1005, and 12 gives 1001.
        cursorWorkId.moveToLast();
        nextWorkId = cursorWorkId.getInt(0);
        nextWorkId = (nextWorkId < 1000) ? 1001 : nextWorkId + 1;
        cursorWorkId.close();

        // Building new plan dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogLayout = layoutInflater.inflate(R.layout.createplandialog, null);
        builder.setView(dialogLayout);

        final EditText nameEdit = (EditText) dialogLayout.findViewById(R.id.edit1);
        final EditText breakEdit = (EditText) dialogLayout.findViewById(R.id.edit2);
        final EditText descriptionEdit = (EditText) dialogLayout.findViewById(R.id.edit3);
        // Only the rest time is filtered while typing; the name and description accept any text.
        breakEdit.setFilters(new InputFilter[]{new BreakTimeFilter("1", "99")});

        // Done gets its real listener after show(), so a blank name or rest time can keep the
        // dialog open.
        builder.setPositiveButton(R.string.done, null);
        builder.setNegativeButton(R.string.cancel, new CancelClickListener());

        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked first and a blank one stops here with a toast. A blank rest
                // time is then handled the same way.
                if (nameEdit.getText() == null) return;
                else if(nameEdit.getText().toString().length() <= 0) {
                    Toast.makeText(getActivity(), R.string.blanck, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (breakEdit.getText() == null) return;
                else if (breakEdit.getText().toString().length() <= 0) {
                    Toast.makeText(getActivity(), R.string.blanck, Toast.LENGTH_SHORT).show();
                }
                else {
                    ContentValues values = new ContentValues();
                    values.put("WorkId", nextWorkId);
                    values.put("Break", Integer.parseInt(breakEdit.getText().toString()));
                    values.put("Name", nameEdit.getText().toString());
                    // Every plan made here is stored with Language 0, and with a description of
                    // three dots when none is entered.
                    values.put("Language", 0);
                    String description = "...";
                    if (descriptionEdit.getText() != null && descriptionEdit.getText().toString().length() > 0) {
                        description = descriptionEdit.getText().toString();
                    }
                    values.put("Description", description);
                    database.insert("plans", null, values);

                    ContentValues favorite = new ContentValues();
                    favorite.put("Favorite", "0");
                    // Clears the Favorite flag on every ex row, since there is no WHERE clause,
                    // before exercises are picked for the new plan.
                    database.update("ex", favorite, null, null);
                    database.close();

                    // The picker receives the new plan's id under id_SEND and its rest time under
                    // BUNDLE_SEND. The rest time is parsed again from the field.
                    PickExerciseFragment fragment = new PickExerciseFragment();

                    Bundle args = new Bundle();
                    args.putInt("id_SEND", nextWorkId);
                    args.putInt("BUNDLE_SEND", Integer.parseInt(breakEdit.getText().toString()));

                    fragment.setArguments(args);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    // Replaces the main content and adds the change to the back stack, so Back
                    // returns to this list.
                    transaction.replace(R.id.maincontent, fragment).addToBackStack(null);
                    transaction.commit();

                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Cancel does nothing itself, because an AlertDialog closes on a negative button press by
     * default.
     */
    class CancelClickListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * A keystroke is kept only if the text with the new characters in place of dstart..dend parses
     * to a number within min..max. Returning null keeps it; returning "" drops it. With 1..99, "9"
     * then "9" gives 99 and is kept. A third digit gives 999 and is dropped, and a leading "0" is
     * dropped.
     */
    private class BreakTimeFilter implements InputFilter {
        private int min;
        private int max;

        public BreakTimeFilter(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }
        /**
         * Accepts c between a and b, whichever bound is larger. With 1 and 99, 50 passes and 100
         * fails.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Builds the text as it would read after the edit. A non-number, such as an empty
                // result, throws and ends in the drop branch.
                int input = Integer.parseInt(dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) { }

            return "";
        }
    }
}
