/*
 * Robolectric tests of the user's own plans. They open the plans card, add a plan through the
 * floating button's dialog, fill it in from the exercise picker, and change, delete and start
 * plans from the card and detail menus. Every dialog step uses the same pattern: fill the fields
 * of the latest AlertDialog, press its positive button, and then run idle, so that database writes
 * and fragment changes have landed before the SQL counts check them. The range test relies on
 * input filters that reject an edit outright, which leaves the field's text unchanged or empty
 * rather than clipped.
 */
package velsatia.heron;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velsatia.heron.Doexer.DoingActivityWork;
import velsatia.heron.Main.MainActivity;
import velsatia.heron.exercise.PickExerciseFragment;
import velsatia.heron.plan.WorkoutDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 9 and 10: the user's plans, made, filled in the exercise picker, edited and started,
 * and the dialogs' rules on blank and out-of-range input.
 */
public class PlansTest extends AppTest {

    /**
     * Starts the main activity and taps the your-plans card, which is the starting point for every
     * test in this class.
     */
    private MainActivity openPlans() {
        MainActivity main = startMain();
        tap(main, R.id.rel_your);
        return main;
    }

    /**
     * Always returns the most recently shown platform AlertDialog, so field and ok act on whatever
     * dialog the previous tap opened.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText field(int id) {
        return dialog().findViewById(id);
    }

    /**
     * Presses the positive button and lets queued work run, so that the next assertion sees the
     * saved row or the new fragment.
     */
    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private RecyclerView list(MainActivity main, int id) {
        return main.findViewById(id);
    }

