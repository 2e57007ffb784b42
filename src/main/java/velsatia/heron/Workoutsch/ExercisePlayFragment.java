/*
 * Plays one workout step: it reads an Exercise and step details from the fragment arguments, shows
 * the name, description and count with a looping video, speaks the instructions when sound is on,
 * and runs a countdown whose length comes from the exercise type and count. When the countdown
 * ends or the user skips, the fragment replaces itself in fragment_container_showplan with
 * BreakFragment for the next step, or with EndFragment on the final step. remainingTime is shared
 * between the timer's ticks and the pause listener, so a resume carries on from where the pause
 * stopped. The back key asks before quitting, and quitting shows an interstitial ad first if one
 * is loaded. A native banner ad is loaded into the view as well, and onDestroyView stops the
 * video, the timer and the speech.
 */
package velsatia.heron.Workoutsch;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExercisePlayFragment extends Fragment {

  private Exercise exercise;
  /**
   * The quit dialog most recently built by the back-key listener; QuitDialogListener dismisses it
   * if it is still showing.
   */
  android.support.v7.app.AlertDialog dialog;
  private LinearLayout adView;
  private VideoView videoView;
  private InterstitialAd interstitialAd;
  private CountDownTimer timer;
  private TextView nameView;
  private TextView descriptionView;
  private TextView repsView;
  private TextView timeView;
  private TextView skipButton;
  private TextView pauseButton;
  /**
   * Milliseconds left in the step. readArguments sets it from "totaltime_send", but the first
   * startCountdown overwrites it. Each tick then takes 1000 from it.
   */
  private int remainingTime;
  private TextToSpeech tts;
  /**
   * Flips on every back-key event. When true, the next back event builds and shows the quit
   * dialog; when false, it only sets the flag back to true.
   */
  private boolean dialogReady = true;
  /**
   * True while the countdown runs; PauseResumeListener reads it to choose between pausing and
   * resuming.
   */
  private boolean isPlaying = true;
  /**
   * Read from "BOOLEANVAL_SEND"; when true, navigateNext opens EndFragment instead of
   * BreakFragment.
   */
  private boolean finalStep;
  /**
   * Read from "stt_send"; BreakFragment gets this value plus one.
   */
  private int stepIndex;
  private RelativeLayout adContainer;
  private NativeBannerAd nativeAd;
  /**
   * True only when the shared preference "issoundon" is 1, and that preference defaults to 1 when
   * absent.
   */
  private boolean soundEnabled;

  /**
   * Both the end of the countdown and the skip button arrive here, so both take the same route to
   * the next screen.
   */
  private void navigateNext() {
    if (finalStep) {
      openFinished();
      return;
    }
    openShowPlan();
  }

  /**
   * Passes "id_SEND" and "name_send" on unchanged and passes "stt_send" as stepIndex + 1, so step
   * 3 hands 4 to the break screen. commitAllowingStateLoss lets the replace go through even when
   * the timer finishes after the activity has saved its state; a plain commit would throw in that
   * case.
   */
  private void openShowPlan() {
    velsatia.heron.Workoutsch.BreakFragment mFragment = new velsatia.heron.Workoutsch.BreakFragment();
    Bundle args = new Bundle();
    args.putInt("id_SEND", getArguments().getInt("id_SEND"));
    args.putInt("name_send", getArguments().getInt("name_send"));
    args.putInt("stt_send", stepIndex + 1);
    mFragment.setArguments(args);
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(velsatia.heron.R.anim.enter_from_right,
        velsatia.heron.R.anim.exit_to_left,
        velsatia.heron.R.anim.enter_from_left,
        velsatia.heron.R.anim.exit_to_right);
    transaction.replace(velsatia.heron.R.id.fragment_container_showplan, mFragment);
    transaction.commitAllowingStateLoss();
  }

  /**
   * Leaves out "stt_send" because no further step follows; it forwards only the two identifiers.
   */
  private void openFinished() {
    velsatia.heron.Workoutsch.EndFragment mFragment = new velsatia.heron.Workoutsch.EndFragment();
    Bundle args = new Bundle();
    args.putInt("id_SEND", getArguments().getInt("id_SEND"));
    args.putInt("name_send", getArguments().getInt("name_send"));
    mFragment.setArguments(args);
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(velsatia.heron.R.anim.enter_from_right,
        velsatia.heron.R.anim.exit_to_left,
        velsatia.heron.R.anim.enter_from_left,
        velsatia.heron.R.anim.exit_to_right);
    transaction.replace(velsatia.heron.R.id.fragment_container_showplan, mFragment);
    transaction.commitAllowingStateLoss();
  }

  private void bindPauseListener() {
    pauseButton.setOnClickListener(new PauseResumeListener());
  }

  private void startCountdown() {
    // calculate remaining time for current training step
    int millis;
    // The branch keys on getType(), and getCount() gives the multiplier. For example, getType()==2
    // with getCount()==30 gives 30000 ms, getType()==4 with getCount()==3 gives 60000 ms, and any
    // other getType() with getCount()==5 gives 50000 ms. The product is plain
    // int arithmetic.
    if (exercise.getType() == 2) {
      // 1000ms for once
      millis = exercise.getCount() * 1000;
    } else if (exercise.getType() == 4) {
      millis = exercise.getCount() * 20000;
    } else {
      millis = exercise.getCount() * 10000;
    }
    // Only the first start runs the full length; a resume goes on from the time left.
    if (timer == null) remainingTime = millis;

    // Ticks every 1000 ms. remainingTime is decremented by hand rather than read from
    // millisUntilFinished, so it always holds what a later resume should start from.
    timer = new CountDownTimer(remainingTime, 1000) {
      public void onTick(long millisUntilFinished) {
        remainingTime = remainingTime - 1000;
        // Shows remainingTime as mm:ss. For 65000 ms that is 1 minute and 65 − 60 = 5 seconds, so
        // "01:05".
        timeView.setText(String.format("%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(remainingTime),
            TimeUnit.MILLISECONDS.toSeconds(remainingTime) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTime)))
        );

      }

      // Runs once the full remainingTime has passed without a cancel.
      public void onFinish() {
        navigateNext();
      }
    }.start();
  }

  private void bindExerciseInfo() {
    nameView.setText(exercise.getName());
    descriptionView.setText(exercise.getDescription());
    // exercise name as activity title
    getActivity().setTitle(exercise.getName());

    // This matches the branch in startCountdown and the spoken text: getType()==2 is shown as seconds,
    // anything else as repetitions.
    if (exercise.getType() == 2) {
      repsView.setText(exercise.getCount() + " " + getString(velsatia.heron.R.string.td_seconds));
    } else {
      repsView.setText(exercise.getCount() + " " + getString(velsatia.heron.R.string.td_reps));
    }

    // Puts the video surface above the window so the video is not hidden behind other views.
    videoView.setZOrderOnTop(true);
    // Loads the raw resource named "g" followed by getVideoName(), so "7" plays raw/g7.
    videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/g" + exercise.getVideoName()));
    // Makes the video repeat until the step ends; see LoopingPreparedListener.
    videoView.setOnPreparedListener(new LoopingPreparedListener());
    // One-shot 700 ms delay before the video starts; the tick does nothing.
    new CountDownTimer(700, 700) {
      public void onTick(long millisUntilFinished) {
      }

      public void onFinish() {
        videoView.start();
      }
    }.start();
  }

  /**
   * Reads the arguments that onCreateView needs first. The Exercise is rebuilt from the parcel
   * under "EXERCISE_SEND".
   */
  private void readArguments() {
    Bundle arguments = getArguments();
    remainingTime = arguments.getInt("totaltime_send");
    stepIndex = arguments.getInt("stt_send");
    finalStep = arguments.getBoolean("BOOLEANVAL_SEND");
    exercise = arguments.getParcelable("EXERCISE_SEND");
  }

  /**
   * The root view has to be focusable in touch mode and hold focus, or it would not receive the
   * back key that BackKeyListener handles.
   */
  private void setupKeyListener(View view) {
    view.setFocusableInTouchMode(true);
    view.requestFocus();
    view.setOnKeyListener(new BackKeyListener());
  }

  /**
   * Builds a new TextToSpeech engine on each call, and speaks only in onInit once the engine
   * reports that it is ready. The language is the configuration locale. An exception while
   * building the engine is swallowed, so the step simply runs without speech.
   */
  private void speakInstructions(final String text) {
    // check if sound is on or off
    if (!soundEnabled) return;
    try {
      tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
        @Override
        public void onInit(int status) {
          if (status == TextToSpeech.SUCCESS) {
            // A screen already left has no resources to read.
            if (!isAdded()) return;
            int result = tts.setLanguage(getResources().getConfiguration().locale);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                result == TextToSpeech.LANG_NOT_SUPPORTED) {
              Log.e("TTS", "This Language is not supported");
            } else {
              speak(text);
            }
          } else {
            Log.e("TTS", "Initilization Failed!");
          }
        }
      });
    } catch (Exception ex) {
    }
  }

  /**
   * Hooks the skip text to SkipClickListener, which goes to the next screen at once.
   */
  private void bindSkipListener() {
    skipButton.setOnClickListener(new SkipClickListener());
  }

  /**
   * Must run before bindExerciseInfo and startCountdown, which write into these views.
   */
  private void bindViews(View view) {
    descriptionView = (TextView) view.findViewById(velsatia.heron.R.id.desCriptxt);
    videoView = (VideoView) view.findViewById(velsatia.heron.R.id.imgDoingPlay);
    repsView = (TextView) view.findViewById(velsatia.heron.R.id.txtRepTotal);
    nameView = (TextView) view.findViewById(velsatia.heron.R.id.txtnameDoingPlay);
    pauseButton = (TextView) view.findViewById(velsatia.heron.R.id.txtPauseResumeDoing);
    timeView = (TextView) view.findViewById(velsatia.heron.R.id.txtTimeRemaining);
    skipButton = (TextView) view.findViewById(velsatia.heron.R.id.txtSkipinDoing);
  }

  /**
   * QUEUE_FLUSH drops any queued speech. On API 21 and later, the four-argument overload is used
   * with no params and no utterance id.
   */
  private void speak(String text) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    } else {
      tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
  }

  /**
   * Order matters here. readArguments must come first because exercise is needed for the
   * utterance. bindViews must come before bindExerciseInfo and startCountdown, which use the
   * views. Speech can start earlier because it touches no views.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(velsatia.heron.R.layout.play30fragment, container, false);
    readArguments();

    // Loads the interstitial now so that it may be ready by the time the user quits.
    interstitialAd = new InterstitialAd(getActivity());
    interstitialAd.setAdUnitId(getResources().getString(velsatia.heron.R.string.interstitial_ads_id));
    interstitialAd.loadAd(new AdRequest.Builder().build());

    loadNativeAd();

    SharedPreferences pref = getActivity().getSharedPreferences("mysharepre", android.content.Context.MODE_PRIVATE);
    int isSoundOn = pref.getInt("issoundon", 1);
    soundEnabled = isSoundOn == 1;

    // For type 2 with count 30 this reads "name. 30. " plus the seconds string; otherwise it is
    // the name, a line break, the repetitions label and the count.
    String utteranceText;
    if (exercise.getType() == 2) {
      utteranceText = exercise.getName() + ". " + exercise.getCount() + ". " + getString(velsatia.heron.R.string.td_seconds);
    } else {
      utteranceText = exercise.getName() + ". " + "\n" + getString(velsatia.heron.R.string.repetitions) + ": " + exercise.getCount();
    }

    speakInstructions(utteranceText);
    bindViews(view);
    bindExerciseInfo();
    startCountdown();
    bindPauseListener();
    bindSkipListener();
    setupKeyListener(view);

    return view;
  }

  /**
   * Loading is asynchronous, and the ad UI is built only in onAdLoaded; errors, clicks and
   * impressions are ignored.
   */
  public void loadNativeAd() {
    nativeAd = new NativeBannerAd(getContext(), getString(velsatia.heron.R.string.fb_native_banner));
    nativeAd.setAdListener(new NativeAdListener() {
      @Override
      public void onMediaDownloaded(Ad ad) {

      }

      @Override
      public void onError(Ad ad, AdError adError) {

      }

      @Override
      public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad object other than the current one, and any after the view
        // is gone.
        if (nativeAd == null || nativeAd != ad || getView() == null) {
          return;
        }
        // Inflate Native Banner Ad into Container
        nativeAd.unregisterView();
        adContainer =
            (RelativeLayout) getView().findViewById(velsatia.heron.R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        adView =
            (LinearLayout) inflater.inflate(velsatia.heron.R.layout.native_banner_ad_unit, adContainer, false);
        // The inflated ad unit goes into native_banner_ad_container in this fragment's view.
        adContainer.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer =
            (RelativeLayout) adView.findViewById(velsatia.heron.R.id.ad_choices_container);
        AdChoicesView adOptionsView = new AdChoicesView(getContext(), nativeAd, true);
        // Index 0 places the AdChoices view first in its container.
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle =
            (TextView) adView.findViewById(velsatia.heron.R.id.native_ad_title);
        TextView nativeAdSocialContext =
            (TextView) adView.findViewById(velsatia.heron.R.id.native_ad_social_context);
        TextView sponsoredLabel =
            (TextView) adView.findViewById(velsatia.heron.R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon =
            (AdIconView) adView.findViewById(velsatia.heron.R.id.native_icon_view);
        Button nativeAdCallToAction =
            (Button) adView.findViewById(velsatia.heron.R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
            nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // as the ad's icon.
        nativeAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
      }

      @Override
      public void onAdClicked(Ad ad) {

      }

      @Override
      public void onLoggingImpression(Ad ad) {

      }
    });
    nativeAd.loadAd();
  }

  @Override
  public void onDestroyView() {
    // Stops video, timer and speech so none of them outlives the view, and releases the speech
    // engine. Each is null-checked because creation may not have reached it.
    if (videoView != null) {
      videoView.stopPlayback();
    }
    if (timer != null) {
      timer.cancel();
    }
    if (tts != null) {
      try {
        tts.stop();
        tts.shutdown();
      } catch (Exception ex) {
      }
    }
    super.onDestroyView();
  }

  /**
   * Consumes only the back key; any other key returns false and is handled elsewhere.
   */
  class BackKeyListener implements View.OnKeyListener {

    /**
     * Not cancelable, so only a button closes it. Cancel has no listener and just dismisses; quit
     * runs QuitDialogListener.
     */
    private android.support.v7.app.AlertDialog buildQuitDialog() {
      android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(getActivity());
      alertDialog.setTitle(getString(velsatia.heron.R.string.finish));
      alertDialog.setMessage(velsatia.heron.R.string.alert_finish_workout);
      alertDialog.setCancelable(false);
      alertDialog.setNegativeButton(velsatia.heron.R.string.cancel, null);
      alertDialog.setPositiveButton(velsatia.heron.R.string.quit, new QuitDialogListener());
      return alertDialog.create();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      if (keyCode != KeyEvent.KEYCODE_BACK) return false;

      // Speech is cut off as soon as back is pressed, whether or not the dialog opens.
      if (tts != null) {
        tts.stop();
      }

      if (dialogReady) {
        dialog = buildQuitDialog();
        dialog.show();
        dialogReady = false;
      } else {
        dialogReady = true;
      }

      return true;
    }

    /**
     * Dismisses both the stored dialog and the one that was clicked, then hands the exit to
     * AdExitRunnable on the UI thread.
     */
    class QuitDialogListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // hide dialog if visible
        try {
          if (ExercisePlayFragment.this.dialog != null && ExercisePlayFragment.this.dialog.isShowing()) {
            ExercisePlayFragment.this.dialog.dismiss();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        dialog.dismiss();
        getActivity().runOnUiThread(new AdExitRunnable());
      }

      class AdExitRunnable implements Runnable {
        @Override
        public void run() {
          // If the interstitial has loaded, it is shown and the activity finishes later in
          // ExitAdListener.onAdClosed; if not, the activity finishes right away with the
          // slide-back animation.
          if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
          } else {
            getActivity().finish();

            // animation for activity transaction
            getActivity().overridePendingTransition(velsatia.heron.R.anim.enter_from_left,
                velsatia.heron.R.anim.exit_to_right);
          }

          interstitialAd.setAdListener(new ExitAdListener());
        }

        /**
         * Finishes the activity only after the user closes the ad, with the same slide-back
         * animation as the direct exit.
         */
        class ExitAdListener extends com.google.android.gms.ads.AdListener {
          @Override
          public void onAdClosed() {
            super.onAdClosed();
            // animation for activity transaction
            ExercisePlayFragment.this.getActivity().finish();
            ExercisePlayFragment.this.getActivity().overridePendingTransition(velsatia.heron.R.anim.enter_from_left,
                velsatia.heron.R.anim.exit_to_right);
          }
        }
      }
    }
  }

  /**
   * Hides the video and stops speech before leaving. The running countdown is cancelled by
   * onDestroyView once the replace removes this fragment.
   */
  class SkipClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      if (videoView != null) {
        videoView.setVisibility(View.GONE);
      }

      if (tts != null) {
        tts.stop();
      }
      navigateNext();
    }
  }

  /**
   * Looping is set on the MediaPlayer once it is prepared.
   */
  class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mp) {
      mp.setLooping(true);
    }
  }

  /**
   * Pausing cancels the timer and shows the pause text and a play sign. Resuming calls
   * startCountdown, which keeps remainingTime because timer is no longer null. For example, a
   * 30000 ms step paused after 12 ticks resumes with an 18000 ms timer.
   */
  class PauseResumeListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      if (tts != null && tts.isSpeaking()) {
        tts.stop();
      }

      if (isPlaying) {
        Toast.makeText(getActivity(), getString(velsatia.heron.R.string.pause_low), Toast.LENGTH_SHORT).show();
        timeView.setText(getString(velsatia.heron.R.string.pause_low));
        pauseButton.setText("\u25BA");
        isPlaying = false;
        videoView.pause();
        try {
          timer.cancel();
        } catch (Exception ex) {
          Log.e("Exexepcion", ex.toString());
        }
      } else {
        videoView.start();
        // Resuming builds a new timer from remainingTime, the time left at the pause.
        startCountdown();
        Toast.makeText(getActivity(), getString(velsatia.heron.R.string.start), Toast.LENGTH_SHORT).show();
        pauseButton.setText("||");
        isPlaying = true;
      }
    }
  }
}
