/*
 * Drives day 1 of the challenge with id 10001 through its break and exercise fragments by skipping
 * and waiting. It checks the list row icons, the countdown across a pause, and the rows written to
 * day30 and summer. A second test starts with saved progress past day 1 and checks that the
 * progress is kept, and a third checks that the back key asks for confirmation.
 */
package velsatia.heron;

import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import velsatia.heron.Doexer.Reminder.ReminderFragment;
import velsatia.heron.Summary.CalendarFragment;
import velsatia.heron.Workoutsch.BreakFragment;
import velsatia.heron.Workoutsch.ChalengeActivi_workout;
import velsatia.heron.Workoutsch.EndFragment;
import velsatia.heron.Workoutsch.ExercisePlayFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: a 30-day challenge day runs its list of exercises, saves the day's progress and offers
 * reminder and calendar; back asks before quitting.
 */
public class ChallengeTest extends AppTest {

    private ChalengeActivi_workout day(int day) {
        // The challenge id goes under id_SEND and the day number under name_send; idle then runs
        // the work posted during start-up.
        Intent intent = new Intent(context, ChalengeActivi_workout.class)
                .putExtra("id_SEND", 10001).putExtra("name_send", day);
        ChalengeActivi_workout activity = Robolectric.buildActivity(ChalengeActivi_workout.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void skip(ChalengeActivi_workout activity) {
        // Picks the skip button of whichever fragment is showing, so one call always advances a
        // single step.
        tap(activity.findViewById(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_showplan)
                instanceof BreakFragment ? R.id.textButtonSkip : R.id.txtSkipinDoing));
    }

    @Test
    public void dayRunsItsExercisesAndSavesProgress() {
        ChalengeActivi_workout activity = day(1);
        assertTrue(shown(activity, R.id.fragment_container_showplan) instanceof BreakFragment);
        ListView list = activity.findViewById(R.id.listView30);
        // Day 1 lists three exercises: a timed row shows seconds with an "s", and a counted row
        // shows the bare number.
        assertEquals(3, list.getAdapter().getCount());
        View plank = list.getAdapter().getView(1, null, list);
        assertEquals("Plank", text(plank, R.id.nameExercise));
        assertEquals("30s", text(plank, R.id.repExercise));
        assertEquals("3", text(list.getAdapter().getView(0, null, list), R.id.repExercise));

        // Keeps the rest screen's voice engine so the test can check that skipping shuts it down.
        TextToSpeech restVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        skip(activity);
        assertTrue(shadowOf(restVoice).isShutdown());
        TextToSpeech playVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        skip(activity);
        assertTrue(shadowOf(playVoice).isShutdown());
        // The list is looked up again because its adapter now reflects the finished first
        // exercise.
        list = activity.findViewById(R.id.listView30);
        View squat = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.img_done, shadowOf(((ImageView) squat.findViewById(R.id.imgDoneOrCurrent)).getDrawable())
                .getCreatedFromResId());
        // Passing the done row back in as the recycled view checks that the adapter clears the
        // icon for a row that is not done.
        View reused = list.getAdapter().getView(2, squat, list);
        assertEquals(null, ((ImageView) reused.findViewById(R.id.imgDoneOrCurrent)).getDrawable());
        skip(activity);
        assertTrue(shown(activity, R.id.fragment_container_showplan) instanceof ExercisePlayFragment);
        assertEquals("30 " + activity.getString(R.string.td_seconds), text(activity.getWindow().getDecorView(), R.id.txtRepTotal));
        // Ten seconds into the 30-second exercise, the clock must read 00:19.
        wait(10);
        View decor = activity.getWindow().getDecorView();
        assertEquals("00:19", text(decor, R.id.txtTimeRemaining));
        tap(activity, R.id.txtPauseResumeDoing);
        // The 60 seconds spent paused must not count: two seconds after resuming, the clock reads
        // 00:16.
        wait(60);
        tap(activity, R.id.txtPauseResumeDoing);
        wait(2);
        assertEquals("00:16", text(decor, R.id.txtTimeRemaining));
        // The exercise is still showing 16 seconds later, and two seconds after that the break has
        // replaced it.
        wait(16);
        assertTrue(shown(activity, R.id.fragment_container_showplan) instanceof ExercisePlayFragment);
        wait(2);
        assertTrue(shown(activity, R.id.fragment_container_showplan) instanceof BreakFragment);

        // The first skip leaves the last break and the second leaves the last exercise, which
        // brings up the end screen.
        skip(activity);
        skip(activity);
        assertTrue(shown(activity, R.id.fragment_container_showplan) instanceof EndFragment);
        // Finishing day 1 leaves day_done at 2, and summer gains exactly one row for this workout.
        assertEquals(2, count("SELECT day_done FROM day30 WHERE work_id = 10001"));
        assertEquals(1, count("SELECT COUNT(*) FROM summer WHERE WorkId = 10001"));
        assertEquals("Full body", text(activity.getWindow().getDecorView(), R.id.txt_Name));
        assertEquals(activity.getString(R.string.level_easy), text(activity.getWindow().getDecorView(), R.id.txt_Level));

        tap(activity, R.id.button_calendar);
        assertTrue(shown(activity, R.id.fragment_container_showplan) instanceof CalendarFragment);
    }

    @Test
    public void repeatingAnEarlierDayKeepsTheProgress() {
        // Marks the challenge as already past day 1 before the earlier day is run again.
        db().execSQL("UPDATE day30 SET day_done = 3 WHERE work_id = 10001");
        ChalengeActivi_workout activity = day(1);
        // Three exercises, each preceded by a break, take six skips to reach the end screen.
        for (int i = 0; i < 6; i++) {
            skip(activity);
        }
        assertTrue(shown(activity, R.id.fragment_container_showplan) instanceof EndFragment);
        // day_done stays at 3 and is not lowered to 2, though a summary row is still written.
        assertEquals(3, count("SELECT day_done FROM day30 WHERE work_id = 10001"));
        assertEquals(1, count("SELECT COUNT(*) FROM summer WHERE WorkId = 10001"));
        tap(activity, R.id.button_reminder);
        assertTrue(shown(activity, R.id.fragment_container_showplan) instanceof ReminderFragment);
    }

    @Test
    public void backAsksBeforeQuitting() {
        ChalengeActivi_workout activity = day(2);
        // The key events go to the fragment's root view, down and then up, as a hardware back
        // press would arrive.
        View root = shown(activity, R.id.fragment_container_showplan).getView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Nothing finishes until the positive button is tapped.
        assertFalse(activity.isFinishing());
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