    @Test
    public void newPlanIsSavedAndFilledInThePicker() {
        MainActivity main = openPlans();
        RecyclerView plans = list(main, R.id.recycler_view_your_plan);
        // Before anything is added, the seeded plan 1001 is the only card in the list.
        assertEquals(1, plans.getAdapter().getItemCount());
        tap(main, R.id.fab);
        field(R.id.edit1).setText("Legs day");
        field(R.id.edit2).setText("15");
        ok();
        // The new plan gets id 1002, one above the seeded 1001. It keeps the typed name and the
        // rest of 15, and it gets '...' as its description.
        assertEquals(1, count("SELECT COUNT(*) FROM plans WHERE WorkId = 1002 AND Name = 'Legs day' AND Break = 15"
                + " AND Description = '...'"));
        assertTrue(shown(main, R.id.maincontent) instanceof PickExerciseFragment);

        ViewPager pager = main.findViewById(R.id.view_pager);
        // Page 0 of the picker's pager holds the full exercise list, which has 12 rows.
        RecyclerView all = pager.getChildAt(0).findViewById(R.id.recyclerDisPlayExercises);
        assertEquals(12, all.getAdapter().getItemCount());
        View first = all.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.tv_nameExercise)).getText().toString();
        tap(first.findViewById(R.id.txtaddtobttn));
        // The add button opens a time dialog titled with the name of the exercise being added.
        assertEquals(name, shadowOf(dialog()).getTitle().toString());
        field(R.id.edit).setText("25");
        ok();
        // The exercise is saved with the typed time of 25 and with the plan's rest of 15, taken
        // from the plan row.
        assertEquals(1, count("SELECT COUNT(*) FROM plan_detail WHERE WorkId = 1002 AND Time = 25 AND Break = 15"));

        // A second tap on the add button of the same row takes the exercise out again, so the plan
        // is back to zero detail rows.
        tap(all.getChildAt(0).findViewById(R.id.txtaddtobttn));
        assertEquals(0, count("SELECT COUNT(*) FROM plan_detail WHERE WorkId = 1002"));

        // Tapping the icon opens a detail dialog that shows the same exercise name.
        tap(all.getChildAt(0).findViewById(R.id.img_iconExercise));
        assertEquals(name, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("squat", false);
        assertEquals(1, all.getAdapter().getItemCount());

        // Pages 5 and 6 are titled Back and Shoulders, and Superman is the first row on the Back
        // page.
        pager.setCurrentItem(5);
        idle();
        assertEquals("Back", pager.getAdapter().getPageTitle(5));
        assertEquals("Shoulders", pager.getAdapter().getPageTitle(6));
        // Pager pages are looked up by the tag FragmentPagerAdapter gives them,
        // android:switcher:<pager id>:<position>.
        RecyclerView back = shown(main, R.id.maincontent).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":5").getView().findViewById(R.id.recyclerDisPlayExercises);
        assertEquals("Superman", ((TextView) back.getChildAt(0).findViewById(R.id.tv_nameExercise)).getText().toString());
    }

    @Test
    public void blankFieldsGiveAToastAndKeepTheDialog() {
        MainActivity main = openPlans();
        tap(main, R.id.fab);
        // With both fields empty, ok only shows the blank toast and the dialog stays open.
        ok();
        assertEquals(main.getString(R.string.blanck), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        field(R.id.edit1).setText("Legs day");
        // The toast is reset so that the next check sees a new toast rather than the one from the
        // first attempt.
        ShadowToast.reset();
        ok();
        assertEquals(main.getString(R.string.blanck), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        // A name without a rest value is refused too, so no plan above 1001 was created.
        assertEquals(0, count("SELECT COUNT(*) FROM plans WHERE WorkId > 1001"));
    }

    @Test
    public void planCardMenuRenamesChangesRestAndDeletes() {
        MainActivity main = openPlans();
        RecyclerView plans = list(main, R.id.recycler_view_your_plan);
        tap(plans.getChildAt(0).findViewById(R.id.overflow));
        choose(R.id.action_edit_name);
        // A blank name is refused with the same toast and the dialog stays open, so the text typed
        // next goes into the same dialog.
        ok();
        assertEquals(main.getString(R.string.blanck), ShadowToast.getTextOfLatestToast());
        field(R.id.edit).setText("Morning");
        ok();
        assertEquals(1, count("SELECT COUNT(*) FROM plans WHERE WorkId = 1001 AND Name = 'Morning'"));

        tap(plans.getChildAt(0).findViewById(R.id.overflow));
        choose(R.id.action_editrest);
        field(R.id.edit).setText("45");
        ok();
        // Changing the plan's rest to 45 rewrites Break on both of its exercise rows.
        assertEquals(2, count("SELECT COUNT(*) FROM plan_detail WHERE WorkId = 1001 AND Break = 45"));

        tap(plans.getChildAt(0).findViewById(R.id.overflow));
        // The action_play_next item opens the delete confirmation, and its neutral button removes
        // the plan and empties the list.
        choose(R.id.action_play_next);
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(0, count("SELECT COUNT(*) FROM plans WHERE WorkId = 1001"));
        assertEquals(0, plans.getAdapter().getItemCount());

        // The next plan made takes the deleted plan's id and starts with no exercises.
        tap(main, R.id.fab);
        field(R.id.edit1).setText("Fresh start");
        field(R.id.edit2).setText("15");
        ok();
        assertEquals(1, count("SELECT COUNT(*) FROM plans WHERE WorkId = 1001 AND Name = 'Fresh start'"));
        // No detail rows remain under the reused id 1001, so deleting the plan also removed its
        // exercises.
        assertEquals(0, count("SELECT COUNT(*) FROM plan_detail WHERE WorkId = 1001"));
    }

    @Test
    public void planDetailEditsDeletesAndStarts() {
        MainActivity main = openPlans();
        // Tapping the card opens the detail fragment, which reuses the recycler id to list the
        // plan's two exercises.
        tap(list(main, R.id.recycler_view_your_plan).getChildAt(0));
        assertTrue(shown(main, R.id.maincontent) instanceof WorkoutDetailFragment);
        RecyclerView exercises = list(main, R.id.recycler_view_your_plan);
        assertEquals(2, exercises.getAdapter().getItemCount());
        View row = exercises.getChildAt(0);
        // The first exercise shows 30 seconds, and its description text ends with '...'.
        assertEquals("30 seconds", ((TextView) row.findViewById(R.id.count)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.datecreate)).getText().toString().endsWith("..."));

        tap(row.findViewById(R.id.overflow));
        choose(R.id.action_editreps);
        field(R.id.edit).setText("40");
        ok();
        // ExIndex 1 is the first exercise row, and its time becomes 40.
        assertEquals(1, count("SELECT COUNT(*) FROM plan_detail WHERE WorkId = 1001 AND ExIndex = 1 AND Time = 40"));

        tap(main, R.id.txt_YourPlan_Go);
        // Go starts the session activity and the share item starts a chooser; clearing both lets
        // the later null check see only new starts.
        assertEquals(DoingActivityWork.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_item_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main).clearNextStartedActivities();

        // Delete always acts on row 0, because each confirmed delete moves the next exercise up.
        for (int i = 0; i < 2; i++) {
            tap(exercises.getChildAt(0).findViewById(R.id.overflow));
            choose(R.id.action_delete);
            dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            idle();
        }
        assertEquals(0, count("SELECT COUNT(*) FROM plan_detail WHERE WorkId = 1001"));
        // With no exercises left, Go shows the workout_empty toast and starts nothing.
        tap(main, R.id.txt_YourPlan_Go);
        assertEquals(main.getString(R.string.workout_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The second floating button returns to the picker to add exercises to this plan.
        tap(main, R.id.fab2);
        assertTrue(shown(main, R.id.maincontent) instanceof PickExerciseFragment);
    }

    @Test
    public void numberFieldsTakeOnlyTheirRange() {
        MainActivity main = openPlans();
        tap(main, R.id.fab);
        EditText breakField = field(R.id.edit2);
        // Appending 0, 9, 9, 9 leaves 99: the leading 0 and the third 9 are rejected, so this rest
        // field refuses 0 and 999 but takes 99.
        for (String digit : new String[]{"0", "9", "9", "9"}) {
            breakField.append(digit);
        }
        assertEquals("99", breakField.getText().toString());
        dialog().dismiss();

        tap(list(main, R.id.recycler_view_your_plan).getChildAt(0).findViewById(R.id.overflow));
        choose(R.id.action_editrest);
        // The rest edit refuses 121 as a whole, which leaves the field empty, and it keeps 120.
        field(R.id.edit).setText("121");
        assertEquals("", field(R.id.edit).getText().toString());
        field(R.id.edit).setText("120");
        assertEquals("120", field(R.id.edit).getText().toString());
        // Replacing 120 with 45 in a single edit passes the same filter.
        field(R.id.edit).getText().replace(0, 3, "45");
        assertEquals("45", field(R.id.edit).getText().toString());
        dialog().dismiss();

        tap(list(main, R.id.recycler_view_your_plan).getChildAt(0));
        tap(list(main, R.id.recycler_view_your_plan).getChildAt(0).findViewById(R.id.overflow));
        choose(R.id.action_editreps);
        // The exercise time refuses 181, and ok on the empty field then shows
        // exercise_time_not_blank while keeping the dialog open.
        field(R.id.edit).setText("181");
        assertEquals("", field(R.id.edit).getText().toString());
        ok();
        assertEquals(main.getString(R.string.exercise_time_not_blank), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
    }
}
