/*
 * Turns a Calendar into a yyyy-MM-dd string. Locale.US keeps the digits ASCII whatever the device
 * language is, and getCalendar returns the current time.
 */
package velsatia.heron.Main;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Gives the day key stored in summer.id_time: one string per calendar day, so the summary's LIKE
 * on that key finds every workout of the day.
 */
public class DateFormatter {

    public static String formatDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public Calendar getCalendar() {
        return Calendar.getInstance();
    }
}
