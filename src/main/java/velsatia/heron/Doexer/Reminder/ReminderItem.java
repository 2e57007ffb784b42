/*
 * Holds one reminder: an id, title, on/off state, time of day and seven per-day flags, and turns
 * the flags into a comma-separated list of day names.
 */
package velsatia.heron.Doexer.Reminder;

import android.content.Context;

import velsatia.heron.R;

import java.util.List;

public class ReminderItem {
	private int id, hour, minute;
	private String title;
	private boolean enabled;
	private List<Boolean> days;
    public ReminderItem(int id, String title, List<Boolean> days, boolean enabled, int hour, int min) {
    	this.id = id;
    	this.title = title;
    	this.days = days;
    	this.enabled = enabled;
    	this.hour = hour;
    	this.minute = min;
	}
	public int getHour() {
		return hour;
	}
	/**
	 * Walks flags 0 to 6 against the week_simple array, so days needs at least seven entries in
	 * the array's order. Flags 0 and 2 set give "A, C, ", which trimming and dropping the last
	 * comma turn into "A, C"; no flag set returns an empty string.
	 */
	public String getDaysText(Context context) {
		String[] dayNames = context.getResources().getStringArray(R.array.week_simple);
		String buf = "";
		for (int i = 0; i < 7; i++) {
			if (days.get(i)) {
				// Day 6 gets no separator, since no day follows it.
				if (i < 6) {
					buf += dayNames[i] + ", ";
				} else {
					buf += dayNames[i];
				}
			}
		}
		if (buf != null && buf.length() > 0) {
			// drop the separator left after the last listed day
			buf = buf.trim();
			if (buf.endsWith(",")) {
				buf = buf.substring(0, buf.length() - 1);
			}
		}
		return buf;
	}
	public int getMinute() {
		return minute;
	}
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public List<Boolean> getDays() {
		return days;
	}
	public boolean isEnabled() {
		return enabled;
	}
}
