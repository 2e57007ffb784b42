/*
 * Runs the launcher flow through Splash after the base class has already created it once. It
 * checks the timing of the reminder picker, what pressing OK writes to the reminder table and to
 * AlarmManager, and that a second launch finds the saved reminder and skips the picker.
 */
package velsatia.heron;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import velsatia.heron.Main.Main2Activity;
import velsatia.heron.Main.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the launcher's first run asks once for a reminder time, saves it, sets seven weekly
 * alarms and opens the home screen; later launches go straight home.
 */
public class LaunchTest extends AppTest {

    private Splash launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails at once if the manifest's launcher is not Splash.
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, launcher).setup().get();
    }

    @Test
    public void firstRunSavesTheReminderAndOpensHome() {
        // Both files must already exist from the install step in the base class.
        assertTrue(context.getDatabasePath("databasework").exists());
        assertTrue(context.getDatabasePath("databasework2").exists());
        Splash splash = launch();
        // The picker must be up after 3 seconds; nothingHappensBeforeTheDelay shows that 2 seconds
        // are not enough.
        wait(3);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 15);
        // updateTime sets 7:15 before OK is pressed from code, as a user's choice would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);

        // Adding the seven day columns gives 7 only when every day is switched on.
        try (Cursor cursor = db().rawQuery("SELECT Time, hour, minute, day1 + day2 + day3 + day4 + day5 + day6"
                + " + day7, isRepeatOn FROM reminder WHERE idReminder = 0", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("07:15", cursor.getString(0));
            assertEquals(7, cursor.getInt(1));
            assertEquals(15, cursor.getInt(2));
            assertEquals(7, cursor.getInt(3));
            assertEquals(1, cursor.getInt(4));
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(AlarmManager.class));
        assertEquals(7, alarms.getScheduledAlarms().size());
        // Every alarm repeats weekly: INTERVAL_DAY times 7 is 604,800,000 ms.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarms.getScheduledAlarms().get(0).getIntervalMs());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Each trigger lies in the future, so a weekday whose 7:15 has already passed this
            // week must fall in the next week.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        }
        assertEquals(Main2Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void secondLaunchSkipsThePicker() {
        launch();
        wait(3);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        // Clears the latest dialog, so the null check below sees only the second launch.
        ShadowDialog.reset();

        Splash second = launch();
        wait(3);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(Main2Activity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // The second launch added no row, so the table still holds only reminder 0.
        assertEquals(1, count("SELECT COUNT(*) FROM reminder"));
    }

    @Test
    public void nothingHappensBeforeTheDelay() {
        Splash splash = launch();
        // Two seconds in, neither the picker nor the home screen has appeared yet.
        wait(2);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
