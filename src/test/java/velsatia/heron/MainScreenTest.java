/*
 * Robolectric tests that start the main activity, drive it through taps, drawer picks and back
 * presses, and then check database rows, stored preferences, the fragment shown in maincontent or
 * the intents it started. The data test starts the activity twice against seeded rows under the
 * old plan id 50 and a second database named databasework2, so it can prove the move happens on
 * the first start and is not repeated on the second. The back test needs each back press followed
 * by idle, so that the fragment transaction has finished before the next check looks at
 * maincontent.
 */
package velsatia.heron;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import velsatia.heron.Main.MainActivity;
import velsatia.heron.Main.screens.CategoryFragment;
import velsatia.heron.Summary.CalendarFragment;
import velsatia.heron.workoutlist.settings.SettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the main screen moves old data once, unwinds its fragments on back, and shares or
 * rates from the drawer.
 */
public class MainScreenTest extends AppTest {

    @Test
    public void oldUserDataMovesOnce() {
        // The first start moves old plan 50 and its two exercise rows to id 1001, leaves nothing
        // under 50, and carries over one summary row and the reminder with idReminder 1.
        startMain();
        assertEquals(1, count("SELECT COUNT(*) FROM plans WHERE WorkId = 1001 AND Name = 'Old plan'"));
        assertEquals(2, count("SELECT COUNT(*) FROM plan_detail WHERE WorkId = 1001"));
        assertEquals(0, count("SELECT COUNT(*) FROM plans WHERE WorkId = 50"));
        assertEquals(0, count("SELECT COUNT(*) FROM plan_detail WHERE WorkId = 50"));
        assertEquals(1, count("SELECT COUNT(*) FROM summer WHERE WorkId = 1001"));
        assertEquals(1, count("SELECT COUNT(*) FROM reminder WHERE idReminder = 1"));
        // The old database is opened by its name to prove that its plans table was emptied once
        // the rows were moved.
        try (android.database.Cursor old = context.openOrCreateDatabase("databasework2", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT COUNT(*) FROM plans", null)) {
            old.moveToFirst();
            assertEquals(0, old.getInt(0));
        }
        // After the move, the dacopy preference must read 1; the default of 0 would show that it
        // was never written.
        assertEquals(1, context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE).getInt("dacopy", 0));

        // A second start must find nothing more to copy, so the counts stay at one plan and one
        // summary row instead of doubling.
        startMain();
        assertEquals(1, count("SELECT COUNT(*) FROM plans WHERE WorkId = 1001"));
        assertEquals(1, count("SELECT COUNT(*) FROM summer"));
    }

    @Test
    public void backUnwindsTheFragmentsThenCloses() {
        MainActivity main = startMain();
        // Settings is opened on top of the category screen, so two back presses unwind two
        // fragments before a third one finishes the activity.
        tap(main, R.id.rel_ex);
        pick(main, R.id.nav_setting);
        assertTrue(shown(main, R.id.maincontent) instanceof SettingsFragment);

        main.onBackPressed();
        idle();
        assertTrue(shown(main, R.id.maincontent) instanceof CategoryFragment);
        main.onBackPressed();
        idle();
        // With both fragments popped, maincontent is empty, and the activity must still be open at
        // this point.
        assertEquals(null, shown(main, R.id.maincontent));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerSharesAndRates() {
        MainActivity main = startMain();
        pick(main, R.id.nav_share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the store details path for this package, the same target
        // the rating intent opens below.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=velsatia.heron"));

        pick(main, R.id.nav_rating);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=velsatia.heron", rate.getDataString());
    }

    @Test
    public void summaryCardOpensTheCalendar() {
        MainActivity main = startMain();
        tap(main, R.id.rel_sum);
        assertTrue(shown(main, R.id.maincontent) instanceof CalendarFragment);
    }
}
