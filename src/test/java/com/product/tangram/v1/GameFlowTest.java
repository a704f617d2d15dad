/*
 * Drives the puzzle screen under Robolectric through the Play helper. Each test opens a puzzle of
 * category 6 from fresh storage, works its controls by touch or click, and advances the main
 * looper by set milliseconds. It then asserts the texts, view states and stored data that follow.
 * Credits, check counts, play times and completions carry over between screens opened in one test,
 * and several tests rely on this by reopening a puzzle. The timer is read as its Chronometer base
 * measured against SystemClock.
 */
package com.product.tangram.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.product.tangram.v1.activities.ListCategoryActivity;
import com.product.tangram.v1.activities.MainActivity;
import com.product.tangram.v1.components.GamePad;
import com.product.tangram.v1.components.pieces.Piece;
import com.product.tangram.v1.components.question.QuestionBackground;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.data.SharedPreferencesUtils;
import com.product.tangram.v1.models.LevelConfigEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The play screen around the pieces: check, easy mode, timer, next puzzle and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFlowTest {

    /**
     * Clears the statics that hold user data and preferences, so credits, counts and completions
     * from an earlier test do not leak in.
     */
    @Before
    public void freshStorage() throws Exception {
        Play.fresh();
    }

    /**
     * Reads a TextView's current text as a String; the id must name a TextView on the game screen
     * or the cast fails.
     */
    private static String text(MainActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Finds the outline among the pad's direct children by type, or returns null when the pad
     * holds none, so callers expect the puzzle to be open and drawn.
     */
    private static QuestionBackground outline(MainActivity game) {
        GamePad pad = game.findViewById(R.id.game_pad);
        for (int i = 0; i < pad.getChildCount(); i++) {
            if (pad.getChildAt(i) instanceof QuestionBackground) {
                return (QuestionBackground) pad.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void checkShowsTheOutlineWhileHeldThreeTimesAPuzzleAndKeepsTheCount() {
        MainActivity game = Play.open(MainActivity.class, 6, 0);
        ImageView check = game.findViewById(R.id.img_check);
        assertEquals("3", text(game, R.id.tv_check_times));

        // Spends the three checks one by one: left is the count expected after each release, so 2,
        // then 1, then 0, where the count view is hidden instead of reading 0.
        for (int left = 2; left >= 0; left--) {
            Play.touch(check, MotionEvent.ACTION_DOWN, 1, 1);
            assertTrue(outline(game).isShowMap());
            Play.touch(check, MotionEvent.ACTION_UP, 1, 1);
            assertFalse(outline(game).isShowMap());
            if (left > 0) {
                assertEquals("" + left, text(game, R.id.tv_check_times));
            }
        }
        // With the third check spent, the count is hidden and the button is disabled and dimmed to
        // 0.4 alpha; a further press no longer shows the outline.
        assertEquals(View.GONE, game.findViewById(R.id.tv_check_times).getVisibility());
        assertFalse(check.isEnabled());
        assertEquals(0.4f, check.getAlpha(), 0.001);
        Play.touch(check, MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(outline(game).isShowMap());

        // The spent count is kept per puzzle: reopening game 0 finds the check still disabled,
        // while game 1 of the same category starts with it enabled.
        MainActivity again = Play.open(MainActivity.class, 6, 0);
        assertFalse(again.findViewById(R.id.img_check).isEnabled());
        MainActivity other = Play.open(MainActivity.class, 6, 1);
        assertTrue(other.findViewById(R.id.img_check).isEnabled());
    }

    @Test
    public void easyModeDrawsTheOutlineOnTheBoardSnapsToItAndSpendsOneCreditAPuzzle() {
        MainActivity game = Play.open(MainActivity.class, 6, 0);
        // The puzzle starts with three easy-mode credits and shows full difficulty as 1/10.
        assertEquals("3", text(game, R.id.tv_notify));
        assertEquals("1/10", text(game, R.id.tv_difficult_level));

        // Switching on waits 300 ms for the switch to act, then redraws so the board outline gets
        // its on-screen points.
        game.findViewById(R.id.sw_mode).performClick();
        Play.idle(300);
        Play.draw(game);
        assertEquals(View.GONE, game.findViewById(R.id.bg_question).getVisibility());
        // One credit is spent (3 to 2), the difficulty halves to 0.5/10, and the stored credit
        // count for level 6 reads 2.
        assertEquals("2", text(game, R.id.tv_notify));
        assertEquals("0.5/10", text(game, R.id.tv_difficult_level));
        LevelConfigEntity credits = new LevelConfigEntity();
        credits.readData(game);
        assertEquals(2, credits.getConfigByLevel(6));

        // Switching off and on again within the same puzzle: the difficulty returns to 1/10 while
        // off, and the count stays at 2, so a puzzle spends at most one credit.
        game.findViewById(R.id.sw_mode).performClick();
        Play.idle(300);
        assertEquals(View.VISIBLE, game.findViewById(R.id.bg_question).getVisibility());
        assertEquals("1/10", text(game, R.id.tv_difficult_level));
        game.findViewById(R.id.sw_mode).performClick();
        Play.idle(300);
        Play.draw(game);
        assertEquals("2", text(game, R.id.tv_notify));

        // A piece let go near a corner of the outline lands on it; with another piece one short
        // edge off the puzzle stays unsolved, and laid exactly it is solved where the outline is.
        PointF corner = Play.topLeft(outline(game).getcArrPoints());
        // The layout is offset 3 px right and 2 px down from the outline's top-left corner, with
        // piece 2 one short edge to the right; releasing piece 0 moves it onto the corner to
        // within half a pixel.
        Play.layOut(game, 6, 0, new PointF(corner.x + 3, corner.y + 2), 2);
        Play.release(game, 0);
        Piece first = Play.pieces(game.findViewById(R.id.game_pad)).get(0);
        assertEquals(corner.x, Play.topLeft(first.getcArrPoints()).x, 0.5);
        assertEquals(corner.y, Play.topLeft(first.getcArrPoints()).y, 0.5);
        assertFalse(DataHelper.isCompletedMap(game, 6, 0));
        // Laid exactly at the corner with no piece shifted, the release records game 0 of category
        // 6 as completed.
        Play.layOut(game, 6, 0, corner, -1);
        Play.release(game, 0);
        assertTrue(DataHelper.isCompletedMap(game, 6, 0));
    }

    @Test
    public void theLastEasyModeCreditHidesTheCountAndLeavesTheSwitchOffForLaterPuzzles() {
        // Seeds the stored credits before any puzzle opens; after the switch spends a credit, the
        // count view hides.
        LevelConfigEntity credits = new LevelConfigEntity();
        credits.readData(RuntimeEnvironment.getApplication());
        credits.storeNewConfig(RuntimeEnvironment.getApplication(), 1, 6);

        MainActivity game = Play.open(MainActivity.class, 6, 0);
        game.findViewById(R.id.sw_mode).performClick();
        Play.idle(300);
        assertEquals(View.GONE, game.findViewById(R.id.tv_notify).getVisibility());

        // Game 1, opened afterwards, keeps the switch disabled and shows no count.
        MainActivity next = Play.open(MainActivity.class, 6, 1);
        assertFalse(next.findViewById(R.id.sw_mode).isEnabled());
        assertEquals(View.GONE, next.findViewById(R.id.tv_notify).getVisibility());
    }

    @Test
    public void theEasyModeCountdownEndsWithItsPuzzle() {
        MainActivity game = Play.open(MainActivity.class, 6, 0);
        GamePad pad = game.findViewById(R.id.game_pad);
        List<Integer> penalties = new ArrayList<>();
        // The listener records each penalty and still passes the result to the activity, so the
        // game moves on to the next puzzle as it would without the listener.
        pad.setGameResult((id, level, penalty) -> {
            penalties.add(penalty);
            game.complete(id, level, penalty);
        });
        game.findViewById(R.id.sw_mode).performClick();
        Play.idle(300);
        Play.draw(game);
        // Lays the pieces exactly on the outline without releasing them, so the puzzle is not
        // checked while time passes.
        Play.layOut(game, 6, 0, Play.topLeft(outline(game).getcArrPoints()), -1);
        // The countdown began 200 ms after the switch; it would end 100 ms into the next puzzle.
        Play.idle(6700);
        // Releasing runs the check and solves game 0; 3000 ms later the title shows Basic-2, the
        // next puzzle.
        Play.release(game, 0);
        Play.idle(3000);
        Play.draw(game);
        assertEquals("Basic-2", text(game, R.id.tv_title));
        Play.solve(game, 6, 1);
        // Both solves report penalty 0: neither the first nor the second, which comes after the
        // first puzzle's countdown would have run out, is penalized.
        assertEquals(Arrays.asList(0, 0), penalties);
    }

    /**
     * Gives the whole seconds shown by the timer: elapsed realtime minus the Chronometer base,
     * truncated, so 8999 ms reads 8.
     */
    private static long seconds(MainActivity game) {
        Chronometer timer = game.findViewById(R.id.tvTimer);
        return (SystemClock.elapsedRealtime() - timer.getBase()) / 1000;
    }

    @Test
    public void theTimerCountsAndResumesFromTheTimeStoredOnLeavingOrOpeningSettings() {
        // Play.open already idles 3000 ms, so after 5000 more the timer reads 3 + 5 = 8 seconds.
        MainActivity game = Play.open(MainActivity.class, 6, 0);
        Play.idle(5000);
        assertEquals(8, seconds(game));

        // Opening settings stores the time played, which is checked as about -8000 ms, within 500.
        game.findViewById(R.id.ic_setting).performClick();
        assertEquals(-8000, DataHelper.getTimePlaying(game, 6, 0), 500);
        // 4000 ms pass while the settings dialog is open; after dismissal and a zero idle to run
        // what was posted, the timer still reads 8, so that time was not counted.
        Play.idle(4000);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Play.idle(0);
        assertEquals(8, seconds(game));

        // Leaving through back and yes finishes the activity. The 10000 ms before reopening are
        // not counted either: the reopened timer reads the 8 stored plus the 3 idled by Play.open,
        // 11.
        game.onBackPressed();
        ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes)).performClick();
        assertTrue(game.isFinishing());
        Play.idle(10000);
        MainActivity again = Play.open(MainActivity.class, 6, 0);
        assertEquals(11, seconds(again));
    }

    @Test
    public void backAsksFirstCancelGoesOnAndOkLeaves() {
        MainActivity game = Play.open(MainActivity.class, 6, 0);
        game.findViewById(R.id.ic_back).performClick();
        // Back shows the leave dialog instead of finishing; the 4000 ms it stays open are not
        // counted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave this puzzle?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        Play.idle(4000);

        // No closes the dialog and keeps the game: the timer reads 3, Play.open's idle only, then
        // counts on to 5 after 2000 ms.
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        assertEquals(3, seconds(game));
        Play.idle(2000);
        assertEquals(5, seconds(game));

        // Yes in a second dialog finishes the activity.
        game.findViewById(R.id.ic_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void afterTheLastPuzzleOfACategoryTheCompletionDialogShowsOnceAndOkGoesHome() {
        // Starts on game 1, so the category is finished on game 0, which is the puzzle shown after
        // the first solve.
        MainActivity game = Play.open(MainActivity.class, 6, 1);
        Play.solve(game, 6, 1);
        Play.idle(3000);
        assertEquals("Basic-1", text(game, R.id.tv_title));
        Play.idle(1500);
        // Redraws after the next puzzle appears, so its pieces have on-screen points for layOut.
        Play.draw(game);
        Play.solve(game, 6, 0);
        Play.idle(3000);

        // With both puzzles of category 6 solved, the outline is hidden and the completion dialog
        // names the level; its first bold span starts at message length minus 5, where the final
        // word basic begins.
        assertEquals(View.GONE, outline(game).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spanned message = (Spanned) ((TextView) dialog.findViewById(R.id.tv_message)).getText();
        assertEquals("You have solved every puzzle of the level basic", message.toString());
        StyleSpan bold = message.getSpans(0, message.length(), StyleSpan.class)[0];
        assertEquals(message.length() - "basic".length(), message.getSpanStart(bold));
        assertEquals("Rate the game", ((TextView) dialog.findViewById(R.id.tv_yes)).getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.tv_no)).getText().toString());

        // OK starts the home category list with FLAG_ACTIVITY_CLEAR_TOP and finishes the game.
        dialog.findViewById(R.id.tv_no).performClick();
        Intent home = shadowOf(game).getNextStartedActivity();
        assertEquals(ListCategoryActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(game.isFinishing());

        // Solving game 1 again in an already completed category: after the shadow's latest dialog
        // is reset, none appears within 3000 ms, and the game moves to Basic-1 instead.
        MainActivity replay = Play.open(MainActivity.class, 6, 1);
        Play.solve(replay, 6, 1);
        ShadowAlertDialog.reset();
        Play.idle(3000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Basic-1", text(replay, R.id.tv_title));
    }

    @Test
    public void rateInTheCompletionDialogIsStoredAndOpensTheStore() {
        MainActivity game = Play.open(MainActivity.class, 6, 0);
        // Records game 1 of category 6 as solved in 30 s, so solving game 0 completes the category
        // and brings up the completion dialog.
        DataHelper.onCompleteGame(game, 0, 6, 1, 30L);
        Play.solve(game, 6, 0);
        Play.idle(3000);

        // Rate the game stores ratedgame as true and starts a market details intent for the app's
        // own package.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_yes).performClick();

        assertTrue(SharedPreferencesUtils.getInstance(game).get("ratedgame", Boolean.class, false));
        assertEquals("market://details?id=com.product.tangram.v1", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
