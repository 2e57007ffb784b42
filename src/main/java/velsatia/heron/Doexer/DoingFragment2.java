/*
 * Runs one timed exercise of a workout. onCreateView reads the exercise, its position and the
 * workout size from the arguments. It then starts a CountDownTimer of getSets() seconds whose
 * ticks redraw an mm:ss clock and speak warnings at 10 and 5 seconds. When time runs out or Skip
 * is pressed, the last position opens a completion dialog that records the workout in the
 * database, and any other position hands over to a GifBreakFragment for the next one. Pause and
 * resume share the timer, secondsLeft and lastTickSecond fields with the first countdown, and the
 * lifecycle callbacks cancel the timer and release TextToSpeech and the database.
 */
package velsatia.heron.Doexer;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import velsatia.heron.Main.DateFormatter;
import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.R;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DoingFragment2 extends android.support.v4.app.Fragment {



    private TextView descriptionView;
    private TextView pauseButton;
    private TextView skipButton;
    private TextView timeView;
    private TextView repView;
    private TextView nameView;
    private WebView webView;

    private Context context;
    private AdView adView;

    /**
     * Zero-based position of this exercise, read from the id_SEND argument and compared with
     * totalExercises (the name_SEND argument) to choose between the next exercise and the
     * completion dialog.
     */
    private int exerciseIndex;
    private int totalExercises;


    /**
     * Set by startCountdown and replaced on each resume; Skip, pause and the lifecycle callbacks
     * cancel whichever instance is current.
     */
    private CountDownTimer timer;
    private ExerciseItem workout;
    /**
     * True while the countdown runs; the pause button reads it to decide between pausing and
     * resuming, then flips it.
     */
    private boolean running = true;
    /**
     * Drops by one each time the displayed second changes, so it stays one below it. Resuming
     * restarts the timer from this value plus one, so a pause keeps the remaining time in whole
     * seconds.
     */
    private int secondsLeft;
    /**
     * Rounded second last drawn on the clock; reset to 0 before each timer starts so the first
     * tick with a nonzero second redraws.
     */
    private int lastTickSecond;
    /**
     * Replaced on every announcement by initTtsAndSpeak, stopped by Skip and shut down in
     * onDestroyView.
     */
    private TextToSpeech tts;


    private InterstitialAd interstitialAd;


    private ImageView gifView;
    /**
     * Comes from the issoundon preference, where the default 1 means on; when false,
     * initTtsAndSpeak returns without speaking.
     */
    private boolean soundOn;
    /**
     * Opened in onCreateView and closed in onDestroyView; only showCompleteDialog writes to it.
     */
    private SQLiteDatabase database;




    /**
     * Pausing cancels the timer and swaps the web view for an ImageView showing the same gif file;
     * resuming swaps back and starts a fresh timer from the saved seconds.
     */
    class PauseResumeListener implements View.OnClickListener {

        private void startTimer() {
            // secondsLeft is one below the second shown when paused, so the new timer starts from
            // that second, and lastTickSecond 0 shows it at the first tick.
            lastTickSecond = 0;
            timer = new CountDownTimer(++secondsLeft * 1000, 100) {

                public void onFinish() {
                    if (exerciseIndex > totalExercises - 2) {
                        showCompleteDialog();
                    } else {

                        goToNextExercise();
                    }
                }

                public void onTick(long millisUntilFinished) {
                    float sec = millisUntilFinished / 1000.f;
                    if (Math.round(sec) != lastTickSecond) {
                        lastTickSecond = Math.round(sec);

                        timeView.setText(String.format("%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(lastTickSecond * 1000),
                                TimeUnit.MILLISECONDS.toSeconds(lastTickSecond * 1000) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(lastTickSecond * 1000))));

                        if(lastTickSecond ==10 || lastTickSecond ==5) {
                            initTtsAndSpeak(getString(R.string.seconds_left, lastTickSecond + ""));
                        }

                        secondsLeft--;
                    }
                }
            }.start();
        }


        @Override
        public void onClick(View v) {

            if (running) {

                android.widget.Toast.makeText(getActivity(), context.getString(R.string.pause_low), android.widget.Toast.LENGTH_SHORT).show();

              timeView.setText(context.getString(R.string.pause_low));
                pauseButton.setText("►");
                running = false;



                // Same asset path that bindViews loads into the web view, shown in the ImageView
                // while paused.
                String remUrl = "file:///android_asset/im/g" + workout.getImageName() + ".gif";

                webView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                Picasso.with(context).load(remUrl).into(gifView);


                // Any exception from cancel is logged and ignored, leaving the screen in its
                // paused state.
                try {

                    timer.cancel();
                } catch (Exception e) {
                    Log.e("Exexepcion", e.toString());

                }



            } else {

                webView.setVisibility(View.VISIBLE);
                gifView.setVisibility(View.GONE);
                android.widget.Toast.makeText(getActivity(), context.getString(R.string.start), android.widget.Toast.LENGTH_SHORT).show();
                pauseButton.setText("||");
                running = true;
                startTimer();

            }


        }
    }
    /**
     * Runs from onFinish or Skip on the last position. The row with the current date text and the
     * WORKOUTID argument is inserted into the summer table before the dialog appears, so the
     * completion is recorded whichever button is chosen.
     */
    private void showCompleteDialog() {
        final Calendar c = Calendar.getInstance();
        DateFormatter d=new DateFormatter();
               String formattedDate =d.formatDate(c);

        ContentValues cv = new ContentValues();
        cv.put("id_time", formattedDate);
        cv.put("WorkId",getArguments().getInt("WORKOUTID"));
        database.insert("summer", null, cv);




        initTtsAndSpeak(getString(R.string.complete_workout_message));

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.complete_workout));
        builder.setMessage(context.getString(R.string.complete_workout_message));
        builder.setPositiveButton(context.getString(R.string.repeat), new RepeatClickListener());
        builder.setNeutralButton(context.getString(R.string.finish), new FinishClickListener());
        builder.setNegativeButton(context.getString(R.string.stretching), new StretchClickListener());

        builder.create().show();
    }




    class RepeatClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            getActivity().recreate();
        }
    }
    class FinishClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            closeScreen();
        }
    }
    /**
     * Opens DoingActivityWork with id_SEND set to 100 and finishes this activity, so Back does not
     * return to the finished workout.
     */
    class StretchClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            Intent i = new Intent(getActivity(), DoingActivityWork.class);
            i.putExtra("id_SEND", 100);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

            getActivity().finish();
        }
    }
    /**
     * Replaces the content with a GifBreakFragment for the next position. The four animations cover
     * entering, exiting and the matching back-stack pop.
     */
    private void goToNextExercise() {

        GifBreakFragment fragment = new GifBreakFragment();

        Bundle args = new Bundle();

        // The next fragment gets the workout id under id_SEND and the next position under
        // BUNDLE_SEND, keys this fragment reads with other meanings.
        args.putInt("id_SEND", getArguments().getInt("WORKOUTID"));
        args.putInt("BUNDLE_SEND", exerciseIndex + 1);
        fragment.setArguments(args);
        fragment.setHasOptionsMenu(true);

        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);


        transaction.replace(R.id.Doingcontent, fragment);
        // commitAllowingStateLoss lets the replace run even after the activity has saved its
        // state, where commit would throw; such a transaction can be lost if the state is
        // restored.
        transaction.commitAllowingStateLoss();


    }


    /**
     * Ends the exercise early: silences speech in progress and cancels the timer so its onFinish
     * cannot fire as well, then takes the same branch onFinish would.
     */
    class SkipListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (tts != null) {
                tts.stop();
            }

            timer.cancel();

            if (exerciseIndex > totalExercises - 2) {

                showCompleteDialog();
            } else {

                goToNextExercise();

            }
        }
    }

    private void bindSkipButton() {
        skipButton.setOnClickListener(new SkipListener());
    }

    private void bindPauseButton() {

        pauseButton.setOnClickListener(new PauseResumeListener());
    }



    /**
     * First countdown for this exercise, with getSets() used as seconds: a value of 30 runs 30 000
     * ms with a tick every 100 ms.
     */
    private void startCountdown() {
        lastTickSecond = 0;

        secondsLeft = workout.getSets();

        timer = new CountDownTimer(workout.getSets() * 1000, 100) {

            public void onFinish() {
                // Positions are zero-based, so only the last one completes the workout: with 5
                // exercises, index 4 > 3 opens the dialog while index 3 moves on to position 4.
                if (exerciseIndex > totalExercises - 2) {
                    showCompleteDialog();
                } else {

                    goToNextExercise();
                }
            }




            public void onTick(long millisUntilFinished) {
                float sec = millisUntilFinished / 1000.f;
                // Ticks arrive every 100 ms, so the clock is redrawn only when the rounded second
                // changes: 29 900 ms rounds to 30 and redraws, while a later 29 600 ms still gives
                // 30 and is skipped.
                if (Math.round(sec) != lastTickSecond) {
                    lastTickSecond = Math.round(sec);

                    // Splits whole seconds into minutes and remainder: 75 s gives 1 minute and 75
                    // - 60 = 15 seconds, shown as 01:15.
                    timeView.setText(String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(lastTickSecond * 1000),
                            TimeUnit.MILLISECONDS.toSeconds(lastTickSecond * 1000) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(lastTickSecond * 1000))));

                    // Each warning is spoken once, since this branch runs once per displayed
                    // second.
                    if(lastTickSecond ==10 || lastTickSecond ==5) {
                        initTtsAndSpeak(getString(R.string.seconds_left, lastTickSecond + ""));
                    }

                    secondsLeft--;
                }
            }
        }.start();
    }

    /**
     * Fills the counter, name and description, and loads the exercise gif from the app assets into
     * the web view; the ImageView used while paused starts hidden.
     */
    private void bindViews(View view) {
        descriptionView = (TextView) view.findViewById(R.id.desCriptxt);
        repView = (TextView) view.findViewById(R.id.txtRepTotal);
        nameView = (TextView) view.findViewById(R.id.txtnameDoingPlay);
        pauseButton = (TextView) view.findViewById(R.id.txtPauseResumeDoing);
        timeView = (TextView) view.findViewById(R.id.txtTimeRemaining);
        skipButton = (TextView) view.findViewById(R.id.txtSkipinDoing);


        // exerciseIndex is zero-based, so the third of 10 exercises shows 3/10.
        repView.setText((exerciseIndex + 1) + "/" + totalExercises);
        nameView.setText(workout.getName());
        descriptionView.setText(workout.getDescription());

        webView = (WebView) view.findViewById(R.id.webDoingPlay);

        gifView = (ImageView) view.findViewById(R.id.imgDoingPlay);
        gifView.setVisibility(View.GONE);


        String remUrl = "file:///android_asset/im/g" + workout.getImageName() + ".gif";

        WebSettings settings = webView.getSettings();

        webView.setBackgroundColor(Color.WHITE);
        // Wide viewport with overview mode scales the loaded page to the web view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);


        webView.loadUrl(remUrl);
        

    }


    /**
     * Does nothing when sound is off. Each call releases the previous TextToSpeech and builds a
     * new one, and speech starts only after onInit reports success. Exceptions are swallowed.
     */
    private void initTtsAndSpeak(final String str) {

if(soundOn) {

    try {
        if (tts != null) {
            // Shutting down the previous engine stops whatever it was saying, so a new
            // announcement replaces the old one.
            tts.shutdown();
        }
        tts=new TextToSpeech(this.getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                String errorMessage = null;
                if (status == TextToSpeech.SUCCESS) {
                    // onInit can arrive after the fragment is detached, where getResources would
                    // throw, so the speech is dropped.
                    if(!isAdded()){
                        return;
                    }
                    // Uses the app's current resource locale; missing or unsupported language data
                    // is logged instead of spoken.
                    int result = tts.setLanguage(getResources().getConfiguration().locale);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        errorMessage = "This Language is not supported";
                    } else {
                        speak(str);
                        return;
                    }

                    Log.e("TTS", errorMessage);
                    return;
                }
                errorMessage = "Initilization Failed!";
                Log.e("TTS", errorMessage);
            }
        });
    }catch (Exception e){

    }
}
    }
    /**
     * Finishes the activity at once when no interstitial has loaded; when one is shown, the
     * activity finishes only after AdClosedListener sees the ad closed.
     */
    private void closeScreen() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        interstitialAd.setAdListener(new AdClosedListener());

    }
    class AdClosedListener extends com.google.android.gms.ads.AdListener {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    /**
     * Called from onCreateView so the ad can be ready by the time closeScreen runs.
     */
    public void loadInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }





    /**
     * From Lollipop on, speak takes a Bundle and an utterance id; older versions only have the
     * form with a parameter map. QUEUE_FLUSH drops anything still queued.
     */
    private void speak(String index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(index, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(index, TextToSpeech.QUEUE_FLUSH, null);
        }
    }






    /**
     * Order matters: context and soundOn must be set before the first announcement, and the
     * arguments read before bindViews, which uses workout, exerciseIndex and totalExercises;
     * startCountdown runs before the buttons are bound, so the timer exists when pause or skip is
     * pressed.
     */
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View v = inflater.inflate(R.layout.playfragment, container, false);



        interstitialAd = new InterstitialAd(getActivity());

        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        loadInterstitial();


        adView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);



        context=getActivity();
        database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        android.content.SharedPreferences pref = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        int yea = pref.getInt("issoundon", 1);
        if (yea == 1) {
            soundOn= true;
        } else {
            soundOn= false;
        }





        // The exercise arrives as a Parcelable ExerciseItem under BUNDLE_SEND.
        workout = getArguments().getParcelable("BUNDLE_SEND");



        initTtsAndSpeak(context.getString(R.string.do_exercise) + ": " + workout.getName());

        exerciseIndex = getArguments().getInt("id_SEND");
        totalExercises = getArguments().getInt("name_SEND");

        bindViews(v);
        startCountdown();
        bindPauseButton();
        bindSkipButton();
        getActivity().setTitle(
                workout.getName());
        return v;
    }
    @Override
    public void onDetach() {


        if (timer != null) {
            timer.cancel();
        }


        super.onDetach();
    }
    /**
     * Stops ticks and onFinish from updating views or committing a fragment transaction while the
     * fragment is paused.
     */
    @Override
    public void onPause() {


        if (timer != null) {
            timer.cancel();
        }

        super.onPause();
    }

    /**
     * Releases what onCreateView acquired: the engine from the last announcement and the database
     * opened there.
     */
    @Override
    public void onDestroyView() {

        if (timer != null) {
            timer.cancel();
        }

        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        database.close();
        super.onDestroyView();
    }
}
