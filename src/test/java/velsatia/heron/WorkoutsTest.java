/*
 * Drives the workout screen and the warm-up and stretching screen through taps in a Robolectric
 * MainActivity. It checks the lists they show and the session that each start button launches.
 * startedPlan() is the shared check: it takes the next activity that Robolectric recorded as
 * started, requires it to be DoingActivityWork and returns the plan id passed in the id_SEND
 * extra.
 */
package velsatia.heron;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import velsatia.heron.Doexer.DoingActivityWork;
import velsatia.heron.Main.MainActivity;
import velsatia.heron.Main.screens.ExerciseDetailFragment;
import velsatia.heron.workout.WorkoutDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7 and 8: the ready-made workouts and the warm-up and stretching tabs, each listing its
 * exercises and starting its session.
 */
public class WorkoutsTest extends AppTest {

    /**
     * Each call consumes one recorded start, so it must follow the tap that began the session. If
     * no start was recorded, intent is null and the test fails on getComponent(). A missing
     * id_SEND extra gives -1, which fails the caller's comparison.
     */
    private static int startedPlan(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DoingActivityWork.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("id_SEND", -1);
    }

    @Test
    public void workoutListsItsExercisesAndStarts() {
        MainActivity main = startMain();
        tap(main, R.id.rel_workout);
        RecyclerView plans = main.findViewById(R.id.recyclerDisPlayExercise);
        assertEquals(3, plans.getAdapter().getItemCount());
        assertEquals("Full body", ((TextView) plans.getChildAt(0).findViewById(R.id.tv_nameExercise)).getText().toString());

        // Opening the first plan puts its detail fragment in maincontent with 4 exercises, and its
        // button R.id.f starts plan 1.
        tap(plans.getChildAt(0));
        assertTrue(shown(main, R.id.maincontent) instanceof WorkoutDetailFragment);
        RecyclerView exercises = main.findViewById(R.id.recyclerView);
        assertEquals(4, exercises.getAdapter().getItemCount());
        tap(main, R.id.f);
        assertEquals(1, startedPlan(main));

        // The exercise list captured earlier is still on screen, because Robolectric only records
        // the started activity and never leaves this one. Its first row can therefore be tapped to
        // open the exercise detail.
        tap(exercises.getChildAt(0));
        assertTrue(shown(main, R.id.maincontent) instanceof ExerciseDetailFragment);
        assertEquals("Squat", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void warmUpAndStretchingTabsStartPlans101And100() {
        MainActivity main = startMain();
        tap(main, R.id.rel_skertching);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Warm-up", tabs.getTabAt(0).getText().toString());
        assertEquals("Stretching", tabs.getTabAt(1).getText().toString());
        ViewPager pager = main.findViewById(R.id.view_pager);

        // Both tab pages exist as pager children because ViewPager keeps the page next to the
        // current one created. The two pages share the button id float_warm_up, so the page chosen
        // decides the plan: 101 for the first tab and 100 for the second.
        View page = pager.getChildAt(0);
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        tap(page.findViewById(R.id.float_warm_up));
        assertEquals(101, startedPlan(main));

        page = pager.getChildAt(1);
        tap(page.findViewById(R.id.float_warm_up));
        assertEquals(100, startedPlan(main));
    }
}
