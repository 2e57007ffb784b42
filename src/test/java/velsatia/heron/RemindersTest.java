/*
 * Robolectric tests of reminders and their alarms. Each screen test first runs the splash,
 * confirms an 18:00 time in its picker and then opens the reminders screen from the drawer, so
 * that reminder 0 exists for every day. Alarms are compared by the sorted request codes of their
 * PendingIntents. In the codes shown, reminder 0 uses 0 to 6, and reminder 2 on Monday and
 * Wednesday uses 15 and 17, which is 2 times 7 plus day positions 1 and 3. The last two tests call
 * the alarm receiver and ReminderItem directly.
 */
package velsatia.heron;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import velsatia.heron.Doexer.Reminder.AlarmReceiver;
import velsatia.heron.Doexer.Reminder.ReminderFragment;
import velsatia.heron.Doexer.Reminder.ReminderItem;
import velsatia.heron.Main.MainActivity;
import velsatia.heron.Main.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 13 and 14: the reminders screen lists, adds, switches and deletes reminders with their
 * weekly alarms, and an alarm posts the notification that opens the app.
 */
public class RemindersTest extends AppTest {

    private ShadowAlarmManager alarms() {
        // Wraps the platform AlarmManager in its shadow so the test can read the alarms that are
        // scheduled.
        return shadowOf((AlarmManager) context.getSystemService(AlarmManager.class));
    }

    /**
     * Gathers the request code of each scheduled alarm's PendingIntent and sorts them in natural
     * order, so the list compares equal whatever order the alarms were set in.
     */
    private List<Integer> alarmCodes() {
        List<Integer> codes = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            codes.add(shadowOf(alarm.operation).getRequestCode());
        }
        codes.sort(null);
        return codes;
    }

    /**
     * The splash shows its time picker after three seconds, and the picker must be confirmed
     * before the main activity starts, or reminder 0 would not exist yet.
     */
    private ListView openReminders() {
        Robolectric.buildActivity(Splash.class).setup();
        wait(3);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(18, 0);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        MainActivity main = startMain();
        pick(main, R.id.nav_reminder);
        assertTrue(shown(main, R.id.maincontent) instanceof ReminderFragment);
        return main.findViewById(R.id.listReminder);
    }

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter on every call, so each check reads the current
        // data rather than a view made earlier.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunReminderIsListedAndSwitchesItsAlarms() {
        ListView list = openReminders();
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("18:00", text(first, R.id.txtReminderTime));
        assertEquals("Sun, Mon, Tue, Wed, Thu, Fri, Sat", text(first, R.id.txtReminderDays));
        assertTrue(((SwitchCompat) first.findViewById(R.id.switchReminder)).isChecked());
        assertEquals("Mon, Wed, Fri", text(row(list, 1), R.id.txtReminderDays));
        // Only the seven codes of reminder 0 are scheduled; the second reminder, shown for Mon,
        // Wed and Fri, adds none here.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6), alarmCodes());

        ((SwitchCompat) first.findViewById(R.id.switchReminder)).setChecked(false);
        // Turning the switch off stores isRepeatOn as 0 and cancels all seven alarms of reminder
        // 0.
        assertEquals(0, count("SELECT isRepeatOn FROM reminder WHERE idReminder = 0"));
        assertTrue(alarmCodes().isEmpty());
        assertFalse(((SwitchCompat) row(list, 0).findViewById(R.id.switchReminder)).isChecked());

        ((SwitchCompat) row(list, 0).findViewById(R.id.switchReminder)).setChecked(true);
        // Turning it back on schedules the seven weekly alarms again.
        assertEquals(7, alarmCodes().size());
    }

    @Test
    public void addedReminderGetsItsDaysAlarmsAndDeleteRemovesThem() {
        ListView list = openReminders();
        tap(((View) list.getParent()).findViewById(R.id.txtAddReminder));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(20, 30);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the day list Sun is position 0, so clicking items 1 and 3 ticks Mon and Wed.
        days.getListView().performItemClick(null, 1, 1);
        days.getListView().performItemClick(null, 3, 3);
        tap(days.getButton(DialogInterface.BUTTON_POSITIVE));

        // The new reminder gets idReminder 2 and is stored with time 20:30, day2 and day4 set to 1
        // and every other day set to 0.
        assertEquals(1, count("SELECT COUNT(*) FROM reminder WHERE idReminder = 2 AND Time = '20:30' AND day2 = 1"
                + " AND day4 = 1 AND day1 + day3 + day5 + day6 + day7 = 0"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Mon, Wed", text(row(list, 2), R.id.txtReminderDays));
        // Codes 15 and 17 are the two new alarms: 2 times 7 plus 1 for Mon and plus 3 for Wed.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 15, 17), alarmCodes());

        // Deleting the row removes the reminder and both of its alarms, leaving the seven codes of
        // reminder 0.
        tap(row(list, 2).findViewById(R.id.txtDeleteReminder));
        assertEquals(0, count("SELECT COUNT(*) FROM reminder WHERE idReminder = 2"));
        assertEquals(7, alarmCodes().size());
    }

    @Test
    public void alarmPostsTheNotificationThatOpensTheApp() {
        // The receiver is called directly; it posts notification 1000, titled do_exercise, whose
        // content intent opens MainActivity.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        NotificationManager manager = (NotificationManager) context.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(1000);
        assertEquals(context.getString(R.string.do_exercise), shadowOf(notification).getContentTitle().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void daysTextListsTheChosenDaysInWeekOrder() {
        // With no day chosen the text is empty; otherwise the chosen days are joined with ", " in
        // Sun-to-Sat order.
        assertEquals("", reminder(false, false, false, false, false, false, false).getDaysText(context));
        assertEquals("Sun, Tue", reminder(true, false, true, false, false, false, false).getDaysText(context));
        assertEquals("Fri, Sat", reminder(false, false, false, false, false, true, true).getDaysText(context));
    }

    /**
     * The varargs are the seven day flags in Sun-to-Sat order; the id, time and switch state are
     * fixed because the days text ignores them.
     */
    private static ReminderItem reminder(Boolean... days) {
        return new ReminderItem(0, "08:00", Arrays.asList(days), true, 8, 0);
    }
}
