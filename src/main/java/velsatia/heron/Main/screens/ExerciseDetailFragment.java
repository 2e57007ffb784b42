/*
 * Detail screen for the exercise passed in its arguments: it shows the name and description, a
 * Facebook banner ad, and a looping demonstration. The demonstration is a GIF in a WebView or a
 * raw video in a VideoView, depending on the exercise id. Video playback follows the lifecycle: it
 * starts 700 ms after setup or resume, is hidden on pause and is stopped when the view is
 * destroyed. A share menu item captures the linV layout through ScreenshotSharer.
 */
package velsatia.heron.Main.screens;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.ScreenshotSharer;
import velsatia.heron.R;

public class ExerciseDetailFragment extends Fragment {

    private TextView nameView;
    private TextView descriptionView;
    private ExerciseItem exercise;
    private VideoView videoView;
    private WebView gifView;
    private com.facebook.ads.AdView adView;

    /**
     * Turns looping on as soon as the player is prepared, so the clip repeats without being
     * restarted from code.
     */
    class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);
        }
    }
    private void setupViews(View v){
        nameView = (TextView) v.findViewById(R.id.tv_name);
        descriptionView = (TextView) v.findViewById(R.id.tv_des);
        descriptionView.setText(exercise.getDescription());
        RelativeLayout adContainer = (RelativeLayout) v.findViewById(R.id.adViewContainer);
        // The ad view is built in code and placed into adViewContainer at the fixed 50 dp banner
        // height.
        adView = new com.facebook.ads.AdView(getActivity(), getString(R.string.fb_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
        nameView.setText(exercise.getName());
        // ids above 999 are shown as GIF assets, the others as raw videos
        if (exercise.getId()>999){
            showGif(v);
        } else {
            showVideo(v);
        }
    }
    /**
     * Both views share the layout, so the unused VideoView is removed with GONE and the GIF is
     * loaded from asset im/g<imageName>.gif.
     */
    private void showGif(View v){
        videoView = (VideoView) v.findViewById(R.id.img_Gif);
        gifView = (WebView) v.findViewById(R.id.web_Gif);
        videoView.setVisibility(View.GONE);
        String imgLink = "file:///android_asset/im/g"+exercise.getImageName()+".gif";
        WebSettings webSettings = gifView.getSettings();
        gifView.setBackgroundColor(Color.WHITE);
        // Wide viewport together with overview mode scales the GIF page to fit the WebView width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        gifView.loadUrl(imgLink);
    }

    private void showVideo(View v){
        videoView = (VideoView) v.findViewById(R.id.img_Gif);
        gifView = (WebView) v.findViewById(R.id.web_Gif);
        gifView.setVisibility(View.GONE);
        // VideoView is a SurfaceView, so this draws its surface above the window instead of behind
        // it.
        videoView.setZOrderOnTop(true);
        // The clip is the raw resource g<imageName> in this app's package, built with the same g
        // prefix as the GIF path.
        videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/g"  + exercise.getImageName()));
        videoView.setOnPreparedListener(new LoopingPreparedListener());
        // onTick is left empty, so only onFinish acts: 700 ms later playback starts and the view
        // is shown.
        CountDownTimer countDownTimer = new CountDownTimer(700,700) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragviewex,container,false);
        // Requires the BUNDLE_SEND parcelable set by ExerciseAdapter, because setupViews reads
        // exercise right away.
        exercise = getArguments().getParcelable("BUNDLE_SEND");
        setupViews(v);
        return v;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    private int permissionResult;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_share) {
            // linV is the layout that is captured and shared below.
            LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.linV);
            // Both requests use code 1, and the share below runs without waiting for either answer.
            permissionResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
            permissionResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1);
            }

            ScreenshotSharer sharer = new ScreenshotSharer();
            sharer.share(getActivity(),linearLayout);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        if (videoView != null){
            // Both showGif and showVideo set videoView, so it is only null if setupViews never
            // ran.
            videoView.stopPlayback();
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only video exercises (id 999 or lower, the opposite of the GIF test in setupViews) are
        // restarted; onPause hid the view, and the same 700 ms delayed start brings it back.
        if (exercise.getId()<=999){
            if (videoView != null && !videoView.isPlaying()) {
                videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/g" + exercise.getImageName()));
                CountDownTimer countDownTimer = new CountDownTimer(700, 700) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        videoView.start();
                        videoView.setVisibility(View.VISIBLE);
                    }
                };
                countDownTimer.start();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null){
            // Hiding the surface while paused pairs with onResume, which shows it again after its
            // delayed start.
            videoView.setVisibility(View.GONE);
        }
    }
}
