/*
 * Shows one exercise in a dialog: its name, its description and either a looping video or a GIF,
 * plus a banner ad. `onCreateView` first reads the `ExerciseItem` that `ExerciseAdapter` put under
 * "BUNDLE_SEND", then builds the views from it. That order is needed because `initViews` reads
 * `exercise` throughout. Playback is stopped when the view is destroyed.
 */
package velsatia.heron.exercise;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.R;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class ExerciseDetailFragment extends android.support.v4.app.DialogFragment {

    private VideoView videoView;
    private ImageView gifImage;
    private TextView nameView;
    private TextView descriptionView;
    private ExerciseItem exercise;
    private AdView adView;
    private ImageView videoGuideView;

    /**
     * Finds the views, starts the ad request and fills the text from `exercise`, which must
     * already be set. It then picks the media kind by id.
     */
    private void initViews(View rootView) {

        videoGuideView = (ImageView) rootView.findViewById(R.id.videoGuide);

        // ads
        adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        videoGuideView.setOnClickListener(new GuideClickListener());

        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_des);

        videoView = (VideoView) rootView.findViewById(R.id.video_View);
        gifImage = (ImageView) rootView.findViewById(R.id.img_Gif);

        descriptionView.setText(exercise.getDescription());
        nameView.setText(exercise.getName());
        // exercises with an id above 999 show a GIF, the rest a bundled video
        if (exercise.getId() > 999) {
            videoView.setVisibility(View.GONE);
            // GIFs come from assets with a "g" prefix, e.g. image "push" loads `im/gpush.gif`.
            Glide.with(getActivity()).load("file:///android_asset/im/g" + exercise.getImageName() + ".gif").into(gifImage);
        } else {
            playVideo();
        }
    }

    /**
     * Loops the video once it is prepared.
     */
    class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);
        }
    }

    /**
     * Plays the exercise video from the raw resources and hides the GIF.
     */
    private void playVideo() {
        // Draws the video surface above the dialog window so it is not hidden behind other
        // content.
        videoView.setZOrderOnTop(true);
        // Uses the same "g" prefix in raw resources, e.g. image "push" plays `raw/gpush`.
        String uri = "android.resource://" + getActivity().getPackageName() + "/raw/g" + exercise.getImageName();
        videoView.setVideoURI(Uri.parse(uri));
        // Looping is set in the prepared callback because the `MediaPlayer` only exists once the
        // video is prepared.
        videoView.setOnPreparedListener(new LoopingPreparedListener());
        videoView.start();
        videoView.setVisibility(View.VISIBLE);
        gifImage.setVisibility(View.GONE);
    }

    /**
     * Closes the dialog.
     */
    class GuideClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Attached to the video guide image, so tapping it closes the detail dialog.
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_view_ex, container);
        exercise = getArguments().getParcelable("BUNDLE_SEND");
        // init View
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release resources when close
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

}
