/*
 * Settings screen that reads and writes the mysharepre preferences and the local databasework
 * database. onCreateView opens the database, binds the views and starts a banner ad load, attaches
 * click listeners, and then sets the two switches from saved values. Each switch writes its new
 * state back as soon as it changes. Tapping a row opens the reminder screen, a confirm dialog that
 * wipes saved data and recreates the activity, or a language dialog. The language dialog saves the
 * choice, changes the resource locale and restarts through Splash, and the language name shown
 * here comes from the preference it writes.
 */
package velsatia.heron.workoutlist.settings;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import velsatia.heron.Doexer.Reminder.ReminderFragment;
import velsatia.heron.Main.Splash;
import velsatia.heron.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends Fragment {

    private LinearLayout languageLayout;
    private LinearLayout resetDataLayout;
    private LinearLayout reminderLayout;
    private LinearLayout contactLayout;
    private LinearLayout shareAppLayout;
    private LinearLayout rateLayout;

    private SwitchCompat soundSwitch;
    private SwitchCompat screenSwitch;

    /**
     * Hold the values read in initSwitches. Later switch changes go straight to preferences and do
     * not update these fields.
     */
    private boolean soundOn, screenOn;

    private AdView adView;

    private SQLiteDatabase database;

    @Override    // gồm xml  cho lớp java
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View settingFragment = inflater.inflate(R.layout.fragment_setting, container, false);
        getActivity().setTitle(getString(R.string.setting));
        // Reopened on every onCreateView and closed in onDestroyView. resetAppData closes it too,
        // and the recreate after a reset builds a fresh fragment that opens it again.
        database = getActivity().openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
        bindViews(settingFragment);
        setClickListeners();
        initSwitches();
        return settingFragment;
    }
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Puts the activity title back to the app name, replacing the settings title set in
        // onCreateView.
        getActivity().setTitle(getString(R.string.app_name));
        database.close();
    }
    // gồm lớp java cho xml
    private void bindViews(View view) {// xử lý gồm lớp java cho xml
        adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        languageLayout = (LinearLayout) view.findViewById(R.id.linearLanguage);
        resetDataLayout = (LinearLayout) view.findViewById(R.id.txtResetData);
        reminderLayout = (LinearLayout) view.findViewById(R.id.txtReminder);
        contactLayout = (LinearLayout) view.findViewById(R.id.txtContactUs);
        shareAppLayout = (LinearLayout) view.findViewById(R.id.txtShareApp);
        rateLayout = (LinearLayout) view.findViewById(R.id.txtRatingApp);
        soundSwitch = (SwitchCompat) view.findViewById(R.id.swichcompatSound);
        screenSwitch = (SwitchCompat) view.findViewById(R.id.swichCompatScreenOn);
        TextView txtNameLanguage=(TextView)view.findViewById(R.id.txt_nameLanguage);
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // LLLL holds the display name saved by the language dialog. English is shown when nothing
        // is saved, for example right after a reset clears the preferences.
        txtNameLanguage.setText(sharedPreferences.getString("LLLL","English"));
    }
    // gồm xử lsy  lớp java
    private void setClickListeners() {
        reminderLayout.setOnClickListener(new ReminderClickListener());
        resetDataLayout.setOnClickListener(new ResetClickListener());
        languageLayout.setOnClickListener(new LanguageClickListener());
    }
    /**
     * Wipes saved state in one pass: every preference key, including the language, sound and
     * screen settings; all reminder and summer rows; day_done set to 1 on every day30 row; and the
     * plans with ids above 1000 together with their details.
     */
    private void resetAppData() {
        // Reset SharedPreferences
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        // Clear all reminders
        database.delete("reminder", null, null);
        // Reset summer table
        database.delete("summer",null,null);
        // Reset progress days 30 table
        ContentValues dataWorkout = new ContentValues();
        dataWorkout.put("day_done", 1);
        database.update("day30", dataWorkout, null, null);
        // Clear all custom workouts
        List <Integer> commands = new ArrayList<Integer>();
        // Only WorkId values above 1000 are collected. A plan with id 1001 is removed, while 1000
        // and below stay along with their plan_detail rows. Deletion starts only after this cursor
        // is closed.
        Cursor cursor = database.query("plans", new String[]{"WorkId"}, null, null, null, null, null);
        commands.clear();
        while (cursor.moveToNext()) {
            int index = cursor.getInt(0);
            if (index>1000)
                commands.add(index);
        }
        cursor.close();
        for (int i=0; i<commands.size(); i++)   {
        // Each collected id clears its plans row and every plan_detail row with that WorkId.
        database.delete("plans", "WorkId LIKE ?", new String[]{commands.get(i) + ""});
        database.delete("plan_detail", "WorkId LIKE ?", new String[]{commands.get(i) + ""});}
        // Close database
        database.close();
    }
    private void initSwitches() {
        final SharedPreferences preferences = getActivity().getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // Sound is stored as an int: 1 means on and 0 means off, and a missing key defaults to on.
        // Any stored value other than 1 shows the switch as off.
        int soundOnOff = preferences.getInt("issoundon", 1);
        soundOn = (soundOnOff == 1)? true:false;
        soundSwitch.setChecked(soundOn);
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editorc = preferences.edit();
                editorc.putInt("issoundon", (b?1:0));
                editorc.commit();
            }
        });
        // The screen setting is stored as the text true or false, written from the boolean by
        // string concatenation. A missing key counts as true.
        String screenOnOff = preferences.getString("isScreen", "true");
        screenOn = (screenOnOff.equals("true"))? true: false;
        screenSwitch.setChecked(screenOn);
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editorc = preferences.edit();
                editorc.putString("isScreen", "" + b);
                editorc.commit();
            }
        });
    }

    class ReminderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ReminderFragment reminderFragment = new ReminderFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // enter and exit the fragment
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // Replace the fragment on container
            fragmentTransaction.replace(R.id.maincontent, reminderFragment).addToBackStack((String) null);
            // Commit changes
            fragmentTransaction.commit();
        }
    }
    class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.td_reset_current_level)
                    .setMessage(R.string.reset_app_tip)
                    .setPositiveButton(android.R.string.yes, new ResetConfirmListener())
                    .setNegativeButton(android.R.string.no, new ResetCancelListener())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

        /**
         * Does nothing, so only the Yes button changes any data.
         */
        class ResetCancelListener implements android.content.DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }

        class ResetConfirmListener implements android.content.DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetAppData();
                getActivity().recreate();
            }
        }
    }
    class LanguageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any exception while building or showing the dialog is swallowed, and the screen
            // stays as it was.
            try {
                showLanguageDialog();
            } catch (Exception ex) {
                return;
            }
        }

        private void showLanguageDialog() {
            Context context = getActivity();
            // Three lookups share the radio index: languages gives the locale code, languages1
            // gives the name shown in settings, and index plus one gives the MY_LANGUAGE number.
            // The dialog's radio buttons must follow this order, and more than four would run past
            // the arrays.
            final String languages[] = {"en", "es", "pt", "de"};
            final String languages1[] = {"English", "Spanish", "Portugu\u00e9s", "Deutsch"};
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_language, null);
            dialog.setView(view);
            RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg);
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View radiobutton = group.findViewById(group.getCheckedRadioButtonId());
                    // indexOfChild gives the button's place in the group. For example, the third
                    // button is index 2, which saves MY_LANGUAGE 3, stores the third display name
                    // and loads locale pt.
                    int radiobuttonid = group.indexOfChild(radiobutton);
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("MY_LANGUAGE", radiobuttonid + 1);
                    editor.putString("LLLL", languages1[radiobuttonid]);
                    editor.commit();
                    String languageToLoad = languages[radiobuttonid];
                    Resources standardResources = getActivity().getResources();
                    DisplayMetrics metrics = standardResources.getDisplayMetrics();
                    Configuration configuration = standardResources.getConfiguration();
                    // From API 17 on, the setLocale setter is used; older versions assign the
                    // public locale field directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        configuration.setLocale(new Locale(languageToLoad.toLowerCase()));
                    } else {
                        configuration.locale = new Locale(languageToLoad);
                    }
                    // Updates the activity's resources in place. A new Splash activity is then
                    // started and this one finished, so the current screen does not stay up with
                    // its old text.
                    standardResources.updateConfiguration(configuration, metrics);
                    startActivity( new Intent(getActivity(),Splash.class));
                    getActivity().finish();
                }
            });

            // The only button is the cancel label with no listener, which just closes the dialog.
            // Picking a radio button applies the choice at once.
            dialog.setPositiveButton(context.getString(R.string.cancel), null);
            dialog.create().show();
        }



    }
}
