/*
 * Runs one timed exercise of a workout: it plays a looping exercise video, counts down the
 * exercise's duration on screen and speaks cues when sound is on. onCreateView reads the exercise,
 * its zero-based position and the exercise count from the arguments, binds views, starts the
 * countdown and wires the pause and skip buttons. When the countdown ends or skip is pressed, an
 * exercise before the last hands off to a BreakFragment with the next position. The last one
 * records the date and workout id in the database and opens a dialog to repeat, finish or go to
 * stretching. The timer callbacks share mills, oldValue and oneTimer with the pause listener, and
 * finishing may show an interstitial ad while a native banner ad fills a container in the layout.
 */
package velsatia.heron.Doexer;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import velsatia.heron.Main.DateFormatter;
import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Needs the arguments BUNDLE_SEND (a parcelable ExerciseItem), id_SEND (zero-based index of this
 * exercise), name_SEND (number of exercises) and WORKOUTID; a missing int reads as 0.
 */
public class DoingFragment extends Fragment {
    /**
     * Replaced on every speak call and shut down in onDestroyView.
     */
    private TextToSpeech tts;
    /**
     * True while the countdown runs; PauseResumeListener reads it to choose between pausing and
     * resuming.
     */
    private boolean running = true;
    private NativeBannerAd nativeAd;
    private Context context;
    /**
     * Read once in onCreateView; when false, speak does nothing.
     */
    private boolean soundOn;
    /**
     * Both set only when a native ad loads, in onAdLoaded.
     */
    private LinearLayout adView;
    private RelativeLayout adContainer;

