/*
 * Robolectric tests of a workout session. DoingActivityWork is started with the plan id in the
 * id_SEND extra, and the session then alternates a rest fragment and an exercise fragment in
 * Doingcontent: video fragments for plan 1 and gif fragments for plan 100. Time is advanced with
 * wait or skipped with the skip buttons. Each fragment switch shuts down the text-to-speech
 * instance of the screen being left, which is checked through the last instance Robolectric
 * created. A summary row is written only when the last exercise ends, and a dialog then offers the
 * next step.
 */
package velsatia.heron;

import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;

import velsatia.heron.Doexer.BreakFragment;
import velsatia.heron.Doexer.DoingActivityWork;
import velsatia.heron.Doexer.DoingFragment;
import velsatia.heron.Doexer.DoingFragment2;
import velsatia.heron.Doexer.GifBreakFragment;
import velsatia.heron.Main.DateFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: a session runs rest and exercise countdowns through its plan, records the finished
 * workout and offers repeat, finish or stretching; finishing early asks first.
 */
public class SessionTest extends AppTest {

    /**
     * Runs idle after setup so that the first rest fragment has been committed before the test
     * reads it.
     */
    private DoingActivityWork session(int plan) {
        Intent intent = new Intent(context, DoingActivityWork.class).putExtra("id_SEND", plan);
        DoingActivityWork activity = Robolectric.buildActivity(DoingActivityWork.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(DoingActivityWork activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void videoPlanRunsToItsEndAndRecordsTheWorkout() {
        DoingActivityWork activity = session(1);
        assertTrue(shown(activity, R.id.Doingcontent) instanceof BreakFragment);
        // Plan 1 has four exercises, and the rest screen shows the position 1/4 and the name of
        // the exercise that comes next.
        assertEquals("1/4", text(activity, R.id.progressbar_txt));
        assertEquals("Squat", text(activity, R.id.txtNameExercise_Break));
        TextToSpeech restVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // After 11 seconds the rest is over, the exercise screen shows 1/4, and the voice from the
        // rest screen has been shut down.
        wait(11);
        assertTrue(shown(activity, R.id.Doingcontent) instanceof DoingFragment);
        assertEquals("1/4", text(activity, R.id.txtRepTotal));
        assertTrue(shadowOf(restVoice).isShutdown());
        TextToSpeech startVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // At 21 seconds into the exercise the opening voice is shut down; at 27 another voice is
        // running, and at 31 that one is shut down too because the next rest, 2/4, has appeared.
        wait(21);
        assertTrue(shadowOf(startVoice).isShutdown());
        wait(6);
        TextToSpeech lastVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        wait(4);
        assertTrue(shown(activity, R.id.Doingcontent) instanceof BreakFragment);
        assertTrue(shadowOf(lastVoice).isShutdown());
        assertEquals("2/4", text(activity, R.id.progressbar_txt));

        // Skipping through exercises 2 to 4 writes no summary row until the last exercise is
        // skipped.
        for (int i = 2; i <= 4; i++) {
            tap(activity, R.id.textButtonSkip);
            assertEquals(i + "/4", text(activity, R.id.txtRepTotal));
            assertEquals(0, count("SELECT COUNT(*) FROM summer"));
            tap(activity, R.id.txtSkipinDoing);
        }
        String today = DateFormatter.formatDate(Calendar.getInstance());
        // The finished workout is stored once, with today's date from DateFormatter as id_time and
        // WorkId 1.
        assertEquals(1, count("SELECT COUNT(*) FROM summer WHERE id_time = ? AND WorkId = 1", today));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        // The negative button of the done dialog starts plan 100, the stretching session, and
        // finishes this one.
        tap(done.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent stretching = shadowOf(activity).getNextStartedActivity();
        assertEquals(100, stretching.getIntExtra("id_SEND", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gifPlanGoesFromRestToExerciseAndRecordsItsEnd() {
        DoingActivityWork activity = session(100);
        assertTrue(shown(activity, R.id.Doingcontent) instanceof GifBreakFragment);
        TextToSpeech restVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        tap(activity, R.id.textButtonSkip);
        assertTrue(shown(activity, R.id.Doingcontent) instanceof DoingFragment2);
        assertTrue(shadowOf(restVoice).isShutdown());
        // Plan 100 has three exercises, so the counters read 1/3 and then 2/3.
        assertEquals("1/3", text(activity, R.id.txtRepTotal));
        tap(activity, R.id.txtSkipinDoing);
        assertTrue(shown(activity, R.id.Doingcontent) instanceof GifBreakFragment);
        assertEquals("2/3", text(activity, R.id.progressbar_txt));

        // Two more rest-and-exercise skips finish the last two exercises and record WorkId 100.
        for (int i = 0; i < 2; i++) {
            tap(activity, R.id.textButtonSkip);
            tap(activity, R.id.txtSkipinDoing);
        }
        String today = DateFormatter.formatDate(Calendar.getInstance());
        assertEquals(1, count("SELECT COUNT(*) FROM summer WHERE id_time = ? AND WorkId = 100", today));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pauseHoldsTheCountdown() {
        DoingActivityWork activity = session(1);
        tap(activity, R.id.textButtonSkip);
        // The pause is pressed during the exercise, so 40 seconds pass with no switch and
        // pause_low shown in place of the time.
        tap(activity, R.id.txtPauseResumeDoing);
        wait(40);
        assertTrue(shown(activity, R.id.Doingcontent) instanceof DoingFragment);
        assertEquals(activity.getString(R.string.pause_low), text(activity, R.id.txtTimeRemaining));
        tap(activity, R.id.txtPauseResumeDoing);
        // After resuming, 31 seconds are enough to reach the next rest, so the countdown carried
        // on from where it was paused.
        wait(31);
        assertTrue(shown(activity, R.id.Doingcontent) instanceof BreakFragment);
    }

    @Test
    public void finishingEarlyAsksFirst() {
        DoingActivityWork activity = session(1);
        // Back only asks for confirmation; the neutral button leaves the session running, and the
        // finish menu item's positive button ends it.
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        tap(ask.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.finish);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
