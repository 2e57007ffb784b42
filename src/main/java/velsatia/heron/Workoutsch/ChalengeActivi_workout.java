/*
 * Hosts the workout screens in one fragment container. On create it keeps the screen on when the
 * "isScreen" preference is "true", which is also the default. It loads a banner that is made
 * visible once an ad loads, and it starts a BreakFragment at exercise index 0 with the workout id
 * and day taken from the intent. Later screens replace each other in the same container. Back pops
 * the platform fragment manager's back stack when it has entries, and otherwise finishes with a
 * slide-out animation.
 */
package velsatia.heron.Workoutsch;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import velsatia.heron.R;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class ChalengeActivi_workout extends android.support.v7.app.AppCompatActivity {
    private AdView adView;
    @Override
    public void onBackPressed() {

        FragmentManager fm = getFragmentManager();
        // Checks the back stack of the platform fragment manager, getFragmentManager(), not the
        // support manager that the fragments here are committed with.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
            // pop animation
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chalenge);

        // Keep the screen on if enabled in settings
        SharedPreferences prefShared = getSharedPreferences("mysharepre", MODE_PRIVATE);
        // Any value other than the exact string "true" leaves the screen-on flag unset.
        String values = prefShared.getString("isScreen", "true");
        if (values.equals("true"))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Start banner ad
        adView = (AdView) findViewById(R.id.av_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new BannerAdListener());

        // Start break fragment
        BreakFragment breakFragment = new BreakFragment();
        Bundle bundle20 = new Bundle();
        // Without intent extras, the workout id defaults to 10001 and the day to 1.
        bundle20.putInt("id_SEND", getIntent().getIntExtra("id_SEND", 10001));
        bundle20.putInt("name_send", getIntent().getIntExtra("name_send", 1));
        // Index 0 makes BreakFragment use the get-ready message and mark no exercise as done.
        bundle20.putInt("stt_send", 0);
        bundle20.putInt("totaltime_send", 0);
        breakFragment.setArguments(bundle20);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.fragment_container_showplan, breakFragment);

        fragmentTransaction.commitAllowingStateLoss();
    }

    // Shows the banner once an ad has loaded
    class BannerAdListener extends com.google.android.gms.ads.AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Only a successful load makes the banner visible.
            adView.setVisibility(View.VISIBLE);
        }
    }
}