    /**
     * When the interstitial has loaded it is shown, and AdClosedListener finishes the activity
     * once it is dismissed; otherwise the activity finishes at once with the slide animation.
     */
    private void closeWorkout() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        // Set on both branches, but it only acts when the ad was shown, since onAdClosed is what
        // finishes the activity.
        interstitialAd.setAdListener(new AdClosedListener());
    }
    private void attachSkipListener() {
        skipButton.setOnClickListener(new SkipClickListener());
    }

    private void attachPauseListener() {
        pauseButton.setOnClickListener(new PauseResumeListener());
    }

    /**
     * Replaces this fragment inside R.id.Doingcontent with a BreakFragment; for example currentRep
     * 2 passes BUNDLE_SEND 3. In these arguments id_SEND carries the workout id, unlike this
     * fragment's own id_SEND.
     */
    private void goToNextExercise() {
        // playVideo puts the video surface on top of the window, so it is hidden to keep it from
        // covering the incoming fragment.
        if (vdview != null) {
            vdview.setVisibility(View.GONE);
        }

        BreakFragment breakFragment = new BreakFragment();
        Bundle args = new Bundle();
        args.putInt("id_SEND", getArguments().getInt("WORKOUTID"));
        args.putInt("BUNDLE_SEND", currentRep + 1);
        breakFragment.setArguments(args);
        breakFragment.setHasOptionsMenu(true);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.Doingcontent, breakFragment);
        // Allows the swap to run from a timer callback even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }class AdClosedListener extends com.google.android.gms.ads.AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }
    /**
     * Writes one row to the summer table with the current date string and the workout id, speaks
     * the completion message, then offers repeat, finish or stretching. It runs from onFinish or
     * skip, so the database must still be open; onDestroyView cancels the timer before closing it.
     */
    private void showCompletionDialog() {
        Calendar calendar = Calendar.getInstance();
        new DateFormatter();
        String dateString = DateFormatter.formatDate(calendar);
        ContentValues values = new ContentValues();
        values.put("id_time", dateString);
        values.put("WorkId", getArguments().getInt("WORKOUTID"));
        database.insert("summer", null, values);
        speak(getString(R.string.complete_workout_message));
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.complete_workout));
        alertDialogBuilder.setMessage(context.getString(R.string.complete_workout_message));
        alertDialogBuilder.setPositiveButton(context.getString(R.string.repeat), new RepeatDialogListener());
        alertDialogBuilder.setNeutralButton(context.getString(R.string.finish), new FinishDialogListener());
        alertDialogBuilder.setNegativeButton(context.getString(R.string.stretching), new StretchingDialogListener());
        alertDialogBuilder.create().show();
    }

    class RepeatDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Recreating the activity starts the workout over from its launching intent.
            getActivity().recreate();
        }
    }

    class FinishDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            closeWorkout();
        }
    }

    class StretchingDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Opens DoingActivityWork with id_SEND 100 and finishes this activity, so back does
            // not return here.
            Intent intent = new Intent(getActivity(), DoingActivityWork.class);
            intent.putExtra("id_SEND", 100);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            getActivity().finish();
        }
    }

    class SkipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Video, speech and timer stop first, and the cancelled timer then never reaches
            // onFinish, so the hand-off below happens once.
            if (vdview != null && vdview.isPlaying()) {
                vdview.stopPlayback();
            }

            if (tts != null) {
                tts.stop();
            }

            if (oneTimer != null) {
                oneTimer.cancel();
            }

            // currentRep is zero-based, so this holds only for the last exercise: with totalReps
            // 5, index 4 passes (4 > 3) while index 3 goes to the break.
            if (currentRep > totalReps - 2) {
                showCompletionDialog();
            } else {
                goToNextExercise();
            }
        }
    }


    /**
     * Counts down exercise.getSets() seconds with a tick every 100 ms so each change of the shown
     * second is caught; it must run after bindViews because onTick writes txtTime.
     */
    private void startCountdown() {
        // Zero differs from any rounded second above zero, so the first tick always draws the
        // time.
        oldValue = 0;
        // mills drops by one each time the shown second changes, so it stays one below the shown
        // second, and a resume builds its new timer from that shown second. It must start at the
        // same count as the timer below.
        mills = exercise.getSets();

        oneTimer = new CountDownTimer(exercise.getSets() * 1000, 100) {
            public void onFinish() {
                if (currentRep > totalReps - 2) {
                    showCompletionDialog();
                } else {
                    goToNextExercise();
                }
            }

            public void onTick(long millisUntilFinished) {
                float secondsRemaining = (float) millisUntilFinished / 1000.0F;

                // Rounding changes the shown second at the half second: 29.6 s left shows 30, 29.4
                // s shows 29. Only a change runs this block, so about ten ticks update the screen
                // once.
                if (Math.round(secondsRemaining) != oldValue) {
                    oldValue = Math.round(secondsRemaining);

                    // Splits oldValue seconds into minutes and remaining seconds: 75 gives 01:15,
                    // 9 gives 00:09.
                    txtTime.setText(String.format("%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(oldValue * 1000),
                            TimeUnit.MILLISECONDS.toSeconds(oldValue * 1000) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(oldValue * 1000))));

                    // Spoken once per value, since this block runs only when the shown second
                    // changes.
                    if (oldValue == 10 || oldValue == 5) {
                        speak(getString(R.string.seconds_left, "" + oldValue));
                    }

                    mills--;
                }
            }
        };

        oneTimer.start();
    }

    /**
     * Toggles between paused and running with the running flag. Pausing cancels the timer.
     * Resuming starts a new one from the second shown when paused, mills + 1, since a
     * CountDownTimer cannot be resumed.
     */
    class PauseResumeListener implements View.OnClickListener {
        /**
         * Built fresh because a cancelled CountDownTimer cannot continue; the new timer replaces
         * oneTimer so a later pause or skip cancels it.
         */
        private void startTimer() {
            // Finishes the same way as the first timer, so the last exercise still opens the
            // dialog after a pause. As at the start, oldValue 0 shows the time at the first tick.
            oldValue = 0;
            // Pre-increment turns the stored count back into the shown second: paused at 00:12
            // leaves mills at 11, so the new timer runs 12000 ms.
            oneTimer = new CountDownTimer(++mills * 1000, 100) {
                public void onFinish() {
                    if (currentRep > totalReps - 2) {
                        showCompletionDialog();
                    } else {
                        goToNextExercise();
                    }
                }

                public void onTick(long millisUntilFinished) {
                    final float secondsRemaining = (float) millisUntilFinished / 1000.0F;

                    if (Math.round(secondsRemaining) != oldValue) {
                        oldValue = Math.round(secondsRemaining);

                        txtTime.setText(String.format("%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(oldValue * 1000),
                                TimeUnit.MILLISECONDS.toSeconds(oldValue * 1000) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(oldValue * 1000))));

                        if (oldValue == 10 || oldValue == 5) {
                            speak(getString(R.string.seconds_left, "" + oldValue));
                        }

                        mills--;
                    }
                }
            }.start();
        }

        @Override
        public void onClick(View view) {
            // Pausing writes the pause text over the time; the next resume tick redraws the time
            // because oldValue starts at 0.
            if (running) {
                Toast.makeText(getActivity(), context.getString(R.string.pause_low), Toast.LENGTH_SHORT).show();
                txtTime.setText(context.getString(R.string.pause_low));
                pauseButton.setText("\u25BA");
                running = false;

                // pause keeps the playback position, so start in the resume branch continues from
                // it.
                vdview.pause();

                try {
                    // Any exception from cancel is logged and the pause still completes.
                    oneTimer.cancel();
                } catch (Exception e) {
                    Log.e("Exexepcion", e.toString());
                }
            } else {
                vdview.start();
                Toast.makeText(getActivity(), context.getString(R.string.start), Toast.LENGTH_SHORT).show();
                pauseButton.setText("||");
                running = true;

                startTimer();
            }
        }
    }



    /**
     * Keeps the video repeating for the whole countdown.
     */
    class LoopPlaybackListener implements MediaPlayer.OnPreparedListener {
        public void onPrepared(MediaPlayer mediaPlayer) {
            mediaPlayer.setLooping(true);
        }
    }

    /**
     * The video is a raw resource named g followed by the exercise's image name, such as raw/gpush
     * for an image name of push. Playback and visibility start after a 700 ms one-shot timer.
     */
    private void playVideo() {
        vdview.setZOrderOnTop(true);

        vdview.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/g" + exercise.getImageName()));
        vdview.setOnPreparedListener(new LoopPlaybackListener());

        new CountDownTimer(700, 700) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Empty implementation
            }
            @Override
            public void onFinish() {
                vdview.start();
                vdview.setVisibility(View.VISIBLE);
            }
        }.start();
    }
    /**
     * Must run before startCountdown, which draws into txtTime, and before the pause and skip
     * listeners are attached.
     */
    private void bindViews(View rootView) {
        txtDescription = (TextView) rootView.findViewById(R.id.desCriptxt);
        txtRepTotal = (TextView) rootView.findViewById(R.id.txtRepTotal);
        txtnameDoingPlay = (TextView) rootView.findViewById(R.id.txtnameDoingPlay);
        pauseButton = (TextView) rootView.findViewById(R.id.txtPauseResumeDoing);
        txtTime = (TextView) rootView.findViewById(R.id.txtTimeRemaining);
        skipButton = (TextView) rootView.findViewById(R.id.txtSkipinDoing);
        vdview = (VideoView) rootView.findViewById(R.id.video_Play);

        // Shows the position one-based: currentRep 0 with 8 exercises reads 1/8.
        txtRepTotal.setText((currentRep + 1) + "/" + totalReps);
        txtnameDoingPlay.setText(exercise.getName());
        txtDescription.setText(exercise.getDescription());

        playVideo();
    }

    /**
     * Each call releases the previous engine and builds a new one, and the text is spoken only
     * once init succeeds. Nothing is
     * spoken when sound is off, when init fails, when isAdded() is false, or when the current locale has
     * no voice data.
     */
    private void speak(final String text) {
        if (soundOn) {
            try {
                if (tts != null) {
                    tts.shutdown();
                }
                // Creation is asynchronous and the text is kept for onInit. A second call before
                // onInit shuts down the first engine, and only the newest engine speaks.
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.SUCCESS) {
                            Log.e("TTS", "Initilization Failed!");
                            return;
                        }

                        if (!isAdded()) {
                            return;
                        }

                        // Uses the locale from the app's resources, so the cue matches the
                        // language of the strings.
                        int result = tts.setLanguage(getResources().getConfiguration().locale);

                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "This Language is not supported");
                            return;
                        }

                        speakText(text);
                    }
                });
            } catch (Exception e) {
                // Exception occurred
            }
        }
    }

    /**
     * QUEUE_FLUSH drops anything still queued, so a new cue cuts off the previous one. The
     * four-argument speak exists from API 21, and older devices use the three-argument form.
     */
    private void speakText(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }


    /**
     * Seconds counter shared by both timers and the resume path; see startCountdown.
     */
    private int mills;
    /**
     * Opened in onCreateView and closed in onDestroyView; showCompletionDialog writes to it.
     */
    private SQLiteDatabase database;

    /**
     * Last whole second drawn on screen; reset to 0 whenever a timer starts.
     */
    private int oldValue;

    private VideoView vdview;
    private ExerciseItem exercise;
    private TextView txtTime;
    private TextView txtRepTotal,txtDescription;
    private TextView pauseButton;
    private TextView skipButton;
    private TextView txtnameDoingPlay;
    /**
     * Zero-based index of this exercise, read from id_SEND.
     */
    private int currentRep;
    /**
     * Number of exercises in the workout, read from name_SEND.
     */
    private int totalReps;

    /**
     * The running countdown; startTimer replaces it on each resume.
     */
    private CountDownTimer oneTimer;
    /**
     * Created and loaded in onCreateView and shown, if loaded, by closeWorkout.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragplayvideo, container, false);

        // Initialize interstitial ad
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        // The ad unit id must be set before loadInterstitial requests an ad.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        // Loading begins now so an ad may be ready by the time the workout ends.
        loadInterstitial();
        loadNativeAd();
        // Initialize context and database
        context = getActivity();
        database = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        // A missing key defaults to 1, so sound is on unless the preference was set otherwise.
        soundOn = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE).getInt("issoundon", 1) == 1;

        // Get exercise details from arguments
        exercise = (ExerciseItem) getArguments().getParcelable("BUNDLE_SEND");
        // Spoken before the views are bound; the engine initialises asynchronously, so this does
        // not delay the layout.
        speak(context.getString(R.string.do_exercise) + ": " + exercise.getName());

        // Get workout progress details
        currentRep = getArguments().getInt("id_SEND");
        totalReps = getArguments().getInt("name_SEND");

        // Bind views and initialize UI
        bindViews(view);

        // Start exercise countdown and attach listeners
        startCountdown();
        attachPauseListener();
        attachSkipListener();

        // Set activity title
        getActivity().setTitle(exercise.getName());

        return view;
    }
    /**
     * Errors, clicks, impressions and media downloads are ignored, so a failed load leaves the
     * container empty.
     */
    public void loadNativeAd() {
        nativeAd = new NativeBannerAd(getContext(), getString(R.string.fb_native_banner));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // A callback for an older or replaced ad, or one after the view is gone, is
                // ignored.
                if (nativeAd == null || nativeAd != ad || getView() == null) {
                    return;
                }

                // Inflate Native Ad into Container
                nativeAd.unregisterView();

                adContainer = (RelativeLayout) getView().findViewById(R.id.native_banner_ad_container);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Add the Ad view into the ad container.
                adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
                adContainer.addView(adView);

                // Add the AdOptionsView
                RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adOptionsView = new AdChoicesView(getContext(), nativeAd, true);
                // Index 0 places the choices view first in its container.
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // INVISIBLE keeps the button's space in the layout when the ad has no call to
                // action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Only the title and the call-to-action button are clickable.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Registering the view
                nativeAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Empty implementation
            }
        });

        nativeAd.loadAd();
    }
    /**
     * Sends a default ad request for the interstitial created in onCreateView.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    @Override
    public void onDestroyView() {
        // Stops video, timer and speech, so no onFinish or cue fires after this point, and
        // releases the speech engine.
        if (vdview != null && vdview.isPlaying()) {
            vdview.stopPlayback();
        }
        if (oneTimer != null) {
            oneTimer.cancel();
        }
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        // Closed only after the timer is cancelled, since onFinish can write to it through
        // showCompletionDialog.
        database.close();
        super.onDestroyView();
    }

    /**
     * Cancelling a timer that is already cancelled has no effect, so repeating it here after
     * onDestroyView changes nothing.
     */
    @Override
    public void onDetach() {
        // Stop the timer if it is running
        if (oneTimer != null) {
            oneTimer.cancel();
        }

        super.onDetach();
    }


    /**
     * Cancelling leaves running true and mills at its last value; a new timer starts only from the
     * resume branch of PauseResumeListener.
     */
    @Override
    public void onPause() {
        // Stop the timer if it is running
        if (oneTimer != null) {
            oneTimer.cancel();
        }
        super.onPause();
    }

}
