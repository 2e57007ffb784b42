/*
 * Robolectric tests of the settings screen, opened from the drawer. Its switches write the
 * mysharepre preferences that a new session reads later. The language dialog stores its choice and
 * restarts through Splash. The reset is confirmed in a dialog and then clears user plans, history,
 * reminders and switch preferences while keeping the built-in plans. The reset test keeps the
 * ActivityController so it can fetch the activity again after the reset recreates it.
 */
package velsatia.heron;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import velsatia.heron.Doexer.DoingActivityWork;
import velsatia.heron.Doexer.Reminder.ReminderFragment;
import velsatia.heron.Main.MainActivity;
import velsatia.heron.Main.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: settings switch sound and keep-screen-on, change the language, open the reminders and
 * reset all data after a confirmation.
 */
public class SettingsTest extends AppTest {

    private MainActivity openSettings() {
        MainActivity main = startMain();
        pick(main, R.id.nav_setting);
        return main;
    }

    private SharedPreferences prefs() {
        // These are the same preferences that hold the move flag, the sound and screen switches,
        // and the language choice.
        return context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
    }

    @Test
    public void switchesAreStoredAndReadBySessions() {
        MainActivity main = openSettings();
        assertEquals("English", ((TextView) main.findViewById(R.id.txt_nameLanguage)).getText().toString());
        SwitchCompat sound = main.findViewById(R.id.swichcompatSound);
        SwitchCompat screen = main.findViewById(R.id.swichCompatScreenOn);
        // Both switches start checked when no preference has been stored.
        assertTrue(sound.isChecked() && screen.isChecked());
        tap(sound);
        tap(screen);
        // Sound is stored as the int 0, but keep-screen-on is stored as the string "false", so
        // each must be read with its own type.
        assertEquals(0, prefs().getInt("issoundon", 1));
        assertEquals("false", prefs().getString("isScreen", ""));

        Intent intent = new Intent(context, DoingActivityWork.class).putExtra("id_SEND", 1);
        DoingActivityWork session = Robolectric.buildActivity(DoingActivityWork.class, intent).setup().get();
        // A session started after the change reads the stored setting and leaves
        // FLAG_KEEP_SCREEN_ON off on its window.
        assertEquals(0, session.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void languageAndReminderRowsOpenTheirScreens() {
        MainActivity main = openSettings();
        tap(main, R.id.txtReminder);
        assertTrue(shown(main, R.id.maincontent) instanceof ReminderFragment);
        // Back returns from reminders to settings before the language row is tapped.
        main.onBackPressed();
        idle();

        tap(main, R.id.linearLanguage);
        RadioGroup group = ShadowDialog.getLatestDialog().findViewById(R.id.rg);
        // Checking the fourth radio button stores MY_LANGUAGE as 4 and Deutsch under LLLL, and
        // then restarts the app through Splash.
        group.check(group.getChildAt(3).getId());
        assertEquals(4, prefs().getInt("MY_LANGUAGE", 0));
        assertEquals("Deutsch", prefs().getString("LLLL", ""));
        assertEquals(Splash.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetClearsUserDataAndKeepsBuiltInPlans() {
        // The controller is kept because the activity it holds is replaced after the reset.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        pick(main, R.id.nav_setting);
        tap(main, R.id.swichcompatSound);
        tap(main, R.id.swichCompatScreenOn);
        // A summary row and a day_done of 3 give the reset something to clear.
        db().execSQL("INSERT INTO summer VALUES ('2026-12-02', 1)");
        db().execSQL("UPDATE day30 SET day_done = 3");
        tap(main, R.id.txtResetData);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so the user plan 1001 is still there.
        tap(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, count("SELECT COUNT(*) FROM plans WHERE WorkId = 1001"));

        tap(main, R.id.txtResetData);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // After a confirmed reset, user plans above 1000 and their exercises are gone, the 20
        // built-in plans remain, and summaries and reminders are emptied.
        assertEquals(0, count("SELECT COUNT(*) FROM plans WHERE WorkId > 1000"));
        assertEquals(0, count("SELECT COUNT(*) FROM plan_detail WHERE WorkId > 1000"));
        assertEquals(20, count("SELECT COUNT(*) FROM plans"));
        assertEquals(0, count("SELECT COUNT(*) FROM summer"));
        assertEquals(0, count("SELECT COUNT(*) FROM reminder"));
        // The day30 progress of work_id 10001 goes back to 1, and both switch preferences are
        // removed, not just set back.
        assertEquals(1, count("SELECT day_done FROM day30 WHERE work_id = 10001"));
        assertTrue(!prefs().contains("issoundon") && !prefs().contains("isScreen"));
        // The screen is recreated after the reset; its switches show the cleared preferences.
        main = controller.get();
        SwitchCompat sound = main.findViewById(R.id.swichcompatSound);
        SwitchCompat screen = main.findViewById(R.id.swichCompatScreenOn);
        assertTrue(sound.isChecked() && screen.isChecked());
    }
}
