/*
 * Shows the rest countdown before an exercise, then hands over to DoingFragment. onCreateView
 * reads the workout id and position, loadExercise builds the exercise from the SQLite plan and
 * exercise tables, and bindViews, startTimer and initSpeech build the screen from it. The
 * countdown reaches goToNext either when it runs out or when Skip is tapped, and both paths
 * replace this fragment in the activity's container. Lifecycle callbacks cancel the timer so a
 * hidden fragment does not navigate.
 */
package velsatia.heron.Doexer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.R;

import java.util.ArrayList;
import java.util.List;

public class BreakFragment extends Fragment {

    /**
     * tts is null when sound is off. The countdown is cancelled before navigating so its onFinish
     * cannot call goToNext a second time.
     */
    class SkipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (tts != null) { tts.stop(); }
            timer.cancel();
            goToNext();
        }
    }

    class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer m) {
            m.setLooping(true);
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
    private VideoView videoView;
    /**
     * Counts changes of the displayed second plus one more in onFinish; it drives progressBar,
     * whose max is the countdown length in seconds.
     */
    int progress = 0;
    private int lastSecond = 0;

    /**
     * Reads all plan rows of workoutId, then the ex row for the row at position in the app's
     * language, and builds exercise from both. Expects an entry at position and a matching ex row.
     * It closes the database at the end, so it runs once per view.
     */
    private void loadExercise() {
        List<PlanItem> list = new ArrayList<PlanItem>();

        Cursor cursor = database.query("plan_detail",
                new String[] {"ExIndex", "Break", "Time"}, "WorkId LIKE ?",
                new String[]{workoutId + ""}, null, null, null);

        while (cursor.moveToNext()) {
            // Projection index 0 is ExIndex, 2 is Time and 1 is Break, which is the order
            // PlanItem's constructor is given them here.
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
        // Counts down getReps() seconds, ticking every 100 ms. The label and progress change only
        // when the remaining time rounds to a new whole second. For getReps() = 10, a tick at
        // about 9.9 s shows "10 ", one at 9.4 s shows "9 ", and so on down to 0.
        timer = new CountDownTimer(exercise.getReps() * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                float seconds = millisUntilFinished / 1000.0f;
                if (Math.round(seconds) != lastSecond) {
                    progress++;
                    progressBar.setProgress(progress);
                    lastSecond = Math.round(seconds);
                    countdownText.setText(lastSecond + " ");
                    // lastSecond is an int, so this means the rounded value reached 0, under half
                    // a second left; the start text then replaces "0".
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

    /**
     * Must follow loadExercise, since every view here is filled from exercise; setupVideo also
     * sets videoView.
     */
    private void bindViews(View view) {
        setupVideo(view);
        ((TextView) view.findViewById(R.id.txtNameExercise_Break)).setText(exercise.getName());
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressBar.setMax(exercise.getReps());
        countdownText = (TextView) view.findViewById(R.id.txt_cd_break);
    }

    /**
     * Creates the engine only when soundOn, which onCreateView sets before calling this. The
     * engine starts asynchronously; onInit speaks the text once it is ready and the locale's
     * language is usable, otherwise it only logs.
     */
    private void initSpeech(final String say) {
        if (soundOn) {
            try {
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // onInit can arrive after the fragment is detached, when getResources
                            // would fail, so it stops here.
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

    private void goToNext() {
        if (videoView != null) { videoView.setVisibility(View.GONE); }

        DoingFragment doing_Fragment = new DoingFragment();
        Bundle bundle = new Bundle();
        // These keys differ from the ones this fragment reads: the exercise goes under
        // "BUNDLE_SEND", the position under "id_SEND", the workout id under "WORKOUTID" and the
        // plan size under "name_SEND".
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
        // Timer callbacks can fire after the activity has saved its state; commitAllowingStateLoss
        // lets the replace go through then.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void speak(String say) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(say, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(say, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.breakfragment, container, false);

        //create database and load exercise
        context = getActivity();
        database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        workoutId = getArguments().getInt("id_SEND");
        position = getArguments().getInt("BUNDLE_SEND");
        loadExercise();

        //bind data to views
        bindViews(view);
        startTimer();

        //setup onclick
        ((TextView) view.findViewById(R.id.textButtonSkip)).setOnClickListener(new SkipClickListener());

        //setup
        getActivity().setTitle(exercise.getName());
        ((TextView) view.findViewById(R.id.progressbar_txt)).setText((position + 1) + "/" + exerciseCount);
        SharedPreferences shared = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        if (shared.getInt("issoundon", 1) == 1) { soundOn = true; } else { soundOn = false; }

        String sound;
        String text;
        // The first exercise gets a ready prompt; later ones are told to rest and hear the next
        // exercise's name, which is spoken but not shown.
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

    private void setupVideo(View view) {
        videoView = (VideoView) view.findViewById(R.id.video_IMGGIF);
        videoView.setZOrderOnTop(true);

        videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/g" + exercise.getImageName()));
        videoView.setOnPreparedListener(new LoopingPreparedListener());
        // Starts playback and shows the view 700 ms after setup.
        new CountDownTimer(700, 700) {
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        // Stops video, countdown and speech, and releases the speech engine. Cancelling the
        // countdown keeps its onFinish from replacing the fragment later.
        if (videoView != null && videoView.isPlaying()) { videoView.stopPlayback(); }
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
        // Stops the countdown's onFinish from navigating while paused; this class has no onResume
        // to restart it.
        if (timer != null) { timer.cancel(); }
        super.onPause();
    }

}
