/*
 * Checks a category's level list under Robolectric: the title, the page count and dots, and a
 * four-column grid of puzzle cells that show a played background and an mm:ss time once solved. It
 * also covers pressed looks, taps that start the puzzle screen with its game and category ids, the
 * two-second tap guard, back, and refreshed cells when the list returns. Solves are recorded
 * straight into storage through DataHelper.onCompleteGame.
 */
package com.product.tangram.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.product.tangram.v1.activities.ListGameActivity;
import com.product.tangram.v1.activities.MainActivity;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.views.viewpager.ViewControllerPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The level list of a category: its pages, cells and taps. */
@RunWith(RobolectricTestRunner.class)
public class LevelListTest {

    /**
     * Clears stored completions, so only the solves a test records mark cells as played.
     */
    @Before
    public void freshStorage() throws Exception {
        Play.fresh();
    }

    /**
     * Returns the grid's laid-out view at a position, or null when the layout manager has none
     * there, so it is used only after the list has been opened and laid out.
     */
    static View cell(ListGameActivity list, int position) {
        RecyclerView grid = list.findViewById(R.id.lv_game);
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    private static Intent lift(ListGameActivity list, View cell) {
        Play.touch(cell, MotionEvent.ACTION_UP, 1, 1);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void theListShowsItsPuzzlesFourAcrossWithADotAPageAndOpensTheOneTouched() {
        // Game 1 of category 2 is solved in 125 seconds, shown on its cell as 02:05 (2 min 5 s);
        // game 0 stays unplayed.
        DataHelper.onCompleteGame(RuntimeEnvironment.getApplication(), 10, 2, 1, 125L);
        ListGameActivity list = Play.open(ListGameActivity.class, 2, 0);

        assertEquals("Medium", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // Two puzzles fit on one page, so there is one pager page and one dot.
        assertEquals(1, ((ViewControllerPager) list.findViewById(R.id.vp_game)).getAdapter().getCount());
        assertEquals(1, ((TabLayout) list.findViewById(R.id.tabDots)).getTabCount());
        RecyclerView grid = list.findViewById(R.id.lv_game);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());

        View first = cell(list, 0);
        View second = cell(list, 1);
        assertEquals("1", text(first, R.id.tvMapName));
        assertEquals(R.drawable.bg_game_item, Play.backgroundId(first));
        assertEquals(View.GONE, first.findViewById(R.id.tvMapTime).getVisibility());
        assertEquals("2", text(second, R.id.tvMapName));
        assertEquals(R.drawable.bg_game_item_played, Play.backgroundId(second));
        assertEquals("02:05", text(second, R.id.tvMapTime));

        // The cell shows the pressed background while down; after the lift the played background
        // is back, and MainActivity starts with gameId 1 and categoryId 2.
        Play.touch(second, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(R.drawable.bg_game_item_press, Play.backgroundId(second));
        Intent game = lift(list, second);

        assertEquals(R.drawable.bg_game_item_played, Play.backgroundId(second));
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("gameId", -1));
        assertEquals(2, game.getIntExtra("categoryId", -1));
    }

    @Test
    public void tapsWithinTwoSecondsAreIgnoredAndBackLeavesTheList() throws Exception {
        ListGameActivity list = Play.open(ListGameActivity.class, 5, 0);
        assertEquals("Bonus 2", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        // Lifts on two different cells within two seconds: the second starts nothing, so the guard
        // spans the whole list, not one cell.
        lift(list, cell(list, 0));
        assertNull(lift(list, cell(list, 1)));
        // After 2100 ms of real sleep, the same cell opens game 1.
        Thread.sleep(2100);
        assertEquals(1, lift(list, cell(list, 1)).getIntExtra("gameId", -1));

        list.findViewById(R.id.ic_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aPuzzleSolvedMeanwhileShowsAsPlayedWhenTheListReturns() {
        // Built by hand with only categoryId 4, so the lifecycle can be stopped and restarted; the
        // 1000 ms idle lets the grid lay out its cells.
        ActivityController<ListGameActivity> controller = Robolectric.buildActivity(ListGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListGameActivity.class).putExtra("categoryId", 4)).setup();
        Play.idle(1000);
        assertEquals(R.drawable.bg_game_item, Play.backgroundId(cell(controller.get(), 0)));

        controller.pause().stop();
        // Records game 0 as solved in 61 seconds while the list is stopped; after restart and
        // resume, its cell shows the played background and 01:01.
        DataHelper.onCompleteGame(controller.get(), 10, 4, 0, 61L);
        controller.restart().start().resume();
        Play.idle(1000);

        assertEquals(R.drawable.bg_game_item_played, Play.backgroundId(cell(controller.get(), 0)));
        assertEquals("01:01", text(cell(controller.get(), 0), R.id.tvMapTime));
    }
}
