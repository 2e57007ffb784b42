/*
 * Shows the rest countdown before an exercise with its animation as a GIF in a WebView, then hands
 * over to DoingFragment2. It follows the same flow as BreakFragment: onCreateView reads the
 * workout id and position, loadExercise builds the exercise from the SQLite tables, setupGif fills
 * the views, startTimer runs the countdown and initSpeech speaks the prompt. The countdown ends in
 * goToNext when it runs out or when Skip is tapped. Lifecycle callbacks cancel the timer so a
 * hidden fragment does not navigate.
 */
package velsatia.heron.Doexer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.R;

import java.util.ArrayList;
import java.util.List;

public class GifBreakFragment extends Fragment {

    /**
     * Cancels the countdown before navigating so onFinish cannot call goToNext again; tts is null
     * when sound is off.
     */
    class SkipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (tts != null) { tts.stop(); }
            timer.cancel();
            goToNext();
        }
    }

    private Context context;
    private SQLiteDatabase database;
    private ExerciseItem exercise;
    private int position;
    private int exerciseCount;
    private int workoutId;
    private TextToSpeech tts;
    private boolean soundOn;
    private CountDownTimer timer;
    private TextView countdownText;
    private ProgressBar progressBar;
    /**
     * Counts rounded-second changes plus one at finish, measured against a progress max of
     * getReps().
     */
    int progress = 0;
    private int lastSecond = 0;

    /**
     * Looks up the workout's plan rows, picks the row at position, then reads that exercise's row
     * for the current language. Expects both lookups to find a row, and closes the database
     * afterwards, so it runs once per view.
     */
    private void loadExercise() {
        List<PlanItem> list = new ArrayList<PlanItem>();
        Cursor cursor = database.query("plan_detail",
                new String[] {"ExIndex", "Break", "Time"}, "WorkId LIKE ?",
                new String[]{workoutId + ""}, null, null, null);

        while (cursor.moveToNext()) {
            // Arguments go in the order ExIndex, Time, Break, while the projection order is
            // ExIndex, Break, Time.
            list.add(new PlanItem(cursor.getInt(0), cursor.getInt(2), cursor.getInt(1)));
        }
        cursor.close();
        exerciseCount = list.size();

        cursor = database.query("ex",
                new String[]{"Name", "Description", "Image", "Switch", "Favorite", "Type"}, "ExIndex LIKE ? AND Language LIKE ?",
                new String[]{list.get(position).getExIndex() + "", new LocaleHelper().getLanguage(context)}, null, null, null);

        cursor.moveToFirst();
        String nameEN = cursor.getString(0);
        String descriptionEN = cursor.getString(1);
        String image = cursor.getString(2);
        int aSwitch = cursor.getInt(3);
        int favorite = cursor.getInt(4);
        int type = cursor.getInt(5);
        cursor.close();

        exercise = new ExerciseItem(list.get(position).getExIndex(), nameEN, descriptionEN, image, aSwitch, favorite, type,
                list.get(position).getTime(), list.get(position).getBreak());

        database.close();
    }

    private void startTimer() {
        // Ticks every 100 ms but updates only when the rounded remaining time changes. For
        // getReps() = 5, a tick near 4.9 s shows "5 ", one near 4.4 s shows "4 ", until a tick
        // under 0.5 s rounds to 0 and shows the start text.
        timer = new CountDownTimer(exercise.getReps() * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                float seconds = millisUntilFinished / 1000.0f;
                if (Math.round(seconds) != lastSecond) {
                    progress++;
                    progressBar.setProgress(progress);
                    lastSecond = Math.round(seconds);
                    countdownText.setText(lastSecond + " ");
                    if (lastSecond < 0.5) {
                        countdownText.setText(context.getString(R.string.start));
                    }
                }
            }

            @Override
            public void onFinish() {
                progress++;
                progressBar.setProgress(progress);
                countdownText.setText(context.getString(R.string.start));
                goToNext();
            }
        }.start();
    }

    private void initSpeech(final String say) {
        if (soundOn) {
            try {
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // The engine can finish starting after the fragment is detached, when
                            // getResources is unusable; it then stays silent.
                            if (!isAdded()) return;
                            int result = tts.setLanguage(getResources().getConfiguration().locale);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                speak(say);
                            }
                        } else {
                            Log.e("TTS", "Initilization Failed!");
                        }
                    }
                });
            } catch(Exception e) {}
        }
    }

    /**
     * Unlike BreakFragment it has no video to hide, and it moves to DoingFragment2. Keys are
     * swapped compared with the incoming ones, so position goes out as "id_SEND".
     */
    private void goToNext() {
        DoingFragment2 doing_Fragment = new DoingFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_SEND", exercise);
        bundle.putInt("id_SEND", position);
        bundle.putInt("WORKOUTID", workoutId);
        bundle.putInt("name_SEND", exerciseCount);
        doing_Fragment.setArguments(bundle);
        doing_Fragment.setHasOptionsMenu(true);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.Doingcontent, doing_Fragment);
        // Allows the commit even after the activity has saved its state, since a timer callback
        // can fire then.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void speak(String say) {
        // The four-argument speak exists from API 21, with the three-argument form before that;
        // QUEUE_FLUSH replaces any queued speech.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(say, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(say, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragbreakgif, container, false);

        //create database and load exercise
        context = getActivity();
        database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        // Here "id_SEND" is the workout id and "BUNDLE_SEND" the position, the reverse of what
        // goToNext sends.
        workoutId = getArguments().getInt("id_SEND");
        position = getArguments().getInt("BUNDLE_SEND");
        loadExercise();

        //bind data to views
        setupGif(view);
        startTimer();

        //setup onclick
        ((TextView) view.findViewById(R.id.textButtonSkip)).setOnClickListener(new SkipClickListener());

        //setup
        getActivity().setTitle(exercise.getName());
        ((TextView) view.findViewById(R.id.progressbar_txt)).setText((position + 1) + "/" + exerciseCount);
        SharedPreferences shared = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // Read before initSpeech, which checks soundOn; a missing key means sound on.
        if (shared.getInt("issoundon", 1) == 1) { soundOn = true; } else { soundOn = false; }

        String sound;
        String text;
        // Only later exercises announce the next exercise's name in speech; the label shows the
        // rest phrase alone.
        if (position == 0) {
            sound = context.getString(R.string.ready_to_do);
            text = context.getString(R.string.ready_to_do);
        } else {
            sound = getString(R.string.td_have_a_rest) + ". " + getString(R.string.td_the_next) + ": " + exercise.getName();
            text = getString(R.string.td_have_a_rest);
        }
        initSpeech(sound);
        ((TextView) view.findViewById(R.id.take_a_rest)).setText(text);

        return view;
    }

    private void setupGif(View view) {
        WebView webView = (WebView) view.findViewById(R.id.img_IMGGIF);
        // Loads the GIF from the app's assets under im/, named "g" plus the image name.
        String url = "file:///android_asset/im/g" + exercise.getImageName() + ".gif";
        WebSettings webSettings = webView.getSettings();
        webView.setBackgroundColor(Color.WHITE);
        // Wide viewport with overview mode scales the loaded GIF page to fit the view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.loadUrl(url);

        ((TextView) view.findViewById(R.id.txtNameExercise_Break)).setText(exercise.getName());
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        // A progress max in seconds matches the counting in startTimer.
        progressBar.setMax(exercise.getReps());
        countdownText = (TextView) view.findViewById(R.id.txt_cd_break);
    }

    @Override
    public void onDestroyView() {
        // There is no video to stop here, only the countdown and speech; the speech engine is
        // released.
        if (timer != null) { timer.cancel(); }
        if (tts != null) { tts.stop(); tts.shutdown(); }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (timer != null) { timer.cancel(); }
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Keeps onFinish from navigating while paused; nothing restarts the countdown on resume.
        if (timer != null) { timer.cancel(); }
        super.onPause();
    }

}
