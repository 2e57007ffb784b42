/*
 * Opens MainActivity, taps the exercises tile and a muscle category, then checks the exercise
 * list, the detail page's name and video URI, the share chooser, and the toolbar search filter.
 * openCategory also asserts six categories, so every test fails early if the category data
 * changes.
 */
package velsatia.heron;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;

import velsatia.heron.Main.MainActivity;
import velsatia.heron.Main.screens.ExerciseDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: exercises by muscle, from the category list to one exercise's detail and its share.
 */
public class ExercisesTest extends AppTest {

    private MainActivity openCategory(int position) {
        MainActivity main = startMain();
        tap(main, R.id.rel_ex);
        RecyclerView categories = main.findViewById(R.id.listView);
        assertEquals(6, categories.getAdapter().getItemCount());
        // getChildAt returns the laid-out child at that screen index, which equals the adapter
        // position only while the list is unscrolled.
        tap(categories.getChildAt(position));
        return main;
    }

    @Test
    public void categoryListsItsExercisesAndOpensOne() {
        MainActivity main = openCategory(0);
        RecyclerView exercises = main.findViewById(R.id.recyclerDisPlayExercise);
        // The first category lists two exercises and sets the activity title to its name.
        assertEquals(2, exercises.getAdapter().getItemCount());
        assertEquals("Chest Exercises", main.getTitle().toString());

        tap(exercises.getChildAt(0));
        assertTrue(shown(main, R.id.maincontent) instanceof ExerciseDetailFragment);
        assertEquals("Push-up", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        VideoView video = main.findViewById(R.id.img_Gif);
        // The video must point at the raw resource gpush_up inside this package.
        assertEquals("android.resource://velsatia.heron/raw/gpush_up", shadowOf(video).getVideoURIString());

        // clickMenuItem calls the options-item handler directly, with no toolbar layout needed.
        shadowOf(main).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent under EXTRA_INTENT; its stream extra must be
        // present for the PNG to reach the target.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    @Test
    public void searchKeepsTheMatchingNames() {
        MainActivity main = openCategory(0);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView exercises = main.findViewById(R.id.recyclerDisPlayExercise);
        // With submit set to false, only the text-change listener fires; "WIDE" must leave one of
        // the two rows.
        search.setQuery("WIDE", false);
        assertEquals(1, exercises.getAdapter().getItemCount());
        // Clearing the query must bring both rows back, so filtering never drops items for good.
        search.setQuery("", false);
        assertEquals(2, exercises.getAdapter().getItemCount());
    }
}
