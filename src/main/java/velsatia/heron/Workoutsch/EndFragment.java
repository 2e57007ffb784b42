/*
 * Runs the screen shown after the last exercise of a day. When sound is on it speaks a completion
 * message. It records progress in the local database, labels the workout's category and level from
 * its id, and wires the reminder, calendar and share buttons. Progress moves day30.day_done
 * forward by at most one step and adds a row to summer on every completion. Reminder and calendar
 * replace this fragment in the shared container; share shows a loaded interstitial and finishes
 * the activity when it closes, or finishes at once.
 */
package velsatia.heron.Workoutsch;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import velsatia.heron.Doexer.Reminder.ReminderFragment;
import velsatia.heron.Main.DateFormatter;
import velsatia.heron.R;
import velsatia.heron.Summary.CalendarFragment;

import com.google.android.gms.ads.AdRequest;

import java.util.Calendar;

public class EndFragment extends Fragment {

    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private TextToSpeech tts;
    private int workId;
    private Context context;
    private boolean soundOn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.end30fragment, container, false);

        SharedPreferences prefShared = getActivity().getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // Defaults to 1, so sound is on unless a different value was stored.
        int va = prefShared.getInt("issoundon", 1);
        if(va == 1)
        {
            soundOn = true;
        }
        else
        {
            soundOn = false;
        }
        // Start Speech
        startSpeech(getString(R.string.complete_workout_message));
        // Start Ads

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        // Loaded now so it is likely to be ready by the time the share button is tapped.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        // For arguments
        workId = getArguments().getInt("id_SEND");
        // workId and context must be set before bindLabels, which reads both.
        context = getActivity();
        getActivity().setTitle(getString(R.string.finish));

        // saveWorkoutProgress runs on every creation of this view, so recreating it writes
        // progress again.
        bindLabels(rootView);
        // save workout progress
        saveWorkoutProgress();
        // setup buttons
        setupButtons(rootView);

        return rootView;
    }

    // setupButtons
    private void setupButtons(View rootView) {
        // Get buttons
        TextView reminderButton = (TextView) rootView
                .findViewById(R.id.button_reminder);
        // All three buttons are TextViews with click listeners, not Button widgets.
        TextView shareButton = (TextView) rootView
                .findViewById(R.id.button_share);
        TextView calendarButton = (TextView) rootView
                .findViewById(R.id.button_calendar);

        // Set buttons' Click listener
        reminderButton.setOnClickListener(new ReminderClickListener());
        shareButton.setOnClickListener(new ShareClickListener());
        calendarButton.setOnClickListener(new CalendarClickListener());
    }

    // saveProgress: updates the days done and records the finished workout
    private void saveWorkoutProgress() {
        // Opens the same database file as BreakFragment and closes it at the end of this method.
        SQLiteDatabase database = getActivity().openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        int workId = getArguments().getInt("id_SEND");
        int day = getArguments().getInt("name_send");

        // Expects one day30 row for the workout; with none, getInt throws.
        Cursor cursor = database.query("day30", new String[]{"day_done"}, "work_id LIKE ?", new String[]{
                workId + ""}, null, null, null);
        cursor.moveToFirst();
        int dayDone = cursor.getInt(0);
        cursor.close();

        // Advances only when this day is not behind the stored progress. For example, day 0 with
        // day_done 0 stores 1, while day 1 with day_done 3 gives 2 > 3, false, so nothing changes.
        // The new value is day_done + 1, not day + 1.
        if (day + 1 > dayDone) {
            ContentValues cv = new ContentValues();
            cv.put("day_done", dayDone + 1);
            database.update("day30", cv, "work_id LIKE ?",
                    new String[]{getArguments().getInt("id_SEND") + ""});
        }
        // summer
        Calendar date = Calendar.getInstance();
        DateFormatter dateFormatter = new DateFormatter();
        String sqlDate = dateFormatter.formatDate(date);

        ContentValues cs = new ContentValues();
        cs.put("id_time", sqlDate);
        cs.put("WorkId", getArguments().getInt("id_SEND"));

        // A summer row holding the formatted date and workout id is inserted on every completion,
        // including repeated days.
        database.insert("summer", null, cs);
        database.close();
    }

    // startSpeech
    private void startSpeech(final String text) {
        // Unlike BreakFragment, this path does not speak when the language is missing or
        // unsupported; it only logs.
        if(soundOn)
        {
            try{
        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    if(!isAdded()) return;
                    int result = tts.setLanguage(getResources().getConfiguration().locale);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "This Language is not supported");
                    } else {
                        speak(text);
                    }
                } else {
                    Log.e("TTS", "Initilization Failed!");
                }
            }
        });
            } catch (Exception ex) {  }
        }
    }

    // speak
    private void speak(String text) {
        // API 21 and later use the Bundle and utterance-id overload; older versions use the
        // HashMap overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    // bindLabels: category name and level of the workout
    private void bindLabels(View rootView) {
        // get names
        String[] category_names = context.getResources().getStringArray(R.array.category_name);
        // Ids run in groups of three levels for each category. For example, workId 10005 gives 4 /
        // 3 = 1, the second category, and 4 % 3 = 1, medium. An id below 10001 gives a negative
        // index, and an id past the last category gives one that is too large; both throw.
        String category = category_names[(workId - 10001) / 3];

        String[] level_names = new String[]{getString(R.string.level_easy),getString(R.string.level_medium),
                getString(R.string.level_hard)};
        String level = level_names[(workId - 10001) % 3];
        ((TextView) rootView.findViewById(R.id.txt_Name)).setText(category);
        ((TextView) rootView.findViewById(R.id.txt_Level)).setText(level);

    }

    /**
     * Shares nothing. Its click runs the same show-ad-then-finish exit used when quitting a
     * workout.
     */
    class ShareClickListener implements View.OnClickListener {
        private void showAdThenFinish() {
            getActivity().runOnUiThread(new ExitRunnable());
        }

        @Override
        public void onClick(View v) {
            showAdThenFinish();
        }

        class ExitRunnable implements Runnable {

            @Override
            public void run() {
                // A loaded interstitial is shown and ExitAdListener finishes the activity when it
                // is closed; otherwise the activity finishes immediately.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enter_from_left,
                            R.anim.exit_to_right);
                }
                interstitialAd.setAdListener(new ExitAdListener());
            }

            class ExitAdListener extends com.google.android.gms.ads.AdListener {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Back to main
                    EndFragment.this.getActivity().finish();
                    EndFragment.this.getActivity().overridePendingTransition(R.anim.enter_from_left,
                            R.anim.exit_to_right);
                }
            }

        }
    }

    /**
     * Replaces this screen with the calendar in the shared container. Nothing is added to the back
     * stack.
     */
    class CalendarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CalendarFragment calendarFragment = new CalendarFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                    R.anim.exit_to_left, R.anim.enter_from_left,
                    R.anim.exit_to_right);
            fragmentTransaction.replace(R.id.fragment_container_showplan,
                    calendarFragment);

            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Replaces this screen with the reminder settings in the shared container, using the same
     * animations as the calendar button.
     */
    class ReminderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ReminderFragment reminderFragment = new ReminderFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                    R.anim.exit_to_left, R.anim.enter_from_left,
                    R.anim.exit_to_right);
            fragmentTransaction.replace(R.id.fragment_container_showplan,
                    reminderFragment);

            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the speech engine that onCreateView started.
        if (tts != null) {
            // tts is null when sound is off or creating the engine failed, which the check above
            // covers.
            tts.shutdown();
        }
        super.onDestroyView();
    }
}
