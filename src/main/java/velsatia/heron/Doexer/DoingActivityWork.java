/*
 * Hosts a workout session: it applies the saved locale, shows a banner ad once loaded, optionally
 * keeps the screen on, and puts the first break fragment into R.id.Doingcontent. Workout ids 100
 * and 101 get GifBreakFragment, all others BreakFragment, each starting at position 0. Leaving
 * through the back button or the finish menu item first asks for confirmation in a dialog.
 */
package velsatia.heron.Doexer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DoingActivityWork extends AppCompatActivity {

    /**
     * Positive action of the back-button dialog: it closes the activity with the slide animation,
     * the same as FinishButtonListener.
     */
    class BackFinishListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    class FinishButtonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    private void showFinishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.finish));
        builder.setMessage(getString(R.string.alert_finish_workout));
        builder.setPositiveButton(getString(R.string.finish), new FinishButtonListener());
        builder.setNeutralButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    /**
     * Does not call super, so back never leaves directly; only the dialog's finish button closes
     * the activity, and cancel just dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.finish));
        builder.setMessage(getString(R.string.alert_finish_workout));
        builder.setPositiveButton(getString(R.string.finish), new BackFinishListener());
        builder.setNeutralButton(getString(R.string.cancel), null);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout uses the chosen language.
        new LocaleHelper().applyLocale(this);
        setContentView(R.layout.activity_doing);

        AdView adView = (AdView) findViewById(R.id.av_banner_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible only after an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        SharedPreferences shared = getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // The flag is stored as a string; a missing "isScreen" counts as "true" and keeps the
        // screen on.
        if (shared.getString("isScreen", "true").equals("true")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // stop sleep mode
        }

        int masterID = getIntent().getIntExtra("id_SEND", 0);
        Fragment break_Fragment;

        // The intent's "id_SEND" is the workout id and is passed on under the same key, while
        // "BUNDLE_SEND" is the starting position, always 0 here.
        if (masterID == 100 || masterID == 101) {
            break_Fragment = new GifBreakFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id_SEND", getIntent().getIntExtra("id_SEND", 0));
            bundle.putInt("BUNDLE_SEND", 0);
            break_Fragment.setArguments(bundle);
        } else {
            break_Fragment = new BreakFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id_SEND", getIntent().getIntExtra("id_SEND", 0));
            bundle.putInt("BUNDLE_SEND", 0);
            break_Fragment.setArguments(bundle);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.Doingcontent, break_Fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.doing_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The finish item asks for the same confirmation as the back button.
        if (item.getItemId() == R.id.finish) {
            showFinishDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
