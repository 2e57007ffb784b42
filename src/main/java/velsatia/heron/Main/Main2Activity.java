/*
 * Shows a menu screen with three entries: one opens a language picker, and two open other screens,
 * showing an interstitial ad first when one is ready. Choosing a language saves it to preferences,
 * switches the resource locale and restarts the app through Splash. The nextScreen field carries
 * the chosen destination from a click handler to the ad's close callback, which starts that screen
 * and loads the next interstitial. A banner ad is requested once on creation.
 */
package velsatia.heron.Main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import velsatia.heron.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class Main2Activity extends AppCompatActivity {
    /**
     * Destination code: 1 means instruction, 2 means MainActivity. Click handlers set it before
     * showing the ad, and onAdClosed reads it. Any other value starts nothing.
     */
    int nextScreen;
    private InterstitialAd interstitialAd;
    private AdView adView;

    private void showLanguageDialog() {
        // Parallel arrays indexed by radio button position, so the buttons in dialog_language must
        // follow this order. The handler indexes both arrays directly, so a fifth button would be
        // outside their range.
        final String[] LANGS = {"en", "es", "pt", "de"};
        final String[] languageList = {"English", "Spanish", "Portugu\u00e9s", "Deutsch"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(Main2Activity.this);
        View convertView = inflater.inflate(R.layout.dialog_language, null);
        alertDialog.setView(convertView);
        final RadioGroup rg = (RadioGroup) convertView.findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(group.getCheckedRadioButtonId());
                // The position among the group's children is used, not the view id. For example,
                // the third button gives idx 2, so the code stores MY_LANGUAGE 3 and applies "pt".
                int idx = group.indexOfChild(radioButton);
                SharedPreferences pref = getSharedPreferences("mysharepre", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("MY_LANGUAGE", idx + 1);
                editor.putString("LLLL", languageList[idx]);
                // commit writes synchronously, so the choice is saved before this activity is
                // replaced.
                editor.commit();


                String lang = LANGS[idx];
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                android.content.res.Configuration conf = res.getConfiguration();
                // Uses setLocale on API 17 and above. Older versions need the public locale field
                // assigned directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(new Locale(lang.toLowerCase()));
                } else {
                    conf.locale = new Locale(lang);
                }
                // Only resources loaded after this call use the new locale. Views already inflated
                // keep their text, so the app restarts through Splash and this screen finishes.
                res.updateConfiguration(conf, dm);
                startActivity(new Intent(Main2Activity.this, Splash.class));
                finish();
            }
        });
        // The button has no listener, so it only dismisses the dialog.
        alertDialog.setPositiveButton(getString(R.string.cancel), null);

        AlertDialog finalDialog = alertDialog.create();

        finalDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        interstitialAd = new InterstitialAd(this);
        adView = (AdView) findViewById(R.id.adView);
        //banner ad
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                if (Main2Activity.this.nextScreen == 1) {
                    Main2Activity.this.startActivity(new Intent(Main2Activity.this, instruction.class));
                }
                if (Main2Activity.this.nextScreen == 2) {
                    Main2Activity.this.startActivity(new Intent(Main2Activity.this, MainActivity.class));
                }
                // An interstitial can be shown only once, so a new one is requested after each
                // close.
                AdRequest request = new AdRequest.Builder().build();
                Main2Activity.this.interstitialAd.loadAd(request);
            }

        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        LinearLayout about = (LinearLayout) findViewById(R.id.nav_about);
        about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main2Activity.this.nextScreen = 1;
                // If no ad is ready, the code navigates at once and finishes this screen. The ad
                // path leaves this screen open.
                if (Main2Activity.this.interstitialAd.isLoaded()) {
                    Main2Activity.this.interstitialAd.show();
                } else {
                    startActivity(new Intent(Main2Activity.this, instruction.class));
                    finish();
                }
            }
        });


        LinearLayout language = (LinearLayout) findViewById(R.id.nav_language);
        language.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any exception while building the dialog is swallowed, so the tap then does
                // nothing.
                try {
                    showLanguageDialog();
                } catch (Exception e) {
                }
            }
        });


        LinearLayout myexer = (LinearLayout) findViewById(R.id.myexer);
        myexer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Main2Activity.this.nextScreen = 2;
                // Same ad-or-direct pattern as the about entry, but this screen stays on the back
                // stack on both paths.
                if (Main2Activity.this.interstitialAd.isLoaded()) {
                    Main2Activity.this.interstitialAd.show();
                } else {
                    startActivity(new Intent(Main2Activity.this, MainActivity.class));
                }

            }
        });
    }


}
