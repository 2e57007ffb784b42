/*
 * Shows a workout history screen with a strip of the last 30 days, a month calendar, and the
 * workouts logged on a chosen day. onCreateView opens the database, builds the day strip, sets up
 * the views and the calendar listener, then loads today's entries. Tapping a calendar day reloads
 * the list through the same showEntriesForDate. The database is opened for each view and closed in
 * onDestroyView, and the share menu turns the summary layout into a screenshot.
 */
package velsatia.heron.Summary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import velsatia.heron.Main.DateFormatter;
import velsatia.heron.Main.ScreenshotSharer;
import velsatia.heron.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarFragment extends Fragment {
    private Context context;

    private SQLiteDatabase database;

    /**
     * The same list object that entryAdapter shows; showEntriesForDate clears and refills it in
     * place, so notifyDataSetChanged is enough and the adapter is never rebuilt.
     */
    private List<SummaryEntry> entries;
    private EntryAdapter entryAdapter;

    private NonScrollListView planList;
    private CardView noDataCard;
    private TextView dateLabel;
    private CardView summaryCard;
    private CompactCalendarView calendarView;
    private AdView adView;

    private int permissionResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragsumary, container, false);
        // initDayGrid and showEntriesForDate both query this handle, so it has to be opened before
        // either of them runs.
        database= getActivity().openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        context = getActivity();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        getActivity().setTitle(simpleDateFormat.format(Calendar.getInstance().getTime()));
        // initViews must come before showEntriesForDate, which needs the entries list, the adapter
        // and the cards that initViews creates; initDayGrid only needs the database.
        initDayGrid(v);
        initViews(v);
        calendarView.setListener(new CalendarListener());
        showEntriesForDate(Calendar.getInstance().getTime());

        return v ;
    }
    /**
     * Reads every "summer" row whose id_time matches the key DateFormatter builds for the day,
     * gives each row a display name, then shows either the summary card with the date or the
     * no-data card.
     */
    private void showEntriesForDate(Date date) {
        Calendar calendar = new DateFormatter().getCalendar();
        calendar.setTime(date);
        String dateId = new DateFormatter().formatDate(calendar);
        Cursor cursor = database.query("summer", null, "id_time LIKE ?", new String[]{dateId}, null, null, null, null);
        // Cleared first so that entries from the day shown before do not stay in the list.
        entries.clear();

        while (cursor.moveToNext()) {
            int workId = cursor.getInt(1);
            String entryName;
            if (workId > 9999) {
                // Ids above 9999 encode a category and a difficulty level
                String[] categoryNames = context.getResources().getStringArray(R.array.category_name);
                // Each category takes three ids in a row, starting at 10001. For example, 10005
                // gives index 4, which is category 1 at level 1 (medium).
                int categoryIndex = workId - 10001;
                int categoryId = (categoryIndex / 3);
                int categoryLevel = categoryIndex % 3;

                String[] levelNames = new String[]{
                        getString(R.string.level_easy),
                        getString(R.string.level_medium),
                        getString(R.string.level_hard)
                };
                entryName = categoryNames[categoryId] + " - " + levelNames[categoryLevel];
            } else {
                // Takes the Name of the first plan whose WorkId matches. A plan deleted since
                // has no row, and its workout is listed with no name.
                Cursor nameCursor = database.query("plans", new String[]{"Name"}, "WorkId LIKE ?", new String[]{workId + ""}, null, null, null);
                entryName = "";
                if (nameCursor.moveToFirst()) {
                    entryName = nameCursor.getString(0);
                }
                nameCursor.close();
            }
            entries.add(new SummaryEntry(workId, entryName));
        }
        cursor.close();
        entryAdapter.notifyDataSetChanged();
        // The date label changes only when there are entries; on an empty day the summary card is
        // hidden instead.
        if (entries.size() > 0) {
            noDataCard.setVisibility(View.GONE);
            summaryCard.setVisibility(View.VISIBLE);
            SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            dateLabel.setText(format.format(date));
        } else {
            noDataCard.setVisibility(View.VISIBLE);
            summaryCard.setVisibility(View.GONE);
        }
    }
    /**
     * Adds a banner ad, finds the list and the cards, makes weeks start on Monday with
     * three-letter day headers, and binds the adapter to an empty entries list.
     */
    private void initViews(View view) {
       RelativeLayout adContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        adView = new AdView(getActivity(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();

        planList = (NonScrollListView) view.findViewById(R.id.listPlanofDay);
        noDataCard = (CardView) view.findViewById(R.id.txtNodata);
        dateLabel = (TextView) view.findViewById(R.id.ngayThang);
        summaryCard = (CardView) view.findViewById(R.id.cardTongKet);

        calendarView = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view);
        // Set first day of week to Monday
        calendarView = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view);
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);

        calendarView.setShouldDrawDaysHeader(true);
        calendarView.setUseThreeLetterAbbreviation(true);


        entries = new ArrayList<>();
        entryAdapter = new EntryAdapter(getActivity(), entries);
        planList.setAdapter(entryAdapter);
    }
    /**
     * Builds 30 cells, oldest first, from 29 days ago up to today, and marks each day that has at
     * least one "summer" row. For i = -29 the offset is 1, and today's offset is 30.
     */
    private void initDayGrid(View view) {
        List<DayItem> dayItems = new ArrayList<>();

        ExpandableHeightGridView gridView = (ExpandableHeightGridView) view.findViewById(R.id.gridView);
        gridView.setExpanded(true);
        // The adapter keeps this list reference, so the items the loop adds are the ones it shows
        // once it is set on the grid.
        DayAdapter dayAdapter = new DayAdapter(getActivity(), dayItems);
        for (int i = -29; i < 1; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, i);
            String dateId = new DateFormatter().formatDate(calendar);
            String dayText = new SimpleDateFormat("dd").format(calendar.getTime());

            Cursor cursor = database.query("summer", null, "id_time LIKE ?", new String[]{dateId}, null, null, null, null);
            if (cursor.getCount() > 0) {
                dayItems.add(new DayItem(dayText, true, i + 30));
            } else {
                dayItems.add(new DayItem(dayText, false, i + 30));
            }
            cursor.close();
        }
        gridView.setAdapter(dayAdapter);
    }
    /**
     * A day tap reloads the entry list. A month scroll changes only the title, so the entries
     * already shown stay.
     */
    class CalendarListener implements CompactCalendarView.CompactCalendarViewListener {

        @Override
        public void onDayClick(Date date) {
            showEntriesForDate(date);
        }

        @Override
        public void onMonthScroll(Date date) {
            getActivity().setTitle(new SimpleDateFormat("MMM yyyy", Locale.US).format(date));
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.share_img, menu);

        super.onCreateOptionsMenu(menu, menuInflater);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.menu_item_share:
                LinearLayout view=(LinearLayout) getView().findViewById(R.id.linSum);
                    permissionResult = ContextCompat.checkSelfPermission(getActivity(),
                        "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permissionResult != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                            1);}

                permissionResult = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
                if (permissionResult != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[] {"android.permission.READ_EXTERNAL_STORAGE"},
                            1);}
                new ScreenshotSharer().share(getActivity(),view);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().setTitle(getString(R.string.app_name));
        database.close();
    }
}
