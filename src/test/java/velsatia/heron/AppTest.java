/*
 * Base class for the Robolectric tests. Before each test it clears a static FileProvider cache and
 * creates Splash once, so the asset databases exist. It then offers helpers to start MainActivity,
 * advance the paused main looper, tap views, pick drawer and popup items, and run counting queries
 * on databasework. tap, pick and choose each end by idling 20 ms, so posted work and layout finish
 * before a test looks at the screen.
 */
package velsatia.heron;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import velsatia.heron.Main.MainActivity;
import velsatia.heron.Main.Splash;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a fresh install whose databases Splash has copied from the assets, and
 * small steps a user takes (tap, wait).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Context context;

    @Before
    public void install() throws ReflectiveOperationException {
        // Robolectric gives each test a fresh application, so files and preferences from earlier
        // tests are gone.
        context = RuntimeEnvironment.getApplication();
        // FileProvider keeps the first test's files directory in a static cache; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Splash copies databasework and databasework2 on its first create.
        Robolectric.buildActivity(Splash.class).create().destroy();
    }

    protected MainActivity startMain() {
        // setup runs create, start, resume and makes the window visible, so views are attached
        // before the test touches them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs what is due, and a frame's layout. */
    protected static void idle() {
        // idleFor moves the looper clock forward and runs every task that comes due inside that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    protected static void wait(int seconds) {
        // Delayed tasks run in order as the clock passes them, so a timer that ticks each second
        // fires once per second waited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void tap(View view) {
        // performClick calls the click listener synchronously; idle then runs whatever that
        // listener posted.
        view.performClick();
        idle();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Picks a drawer item, as a tap on it would. */
    protected static void pick(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the activity's listener directly, skipping the drawer's animation and touch
        // handling.
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        idle();
    }

    /** Taps the item of the showing popup menu, as a user would. */
    protected static void choose(int itemId) {
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Clicks every item with a matching id rather than stopping at the first; if no item
        // matches, nothing happens and no error is raised.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
            }
        }
        idle();
    }

    private static ListView listIn(View view) {
        // A depth-first search that returns the first ListView found, or null when there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            ListView list = listIn(group.getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    protected static Fragment shown(FragmentActivity activity, int containerId) {
        // Returns the fragment now attached to that container, or null if none is.
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    protected SQLiteDatabase db() {
        // Opens a new handle on each call, on the same file the app uses.
        return context.openOrCreateDatabase("databasework", Context.MODE_PRIVATE, null);
    }

    protected int count(String sql, Object... args) {
        // rawQuery binds only strings, so each argument is turned into one; for example, 10001
        // becomes "10001".
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        try (Cursor cursor = db().rawQuery(sql, strings)) {
            // Returns the first column of the first row, so the query must yield at least one row;
            // a query such as SELECT day_done returns the stored value rather than a count.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
