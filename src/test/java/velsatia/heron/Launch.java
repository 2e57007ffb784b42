/*
 * A runnable entry point rather than a check: it asserts nothing and prints to standard output.
 * start resolves any intent's component class by name, so it follows whichever activity the
 * launcher or Splash asks for, and print walks the view tree depth first.
 */
package velsatia.heron;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric plays the host. It resolves the launcher intent, starts
 * that activity, lets its splash delay pass and starts the activity it asks for, then prints the
 * visible texts of that first screen. On a first run Splash asks for the reminder time; this
 * answers it with the picker's default time, as a user pressing OK would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher activity; it is null if the package
        // declares none.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launcher);
        // Four seconds of looper time pass the splash delay, so the picker or the next launch is
        // already pending.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker shows only on a first run, so on later runs this step is skipped.
        if (dialog instanceof TimePickerDialog && dialog.isShowing()) {
            ((TimePickerDialog) dialog).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        // If Splash started nothing, getNextStartedActivity returns null and start throws.
        Activity first = start(shadowOf(splash).getNextStartedActivity());
        System.out.println("First screen: " + first.getClass().getSimpleName());
        print(first.getWindow().getDecorView());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void print(View view) {
        // isShown also checks ancestors, so a hidden view drops its whole subtree from the output.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and each printed text is indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
