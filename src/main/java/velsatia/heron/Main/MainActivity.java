/*
 * Serves as the drawer-based home screen. On creation it applies the saved locale, copies old rows
 * once from databasework2 into databasework, builds the layout and starts loading two banners and
 * an interstitial. Home cards and drawer items go through showFragment, which swaps a numbered
 * fragment into R.id.maincontent on the back stack and then requests an ad. The Google
 * interstitial is shared by loadInterstitial, prepareInterstitial, showInterstitialAd and
 * onBackPressed. The Facebook interstitial gets a new show-on-load listener each time a screen
 * asks for it. onCreate must run first because it creates both ad objects.
 */
package velsatia.heron.Main;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import velsatia.heron.AdConfig;
import velsatia.heron.Doexer.Reminder.ReminderFragment;
import velsatia.heron.Main.screens.CategoryFragment;
import velsatia.heron.R;
import velsatia.heron.Summary.CalendarFragment;
import velsatia.heron.plan.PlanListFragment;
import velsatia.heron.workout.WorkoutsFragment;
import velsatia.heron.workout.session.TabsFragment;
import velsatia.heron.workoutlist.settings.SettingsFragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created and given its unit id in onCreate. loadInterstitial, prepareInterstitial and
     * onBackPressed reload it, and showInterstitialAd shows it only once it reports loaded.
     */
    private InterstitialAd interstitial;
    /**
     * Created at the end of onCreate, so it is null before then. Its listener is replaced on every
     * request and shows the ad as soon as it loads.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * The bundle passed to onCreate, kept as it is; null on a fresh start.
     */
    protected Bundle savedState;
    /**
     * Held by this activity alone, so it goes when the activity does. Each prepareInterstitial
     * call replaces it with a new instance.
     */
    public InterstitialAd sharedInterstitial;

    // Khai báo biến global
    private int adInterval = 30;
    private int adCounter = 0;

    /**
     * Runs once per install. The "dacopy" preference reads 0 until it is set to 1, which happens
     * only after all four tables are copied, the source tables are emptied and both databases are
     * closed. Later launches then skip the whole block.
     */
    private void migrateOldData() {
        SharedPreferences prefs = getSharedPreferences("mysharepre", MODE_PRIVATE);
        int dacopy = prefs.getInt("dacopy", 0);
        if (dacopy == 0) {
            // copy
            SQLiteDatabase db = this.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
            SQLiteDatabase db2 = this.openOrCreateDatabase("databasework2", Context.MODE_PRIVATE, null);
            // load summer
            Cursor cursor = db2.query("summer",new String[]{"id_time", "WorkId"},null,null,null,null,null);
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    String id_time = cursor.getString(0);
                    int workId = cursor.getInt(1);
                    ContentValues values = new ContentValues();
                    values.put("id_time", id_time);
                    values.put("WorkId", workId);
                    // insert appends each row to the destination; rows already there are kept, not
                    // replaced.
                    db.insert("summer", null, values);
                }
            }
            cursor.close();

            // load reminder
            cursor = db2.query("reminder",new String[]{"idReminder", "Time", "day1", "day2", "day3", "day4", "day5", "day6", "day7",
                    "isRepeatOn", "hour", "minute"},null,null,null,null,null);
            count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    // Reminder columns are copied one for one by position, 0 to 11, in the order
                    // of the query's column array. day1 to day7 are the same per-weekday columns
                    // the splash screen fills with 1.
                    ContentValues values = new ContentValues();
                    values.put("idReminder", cursor.getInt(0));
                    values.put("Time", cursor.getString(1));
                    values.put("day1", cursor.getInt(2));
                    values.put("day2", cursor.getInt(3));
                    values.put("day3", cursor.getInt(4));
                    values.put("day4", cursor.getInt(5));
                    values.put("day5", cursor.getInt(6));
                    values.put("day6", cursor.getInt(7));
                    values.put("day7", cursor.getInt(8));
                    values.put("isRepeatOn", cursor.getInt(9));
                    values.put("hour", cursor.getInt(10));
                    values.put("minute", cursor.getInt(11));
                    db.insert("reminder", null, values);
                }
            }
            cursor.close();

            // load plans
            cursor = db2.query("plans",new String[]{"WorkId", "Name", "Description", "Break"},null,null,null,null,null);
            count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    int workId = cursor.getInt(0);
                    // Only plans whose WorkId is above 999 are copied. A row with WorkId 1000
                    // moves over; one with 999 is skipped and is then lost when the source table
                    // is emptied below.
                    if (workId > 999) {
                        String name = cursor.getString(1);
                        String description = cursor.getString(2);
                        int breakTime = cursor.getInt(3);

                        ContentValues values = new ContentValues();
                        values.put("WorkId", workId);
                        values.put("Name", name);
                        values.put("Break", breakTime);
                        // Language is not read from the source; every copied plan gets 0.
                        values.put("Language", 0);
                        // A null Description is left out of the values, so the destination column
                        // gets its schema default instead of an explicit null.
                        if (description != null) {
                            values.put("Description", description);
                        }
                        db.insert("plans", null, values);
                    }
                }
            }
            cursor.close();

            // load plan_detail
            cursor = db2.query("plan_detail",new String[]{"WorkId", "ExIndex", "Time", "Break"},null,null,null,null,null);
            count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    int workId = cursor.getInt(0);
                    // Same filter as for plans: detail rows with WorkId 999 or less are not
                    // copied.
                    if (workId > 999) {
                        int exIndex = cursor.getInt(1);
                        int time = cursor.getInt(2);
                        int breakTime = cursor.getInt(3);

                        ContentValues values = new ContentValues();
                        values.put("WorkId", workId);
                        values.put("ExIndex", exIndex);
                        values.put("Time", time);
                        values.put("Break", breakTime);
                        db.insert("plan_detail", null, values);
                    }
                }
            }
            cursor.close();

            // clear tables in db2
            db2.delete("reminder",null,null);
            db2.delete("summer",null,null);
            db2.delete("plans",null,null);
            db2.delete("plan_detail",null,null);
            db2.close();
            db.close();

            // save dacopy=1
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("dacopy", 1);
            // commit writes the flag synchronously, so it is stored before the method returns.
            editor.commit();
        }
    }

    /**
     * Each card listener only maps its card to a showFragment index: exercise 2, your workouts 6,
     * sketching 3, workout 1, summary 7.
     */
    class ExerciseClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            showFragment(2);//show frag
        }
    }

    class YourWorkoutClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            showFragment(6);//show frag
        }
    }
    class SketchingClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            showFragment(3);//show frag
        }
    }

    class WorkoutClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            showFragment(1);//show frag
        }
    }

    /**
     * Looks up the five home cards by id and attaches their listeners. It needs the views inflated
     * from activity_main, so onCreate calls it only after setContentView.
     */
    private void setupCardClicks() {
        LinearLayout lnCardExercise = findViewById(R.id.rel_ex);
        LinearLayout lnCardSkert = findViewById(R.id.rel_skertching);
        LinearLayout lnCardWorkout = findViewById(R.id.rel_workout);
        LinearLayout lnCardYour = findViewById(R.id.rel_your);
        LinearLayout lnCardSummer = findViewById(R.id.rel_sum);
        lnCardExercise.setOnClickListener(new ExerciseClickListener());
        lnCardSkert.setOnClickListener(new SketchingClickListener());
        lnCardWorkout.setOnClickListener(new WorkoutClickListener());
        lnCardYour.setOnClickListener(new YourWorkoutClickListener());
        lnCardSummer.setOnClickListener(new SummaryClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Áp dụng ngôn ngữ đã lưu trước khi inflate layout
        LocaleHelper localeHelper = new LocaleHelper();
        localeHelper.applyLocale(this);

        savedState = savedInstanceState;

        // Migrate old data from databasework2 to databasework
        migrateOldData();

        // Every findViewById below depends on this layout, so this call must stay ahead of them.
        setContentView(R.layout.activity_main);
        final AdView adView = findViewById(R.id.av_banner_main);
        final AdView adView2 = findViewById(R.id.av_banner_main2);
        // Built with the application context and loaded at once, so an ad may already be ready
        // when prepareInterstitial or onBackPressed runs.
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        loadInterstitial();

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Each banner is made visible only in onAdLoaded. A banner whose load never succeeds keeps
        // the visibility set in the layout.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest2);
        adView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView2.setVisibility(View.VISIBLE);
            }
        });
        // layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer. syncState sets the
        // button's icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Drawer item taps are delivered to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);
        setupCardClicks();

        // Khởi tạo Facebook Interstitial
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter)); // Lấy ID từ strings.xml
    }

    /**
     * Starts a fresh Google interstitial request with a default AdRequest and shows nothing
     * itself. A listener set earlier by prepareInterstitial stays attached, so this load can still
     * end in the ad being shown.
     */
    public void loadInterstitial() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Gives sharedInterstitial a new instance that only receives its unit id. Then it reloads the
     * activity's main interstitial and sets a listener that shows it the moment it loads, so each
     * call ends in a full-screen ad once loading succeeds.
     */
    public void prepareInterstitial() {
        sharedInterstitial = new InterstitialAd(this);
        // AD
        sharedInterstitial.setAdUnitId(getString(R.string.interstitial_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }

    private void showInterstitialAd() {
        // When the ad is not ready, nothing happens and no retry is made.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Reminder calls prepareInterstitial and then showFragment(4), which may also load the
        // Facebook interstitial. Settings works the other way round: showFragment(5) calls
        // prepareInterstitial, and this branch adds the Facebook load. Language opens the same
        // settings screen without the Facebook ad, and about does nothing.
        if (id == R.id.nav_reminder) {
            prepareInterstitial();
            showFragment(4);//show frag
        } else if (id == R.id.nav_setting) {
            showFragment(5);//show frag
            if (AdConfig.adsEnabled) {
                try {
                    // Every callback except onAdLoaded is empty, so a failed load is dropped
                    // without notice. The catch likewise swallows any exception thrown while
                    // setting up or loading the ad.
                    facebookInterstitial.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            facebookInterstitial.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }
                    });
                    facebookInterstitial.loadAd();
                } catch (Exception e) {
                    // Bỏ qua lỗi quảng cáo
                }
            }
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            // The share text is td_share_text formatted with the app name and an empty second
            // argument. A blank line and the app's store web page, built from the package name,
            // follow it.
            String msg = getString(R.string.td_share_text, getString(R.string.app_name), "") +
                    "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            sendIntent.setType("text/plain");
            // ACTION_SEND with text/plain lets the system offer any app that accepts plain text.
            startActivity(sendIntent);
        } else if (id == R.id.nav_rating) {
            String app_package = getPackageName();
            try {
                // The market: scheme opens the installed store app. If no activity handles it, the
                // ActivityNotFoundException branch opens the same package's store web page in a
                // browser instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package)));
            }
        } else if (id == R.id.nav_about) {

        } else if (id == R.id.nav_language) {
            showFragment(5);//show frag
        } else if (id == R.id.home) {
            // Starts Main2Activity on top of this one without finishing it.
            Intent intent = new Intent(this, Main2Activity.class);
            startActivity(intent);
        }
        // Runs for every item, including ids that match no branch. Returning true marks the tapped
        // item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        FragmentManager mng = this.getSupportFragmentManager();
        int index = mng.getBackStackEntryCount();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first. Otherwise the top fragment is popped when the
        // back stack has entries, and the activity finishes when it has none. With exactly two
        // entries stacked, the interstitial is reloaded before the pop. If prepareInterstitial set
        // its show-on-load listener earlier, that reload ends in the ad being shown.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (index > 0) {
                if (index == 2) {
                    loadInterstitial();
                    mng = this.getSupportFragmentManager();
                }
                mng.popBackStack();
            } else {
                finish();
            }
        }
    }

    /**
     * Indices: 1 workouts, 2 category, 3 tabs, 4 reminder, 5 settings, 6 plan list, 7 calendar.
     * Any other index does nothing. Every case targets R.id.maincontent and adds the transaction
     * to the back stack, so back returns to the previous screen. Cases 1, 3, 5 and 7 then call
     * prepareInterstitial. Cases 2, 4 and 6 load the Facebook interstitial when AdConfig.adsEnabled
     * is set.
     */
    private void showFragment(int index) {

        Fragment fm;
        FragmentTransaction transaction;
        switch (index) {
            case 1:{
                fm = new WorkoutsFragment();
                transaction = this.getSupportFragmentManager().beginTransaction();
                // setCustomAnimations applies only to operations added after it, so it must stay
                // before replace. The last two animations play when this entry is popped.
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);//animation
                // replace removes whatever fragment is in R.id.maincontent. addToBackStack(null)
                // records an unnamed entry, which onBackPressed counts and pops.
                transaction.replace(R.id.maincontent, fm).addToBackStack(null);
                // commit only schedules the transaction, so the ad request below starts before the
                // new screen is attached.
                transaction.commit();//ac vao backstack
                prepareInterstitial();
            };break;
            case 2:{
                fm = new CategoryFragment();
                transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);//animation
                transaction.replace(R.id.maincontent, fm).addToBackStack(null);
                transaction.commit();//ac vao backstack
                // AdConfig.adsEnabled is read on each call, so a change takes effect for the next
                // screen opened. The listener is replaced each time and shows the ad as soon as it
                // loads.
                if (AdConfig.adsEnabled) {
                    try {
                        facebookInterstitial.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onError(Ad ad, AdError error) {
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                facebookInterstitial.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                            }
                        });
                        facebookInterstitial.loadAd();
                    } catch (Exception e) {
                        // Bỏ qua lỗi quảng cáo
                    }
                }
            };break;
            case 3:{
                fm = new TabsFragment();
                transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);//animation
                transaction.replace(R.id.maincontent, fm).addToBackStack(null);
                transaction.commit();//ac vao backstack
                prepareInterstitial();
            };break;
            case 4:{
                fm = new ReminderFragment();
                transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);//animation
                transaction.replace(R.id.maincontent, fm).addToBackStack(null);
                transaction.commit();//ac vao backstack
                if (AdConfig.adsEnabled) {
                    try {
                        facebookInterstitial.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onError(Ad ad, AdError error) {
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                facebookInterstitial.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                            }
                        });
                        facebookInterstitial.loadAd();
                    } catch (Exception e) {
                        // Bỏ qua lỗi quảng cáo
                    }
                }
            };break;
            case 5:{
                fm = new SettingsFragment();
                transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);//animation
                transaction.replace(R.id.maincontent, fm).addToBackStack(null);
                transaction.commit();//ac vao backstack
                prepareInterstitial();
            };break;
            case 6:{
                fm = new PlanListFragment();
                transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);//animation
                transaction.replace(R.id.maincontent, fm).addToBackStack(null);
                transaction.commit();//ac vao backstack
                if (AdConfig.adsEnabled) {
                    try {
                        facebookInterstitial.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onError(Ad ad, AdError error) {
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                facebookInterstitial.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                            }
                        });
                        facebookInterstitial.loadAd();
                    } catch (Exception e) {
                        // Bỏ qua lỗi quảng cáo
                    }
                }
            };break;
            case 7:{
                // Only case 7 calls setHasOptionsMenu(true), so CalendarFragment can add items to
                // the toolbar's options menu.
                fm = new CalendarFragment();
                ((CalendarFragment) fm).setHasOptionsMenu(true);
                transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);//animation
                transaction.replace(R.id.maincontent, fm).addToBackStack(null);
                transaction.commit();//ac vao backstack
                prepareInterstitial();
            };break;
            // Unknown indices return without starting a transaction, so the back stack stays as it
            // was.
            default:return;
        }
    }

    /**
     * Summary card handler, attached in setupCardClicks; it opens index 7.
     */
    class SummaryClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            showFragment(7);//show frag
        }
    }
}
