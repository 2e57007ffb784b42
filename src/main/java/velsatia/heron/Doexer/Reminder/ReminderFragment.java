/*
 * Shows the rows of the reminder table in databasework and keeps AlarmManager alarms matched to
 * them. Every change (add, switch, delete) first writes the table and sets or cancels alarms, then
 * calls loadReminders, which rereads the whole table and refreshes the adapter. The list therefore
 * always mirrors the table, never an edit held only in memory. Adding runs through a chain of
 * dialogs: AddClickListener opens a time picker, ReminderTimeListener then opens a day checklist
 * that fills a shared boolean array through DayCheckListener, and OK hands the time and array to
 * addReminder. setAlarms serves add, switch and delete alike, and derives each alarm's request
 * code from the row id.
 */
package velsatia.heron.Doexer.Reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import velsatia.heron.Main.Splash;
import velsatia.heron.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the rows of "reminder" and lets the user add one, switch one on or off, or delete one.
 * A reminder that is on has one weekly AlarmReceiver alarm per chosen day, set as Splash sets
 * them. Reminder n uses the request codes n * 7 to n * 7 + 6, so Splash's 0 to 6 are reminder 0's.
 */
public class ReminderFragment extends Fragment {

    /**
     * Opened in onCreateView; every other method assumes that has already run.
     */
    private SQLiteDatabase database;
    /**
     * Rows in table order, rebuilt from scratch by loadReminders; the adapter reads it by
     * position.
     */
    private List<ReminderItem> reminders;
    private ReminderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        // Opens the same database file that Splash fills, so Splash's reminder row shows here as
        // well.
        database = getActivity().openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        reminders = new ArrayList<>();
        adapter = new ReminderAdapter();
        ((ListView) view.findViewById(R.id.listReminder)).setAdapter(adapter);
        view.findViewById(R.id.txtAddReminder).setOnClickListener(new AddClickListener());
        // Must come after the adapter is created, because loadReminders calls notifyDataSetChanged
        // on it.
        loadReminders();
        return view;
    }

    private void loadReminders() {
        reminders.clear();
        // The column order fixes the cursor indices used below: 0 is idReminder, 1 is Time, 2 to 8
        // are day1 to day7, 9 is isRepeatOn, 10 is hour and 11 is minute.
        Cursor cursor = database.query("reminder", new String[]{"idReminder", "Time", "day1", "day2", "day3",
                "day4", "day5", "day6", "day7", "isRepeatOn", "hour", "minute"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            List<Boolean> days = new ArrayList<>();
            // Index 2 becomes list entry 0, so list index i always means day(i + 1); any stored
            // value other than 1 counts as off.
            for (int i = 2; i < 9; i++) {
                days.add(cursor.getInt(i) == 1);
            }
            reminders.add(new ReminderItem(cursor.getInt(0), cursor.getString(1), days, cursor.getInt(9) == 1,
                    cursor.getInt(10), cursor.getInt(11)));
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets or cancels the alarm of each chosen day; day index i is Calendar's DAY_OF_WEEK i + 1.
     */
    private void setAlarms(ReminderItem reminder, boolean on) {
        Context context = getActivity();
        // Days that are not checked are skipped, so they neither set nor cancel anything.
        for (int i = 0; i < 7; i++) {
            if (!reminder.getDays().get(i)) {
                continue;
            }
            // Each reminder owns a block of seven codes, so no two reminders share one; for
            // example, reminder 2 on day index 3 uses code 17 and DAY_OF_WEEK 4, which is
            // Wednesday.
            int requestCode = reminder.getId() * 7 + i;
            if (on) {
                Splash.scheduleAlarm(context, requestCode, i + 1, reminder.getHour(), reminder.getMinute());
            } else {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The cancel only matches an alarm whose PendingIntent has the same request code
                // and an Intent that filterEquals this one, which targets AlarmReceiver.
                alarmManager.cancel(PendingIntent.getBroadcast(context, requestCode,
                        new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    /**
     * Inserts the reminder as Splash does, under the next free idReminder, and sets its alarms.
     */
    private void addReminder(int hour, int minute, boolean[] checkedDays) {
        // On an empty table MAX returns NULL and the id becomes 0; otherwise it is the maximum
        // plus one, so a highest id of 3 gives 4 and codes 28 to 34.
        Cursor cursor = database.rawQuery("SELECT MAX(idReminder) FROM reminder", null);
        cursor.moveToFirst();
        int id = cursor.isNull(0) ? 0 : cursor.getInt(0) + 1;
        cursor.close();

        // Zero-pads both parts, so hour 7 and minute 5 give "07:05".
        String time = String.format("%02d:%02d", hour, minute);
        List<Boolean> days = new ArrayList<>();
        ContentValues contentValues = new ContentValues();
        contentValues.put("idReminder", id);
        contentValues.put("Time", time);
        contentValues.put("hour", hour);
        contentValues.put("minute", minute);
        // A new reminder starts switched on, which is why its alarms are set straight away below.
        contentValues.put("isRepeatOn", "1");
        for (int i = 0; i < 7; i++) {
            // Array index i becomes column day(i + 1), the same mapping loadReminders reads back.
            contentValues.put("day" + (i + 1), checkedDays[i] ? 1 : 0);
            days.add(checkedDays[i]);
        }
        database.insert("reminder", null, contentValues);
        // Builds the item from the values just written instead of rereading the row, so the alarms
        // are set before the list reloads.
        setAlarms(new ReminderItem(id, time, days, true, hour, minute), true);
        loadReminders();
    }

    class AddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Calendar now = Calendar.getInstance();
            // The picker starts at the current time and uses the 24-hour format.
            new TimePickerDialog(getActivity(), new ReminderTimeListener(), now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE), true).show();
        }
    }

    /**
     * After the time, the days are chosen from R.array.week_simple; OK saves the reminder.
     */
    class ReminderTimeListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
            // The dialog and DayCheckListener share this array, and it starts all false, so
            // nothing is pre-checked; pressing OK with no day checked saves a reminder that has no
            // alarms.
            final boolean[] checkedDays = new boolean[7];
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.td_set_reminder)
                    .setMultiChoiceItems(R.array.week_simple, checkedDays, new DayCheckListener(checkedDays))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads the array only when OK is pressed, so it sees every tick made
                            // in the dialog.
                            addReminder(hourOfDay, minute, checkedDays);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    class DayCheckListener implements DialogInterface.OnMultiChoiceClickListener {
        private boolean[] checkedDays;

        DayCheckListener(boolean[] checkedDays) {
            this.checkedDays = checkedDays;
        }

        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            // which is the item's index in R.array.week_simple, so that array needs seven days in
            // the order day1 to day7.
            checkedDays[which] = isChecked;
        }
    }

    class SwitchListener implements CompoundButton.OnCheckedChangeListener {
        private ReminderItem reminder;

        SwitchListener(ReminderItem reminder) {
            this.reminder = reminder;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            ContentValues contentValues = new ContentValues();
            // Stored as 1 or 0, which is what loadReminders compares against.
            contentValues.put("isRepeatOn", isChecked ? 1 : 0);
            database.update("reminder", contentValues, "idReminder = ?", new String[]{reminder.getId() + ""});
            // Turning a reminder off cancels only the alarms of its checked days; turning it on
            // sets them again under the same codes.
            setAlarms(reminder, isChecked);
            // The reload rebinds every row, and getView detaches this listener before it restores
            // a switch's state.
            loadReminders();
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        private ReminderItem reminder;

        DeleteClickListener(ReminderItem reminder) {
            this.reminder = reminder;
        }

        @Override
        public void onClick(View v) {
            // The alarms are cancelled from the held item, so this step does not depend on the row
            // still existing.
            setAlarms(reminder, false);
            database.delete("reminder", "idReminder = ?", new String[]{reminder.getId() + ""});
            // The deleted id may be handed out again when it was the highest, since addReminder
            // takes the maximum plus one.
            loadReminders();
        }
    }

    class ReminderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return reminders.size();
        }

        @Override
        public Object getItem(int i) {
            return reminders.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id; it is not idReminder.
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            if (v == null) {
                // Inflates only when no recycled row is offered; otherwise it reuses the row and
                // rebinds every view in it.
                v = LayoutInflater.from(getActivity()).inflate(R.layout.reminder_item, viewGroup, false);
            }
            ReminderItem reminder = reminders.get(i);
            ((TextView) v.findViewById(R.id.txtReminderTime)).setText(reminder.getTitle());
            ((TextView) v.findViewById(R.id.txtReminderDays)).setText(reminder.getDaysText(getActivity()));
            SwitchCompat switchView = (SwitchCompat) v.findViewById(R.id.switchReminder);
            // The listener is cleared first, so showing a recycled row's state writes nothing.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(reminder.isEnabled());
            // A fresh listener bound to this row's item replaces the one left by whatever row the
            // view showed before.
            switchView.setOnCheckedChangeListener(new SwitchListener(reminder));
            // The delete listener is likewise rebound, so a recycled row never deletes its old
            // reminder.
            v.findViewById(R.id.txtDeleteReminder).setOnClickListener(new DeleteClickListener(reminder));
            return v;
        }
    }
}
