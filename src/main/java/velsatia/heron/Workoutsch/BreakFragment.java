/*
 * Runs the rest screen shown before each exercise of a workout day. It reads the workout id, day
 * and exercise index from its arguments and loads that day's exercises from the local SQLite
 * database into a list. It loops the current exercise's video and, when sound is enabled, speaks
 * the rest message and the next exercise's name. Tapping skip replaces it with
 * ExercisePlayFragment, passing the same ids, the index, a last-exercise flag and the Exercise
 * itself. Back stops speech and asks whether to quit, and quitting shows a loaded interstitial or
 * finishes the activity. onDestroyView stops the video and releases the speech engine.
 */
package velsatia.heron.Workoutsch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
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
import android.widget.VideoView;

import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.R;
import velsatia.heron.Summary.NonScrollListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class BreakFragment extends Fragment {
    private Context context;
    private TextToSpeech tts;
    private NativeBannerAd nativeAd;
    private LinearLayout nativeAdUnit;
    private RelativeLayout nativeAdContainer;
    // Ads
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Kept in a field so QuitClickListener can dismiss the same dialog that BackKeyListener built
     * and showed.
     */
    android.support.v7.app.AlertDialog alertDialog;
    /**
     * Toggled by BackKeyListener: while true, the next back key event shows the quit dialog and
     * sets it false; while false, the next back key event only sets it back to true. Both cases
     * consume the event.
     */
    private boolean allowDialog = true;
    private TextView countdownText;
    private TextView exerciseNameText;
    private NonScrollListView listView;
    /**
     * workId and day come from the arguments and select the workout30 rows; currentIndex is the
     * position of the upcoming exercise within the loaded list.
     */
    private int workId;
    private int day;
    private int currentIndex;
    private SQLiteDatabase db;
    private List<Exercise> exercises;
    private VideoView videoView;
    private TextView skipButton;
    /**
     * Set once in onCreateView from the "issoundon" preference; when false, startSpeech creates no
     * engine and tts stays null.
     */
    private boolean soundOn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.break30fragment, container, false);
        ChalengeActivi_workout cActivity = ((ChalengeActivi_workout) getActivity());
        context = getActivity();
        // Runs before the view is returned, so the ad callback may arrive before or after the view
        // exists; onAdLoaded checks getView() for that reason.
        loadNativeAd();
        db = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        // Sound setting
        SharedPreferences prefShared = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // Defaults to 1, so sound is on when the preference was never written; any stored value
        // other than 1 turns it off.
        int va = prefShared.getInt("issoundon", 1);
        if (va == 1) {
            soundOn = true;
        } else {
            soundOn = false;
        }

        // Start Ads
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
        // The interstitial is requested now so that it has time to load before the user can choose
        // to quit.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        // Order matters: readArguments sets the ids and creates the list, bindViews must run
        // before loadExercises because loadExercises sets the adapter on listView, and
        // exercises.get(currentIndex) below needs the loaded list.
        readArguments();
        // Bind views
        bindViews(rootView);
        // load exercises
        loadExercises();
        // Throws IndexOutOfBoundsException if the query returned no rows or currentIndex is past
        // the end of the list.
        final Exercise currentExercise = exercises.get(currentIndex);

        // Start Speech
        String speechText;
        // Index 0 is the first exercise of the day, so the message says to get ready rather than
        // to rest. For example, index 2 speaks the rest text, then the next-exercise text and that
        // exercise's name.
        if (currentIndex == 0) {
            speechText = getString(R.string.ready_to_do) + ". " + getString(R.string.td_the_next) + ": " + currentExercise.getName();

        } else {
            speechText = getString(R.string.td_have_a_rest) + ". " + getString(R.string.td_the_next) + ": " + currentExercise.getName();

        }

        // The speech is not spoken at once; startSpeech only creates the engine, and speak runs
        // later in its init callback.
        startSpeech(speechText);
        // show exercise
        showExercise();
        // setup skip button
        setupSkipButton();
        // setup Key events
        setupKeyListener(rootView);


        return rootView;

    }

    private void showExercise() {
        Exercise currentExercise = exercises.get(currentIndex);
        exerciseNameText.setText(currentExercise.getName());
        // Places the video surface above the window so it is not hidden behind the fragment's
        // other views.
        videoView.setZOrderOnTop(true);
        String uriPath = "android.resource://" + getActivity().getPackageName() + "/raw/g" + currentExercise.getVideoName();
        videoView.setVideoURI(Uri.parse(uriPath));
        // OnPreparedListener
        videoView.setOnPreparedListener(new LoopingPreparedListener());

        // Start the video after a short delay
        new CountDownTimer(700, 700) {
            // Both the length and the interval are 700 ms, so onTick does nothing useful and
            // onFinish fires once, after the delay.
            public void onTick(long arg0) {
            }

            public void onFinish() {
                videoView.start();
            }
        }.start();


    }

    // setup Key events
    private void setupKeyListener(View rootView) {
        // A view only receives key events while it has focus, so the root is made focusable and
        // takes focus; otherwise BackKeyListener would never be called.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new BackKeyListener());
    }

    private void setupSkipButton() {
        skipButton.setOnClickListener(new SkipClickListener());
    }

    // find Views by Id
    private void bindViews(View rootView) {
        listView = (NonScrollListView) rootView.findViewById(R.id.listView30);
        countdownText = (TextView) rootView.findViewById(R.id.txt_cd_break);
        exerciseNameText = (TextView) rootView
                .findViewById(R.id.txtNameExercise_Break);
        videoView = (VideoView) rootView
                .findViewById(R.id.img_IMGGIF);
        skipButton = (TextView) rootView.findViewById(R.id.textButtonSkip);
    }

    // For arguments
    private void readArguments() {
        // Assumes arguments were set; any key that is missing reads as 0.
        Bundle bundle = getArguments();
        day = bundle.getInt("name_send");
        workId = bundle.getInt("id_SEND");
        currentIndex = bundle.getInt("stt_send");
        exercises = new ArrayList<Exercise>();
        context = getActivity();
        db = context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE,
                null);
    }

    // Load exercises of the day from database
    private void loadExercises() {


        // Reads the exercise ids and repetition counts for this workout and day. LIKE with a plain
        // number and no wildcard matches the exact value here. There is no ORDER BY, so the
        // table's row order fixes the exercise order that currentIndex refers to.
        Cursor cursor = db.query("workout30", new String[]{
                        "ex_id", "rep"}, "work_id LIKE ? AND day LIKE ?",
                new String[]{"" + workId, "" + day}, null, null, null);
        exercises.clear();
        while (cursor.moveToNext()) {
            int exId = cursor.getInt(0);
            int exRep = cursor.getInt(1);

            // Looks up each exercise's text in the app's current language. One row is expected for
            // each id and language; with none, the getString calls below throw.
            Cursor curs = db.query("ex", new String[]{"Name", "Description",
                            "Image", "Switch"}, "ExIndex LIKE ? AND Language LIKE ?",
                    new String[]{"" + exId, new LocaleHelper().getLanguage(getActivity())}, null, null, null);
            curs.moveToFirst();

            String exName = curs.getString(0);
            String exDescription = curs.getString(1);
            String exImage = curs.getString(2);
            // The Switch column becomes the exercise type, which ExerciseAdapter shows as seconds
            // when it is 2.
            int exType = curs.getInt(3);
            exercises.add(new Exercise(exId, exName, exDescription, exRep,
                    exImage, exType));
            // The inner cursor is closed on every pass, so only one is open at a time.
            curs.close();
        }
        cursor.close();

        // currentIndex is passed as the adapter's done count, so the rows before it show as done
        // and its own row shows as next.
        listView.setAdapter(new ExerciseAdapter(context,exercises,currentIndex));
        // title
        getActivity().setTitle(exercises.get(currentIndex).getName());
    }

    // Speech
  private void startSpeech(final String speechText) {


      // The engine starts asynchronously. Speaking happens in onInit only after it reports success
      // and the fragment is still attached.
      if(soundOn)
      {
          // Any exception while creating the engine is swallowed. tts may then stay null, which is
          // why every later stop call checks it.
          try
          {
      tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
          @Override
          public void onInit(int status) {
              if (status == TextToSpeech.SUCCESS) {
                  // A screen already left has no resources to read.
                  if (!isAdded()) return;
                  // Uses the locale of the app's resources. When that language is missing or
                  // unsupported, this path logs an error and still calls speak, with the engine's
                  // current language.
                  int result = tts.setLanguage(getResources().getConfiguration().locale);
                  if (result == TextToSpeech.LANG_MISSING_DATA
                          || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                      Log.e("TTS", "This Language is not supported");
                  }

                  speak(speechText);
              } else {
                  Log.e("TTS", "Initilization Failed!");
              }

          }
      });
          } catch (Exception ex) {

           }
      }
  }

    // Back key press: ask before quitting the workout
    class BackKeyListener implements View.OnKeyListener {

        /**
         * Only the back key is handled; every other key returns false and goes on to normal
         * handling.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // Speech is stopped before the dialog appears, so the announcement does not
                // continue over it.
                if (tts != null)
                    tts.stop();

                if(allowDialog)
                {
                    alertDialog = getAlertDialog();
                    alertDialog.show();
                    allowDialog = false;
                    return true;
                }
                else
                {
                    allowDialog = true;
                    return true;
                }


            }
            return false;
        }

        /**
         * Not cancelable, so only its buttons close it. Cancel has no listener and just dismisses;
         * Quit runs QuitClickListener.
         */
        private android.support.v7.app.AlertDialog getAlertDialog() {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity()); // context

            builder.setTitle(getString(R.string.finish));
            builder.setMessage(R.string.alert_finish_workout);
            builder.setCancelable(false);

            builder.setNegativeButton(R.string.cancel, null);

            builder.setPositiveButton(R.string.quit, new QuitClickListener());

            return builder.create();
        }

        class QuitClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the stored dialog, then the dialog passed in. An error from the first
                // dismiss is printed and does not stop the quit.
                try {
                    // Close dialog
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

                // onClick already runs on the UI thread, so runOnUiThread executes FinishRunnable
                // immediately.
                getActivity().runOnUiThread(new FinishRunnable());

            }

            // Shows the interstitial if ready, otherwise finishes the activity
            class FinishRunnable implements Runnable {

                @Override
                public void run() {
                    // A loaded interstitial is shown and AdCloseListener finishes the activity
                    // when the ad is closed. Otherwise the activity finishes at once, sliding out
                    // to the right.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.enter_from_left,
                                R.anim.exit_to_right);
                    }
                    interstitialAd.setAdListener(new AdCloseListener());
                }

                // Finishes the activity when the interstitial is closed
                class AdCloseListener extends com.google.android.gms.ads.AdListener {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Back to main
                        BreakFragment.this.getActivity().finish();
                        BreakFragment.this.getActivity().overridePendingTransition(R.anim.enter_from_left,
                                R.anim.exit_to_right);
                    }
                }

            }
        }
    }


    /**
     * API 21 and later use the overload with a Bundle and an utterance id; older versions use the
     * HashMap overload. QUEUE_FLUSH drops any speech still queued.
     */
    private void speak(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Looping keeps the exercise demo repeating for as long as the rest screen stays up.
            mediaPlayer.setLooping(true);
        }

    }

    /**
     * Hands control to the exercise screen for the same exercise index, after stopping this
     * screen's video and speech.
     */
    class SkipClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Hides the video, whose surface was placed above the window, before the fragments are
            // swapped.
            if (videoView != null)
                videoView.setVisibility(View.GONE);
            if (tts != null)
                try { tts.stop(); } catch (Exception ex) { }
            ExercisePlayFragment exercisePlayFragment = new ExercisePlayFragment();
            Bundle bundle20 = new Bundle();
            bundle20.putInt("id_SEND", workId);
            bundle20.putInt("name_send", day);
            bundle20.putInt("stt_send", currentIndex);
            // True only for the final exercise. For example, with 5 exercises, index 4 sends true
            // and index 3 sends false.
            bundle20.putBoolean("BOOLEANVAL_SEND", currentIndex == exercises.size() - 1);
            // Exercise must implement Parcelable, or this cast throws ClassCastException.
            bundle20.putParcelable("EXERCISE_SEND", (Parcelable) exercises.get(currentIndex));
            exercisePlayFragment.setArguments(bundle20);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,
                    R.anim.exit_to_left, R.anim.enter_from_left,
                    R.anim.exit_to_right);
            fragmentTransaction.replace(
                    R.id.fragment_container_showplan, exercisePlayFragment);


            // commitAllowingStateLoss does not throw if the activity has already saved its state,
            // but the transaction can then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();


        }

    }

    /**
     * Requests a native banner ad. The listener fills the view's native_banner_ad_container when
     * the ad loads, and only logs the other events.
     */
    public void loadNativeAd() {

        nativeAd = new NativeBannerAd(getActivity(), getString(R.string.fb_native_banner));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

                Log.e("PlusOneDummyView", "Native ad finished downloading all assets.");

            }

            @Override
            public void onError(Ad ad, AdError error) {

                Log.e("PlusOneDummyView", "Native ad failed to load: " + error.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for a different or released ad, or after the view is gone
                if (nativeAd == null || nativeAd != ad || getView() == null) {
                    // Skips a stale callback, one that arrives after nativeAd changed, or one that
                    // arrives when the fragment has no view to fill.
                    return;
                }
                // Inflate Native Ad into Container
                nativeAd.unregisterView();

                // The container is looked up in the fragment's current view, which the check above
                // guarantees is present.
                nativeAdContainer = (RelativeLayout) getView().findViewById(R.id.native_banner_ad_container);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Add the Ad view into the ad container.

                nativeAdUnit = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdContainer,
                        false);
                // The unit was inflated without being attached, so it is added here once for each
                // load callback.
                nativeAdContainer.addView(nativeAdUnit);

                // Create native UI using the ad metadata.
                // Add adChoices icon
                RelativeLayout adChoicesContainer = (RelativeLayout) nativeAdUnit.findViewById(R.id.ad_choices_container);
                // The AdChoices view goes at index 0, at the front of its container's children.
                AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);


                TextView nativeAdTitle = (TextView) nativeAdUnit.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = (TextView) nativeAdUnit.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = (TextView) nativeAdUnit.findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = (AdIconView) nativeAdUnit.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = (Button) nativeAdUnit.findViewById(R.id.native_ad_call_to_action);


                // Setting the Text
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when there is no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                // Only the title and the call-to-action button are registered as clickable; the
                // icon view is passed separately as the ad icon.
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(nativeAdUnit, nativeAdIconView, clickableViews);

                Log.d("PlusOneDummyView", "Native ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("PlusOneDummyView", "Native ad clicked!");

            }

            @Override
            public void onLoggingImpression(Ad ad) {

                Log.d("PlusOneDummyView", "Native ad impression logged!");
            }


        });

        // Loading is asynchronous; the result arrives through the listener set above.
        nativeAd.loadAd();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved
    }

    @Override
    public void onDestroyView() {

        if (videoView != null)
            videoView.stopPlayback();

        // The speech engine is released with the view.
        if (tts != null)
            try { tts.stop(); tts.shutdown(); } catch (Exception ex) { }

        // Playback and speech are stopped before the view is torn down, so neither continues after
        // the screen is gone.
        super.onDestroyView();
    }
}
