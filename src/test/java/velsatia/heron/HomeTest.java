/*
 * Checks that the home screen's tiles start MainActivity and the instruction page, and that the
 * instruction page loads a bundled HTML asset and then leads to MainActivity. It also checks the
 * language dialog: the choice is stored, the locale switches, the app restarts through Splash, and
 * exercise names then appear in the chosen language. The last test walks every stored language
 * code through LocaleHelper and sets the locale back to English.
 */
package velsatia.heron;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import velsatia.heron.Main.LocaleHelper;
import velsatia.heron.Main.Main2Activity;
import velsatia.heron.Main.MainActivity;
import velsatia.heron.Main.Splash;
import velsatia.heron.Main.instruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 to 4: the home tiles, the instruction page and the language choice.
 */
public class HomeTest extends AppTest {

    private Main2Activity home() {
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    private String next(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // launches.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeTilesOpenInstructionsAndMyExercises() {
        Main2Activity home = home();
        tap(home, R.id.myexer);
        assertEquals(MainActivity.class.getName(), next(home));
        tap(home, R.id.nav_about);
        assertEquals(instruction.class.getName(), next(home));
        // Only the about tile is expected to finish the home activity as it leaves.
        assertTrue(home.isFinishing());
    }

    @Test
    public void instructionsShowTheBundledPageAndOpenMyExercises() {
        instruction page = Robolectric.buildActivity(instruction.class).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // The page must come from the app's assets under c/abc.htm, not from the network.
        assertEquals("file:///android_asset/c/abc.htm", shadowOf(webView).getLastLoadedUrl());
        tap(page, R.id.close);
        assertEquals(MainActivity.class.getName(), next(page));
    }

    @Test
    public void choosingALanguageStoresItRestartsAndListsItsRows() {
        Main2Activity home = home();
        tap(home, R.id.nav_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.rg);
        assertEquals(4, group.getChildCount());
        // Checking the second radio button fires the group's listener as a tap would; that choice
        // must store code 2 and the name Spanish.
        group.check(group.getChildAt(1).getId());

        SharedPreferences prefs = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        assertEquals(2, prefs.getInt("MY_LANGUAGE", 0));
        assertEquals("Spanish", prefs.getString("LLLL", ""));
        // The locale change must reach the application context's configuration, not only the
        // activity's.
        assertEquals("es", context.getResources().getConfiguration().locale.getLanguage());
        assertEquals(Splash.class.getName(), next(home));
        assertTrue(home.isFinishing());

        MainActivity main = startMain();
        tap(main, R.id.rel_ex);
        RecyclerView categories = main.findViewById(R.id.listView);
        tap(categories.getChildAt(0));
        RecyclerView exercises = main.findViewById(R.id.recyclerDisPlayExercise);
        TextView first = exercises.getChildAt(0).findViewById(R.id.tv_nameExercise);
        // After the switch, the first chest exercise's name must come out in Spanish.
        assertEquals("Flexión", first.getText().toString());
    }

    @Test
    public void localeHelperMapsTheStoredCodes() {
        SharedPreferences prefs = context.getSharedPreferences("mysharepre", Context.MODE_PRIVATE);
        // With nothing stored, getLanguage returns "1".
        assertEquals("1", LocaleHelper.getLanguage(context));
        // Codes 0 and 1 map to en, 2 to es, 3 to pt and 4 to de, while 5 falls back to en.
        String[] expected = {"en", "en", "es", "pt", "de", "en"};
        for (int code = 0; code <= 5; code++) {
            // commit writes synchronously, so applyLocale reads the new code at once.
            prefs.edit().putInt("MY_LANGUAGE", code).commit();
            new LocaleHelper().applyLocale(context);
            assertEquals(expected[code], context.getResources().getConfiguration().locale.getLanguage());
        }
        // The loop left code 5 stored, and getLanguage returns it as a string.
        assertEquals("5", LocaleHelper.getLanguage(context));
        // Puts back the English locale this test changed on the application's configuration.
        context.getResources().getConfiguration().setLocale(Locale.ENGLISH);
    }
}
