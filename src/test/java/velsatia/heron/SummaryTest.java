/*
 * Checks the summary screen against rows written straight into the database. finished() adds one
 * row per completed workout to the summer table, and startMain() plus a tap on the summary entry
 * open the screen. The assertions then read its day list, its 30-day grid and its calendar. The
 * calendar gives a test no public way to tap a day, so listenerOf() pulls the listener the screen
 * registered out of the calendar's private fields and calls it directly. Each test writes its rows
 * before it starts the activity.
 */
package velsatia.heron;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import velsatia.heron.Main.DateFormatter;
import velsatia.heron.Main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: the summary marks the days with workouts and lists a day's workouts by name.
 */
public class SummaryTest extends AppTest {

    /**
     * Writes one finished-workout row, with the day in id_time (in DateFormatter's format) and the
     * plan id in WorkId. Two calls for the same day give two rows, and the summary lists them as
     * two entries.
     */
    private void finished(Calendar day, int workId) {
        ContentValues values = new ContentValues();
        values.put("id_time", DateFormatter.formatDate(day));
        values.put("WorkId", workId);
        db().insert("summer", null, values);
    }

    /** The listener the summary gave the calendar, which the calendar calls on a tap. */
    private static CompactCalendarView.CompactCalendarViewListener listenerOf(CompactCalendarView view)
            throws ReflectiveOperationException {
        // Both fields are looked up by name: if the library renames either one, getDeclaredField
        // throws NoSuchFieldException and the test fails.
        Field controller = CompactCalendarView.class.getDeclaredField("compactCalendarController");
        controller.setAccessible(true);
        Object value = controller.get(view);
        Field listener = value.getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        return (CompactCalendarView.CompactCalendarViewListener) listener.get(value);
    }

    @Test
    public void todaysWorkoutsAreMarkedAndListedByName() throws Exception {
        Calendar today = Calendar.getInstance();
        // Two rows on the same day, for plan ids 1 and 10001, which the list below expects as Full
        // body and Full body - Easy, in that order.
        finished(today, 1);
        finished(today, 10001);
        MainActivity main = startMain();
        tap(main, R.id.rel_sum);

        ListView entries = main.findViewById(R.id.listPlanofDay);
        assertEquals(2, entries.getAdapter().getCount());
        assertEquals("Full body", ((TextView) entries.getAdapter().getView(0, null, entries)).getText().toString());
        assertEquals("Full body - Easy", ((TextView) entries.getAdapter().getView(1, null, entries)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardTongKet).getVisibility());
        // The date heading uses an abbreviated month, a two-digit day and a four-digit year in US
        // English.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(today.getTime()),
                ((TextView) main.findViewById(R.id.ngayThang)).getText().toString());

        GridView days = main.findViewById(R.id.gridView);
        // The grid holds 30 cells with today last, at position 29, so position 28 is yesterday.
        // Today's cell is green because it has rows, and yesterday's stays transparent because it
        // has none.
        assertEquals(30, days.getAdapter().getCount());
        View todayCell = days.getAdapter().getView(29, null, days);
        assertEquals(R.drawable.bg_green, shadowOf(todayCell.getBackground()).getCreatedFromResId());
        View yesterdayCell = days.getAdapter().getView(28, null, days);
        assertEquals(R.drawable.bg_tranparent, shadowOf(yesterdayCell.getBackground()).getCreatedFromResId());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Calls the calendar's listener with yesterday, as a tap would. With no rows on that day,
        // the no-data text shows and the summary card is hidden.
        listenerOf((CompactCalendarView) main.findViewById(R.id.compactcalendar_view)).onDayClick(yesterday.getTime());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtNodata).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.cardTongKet).getVisibility());

        // Choosing share must start a chooser intent, read back from Robolectric's record of
        // started activities.
        shadowOf(main).clickMenuItem(R.id.menu_item_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void workoutOfADeletedPlanIsListedWithoutAName() {
        // Plan id 1009 is expected to yield no name, yet its row is still listed once, with empty
        // text.
        finished(Calendar.getInstance(), 1009);
        MainActivity main = startMain();
        tap(main, R.id.rel_sum);
        ListView entries = main.findViewById(R.id.listPlanofDay);
        assertEquals(1, entries.getAdapter().getCount());
        assertEquals("", ((TextView) entries.getAdapter().getView(0, null, entries)).getText().toString());
    }
}
