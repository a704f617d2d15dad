/*
 * Tests the rules under the play screen directly, without touches. Scoring goes through
 * MainActivity.complete with a back-dated Chronometer. Other tests cover DataHelper's next-puzzle
 * order and completion popup, Piece's rotation snapping, stored round-trips of UserEntity and
 * LevelConfigEntity including upgrades of older stored data, and the PointUtils midpoint.
 */
package com.product.tangram.v1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.widget.Chronometer;

import com.product.tangram.v1.activities.MainActivity;
import com.product.tangram.v1.components.pieces.Piece;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.data.SharedPreferencesUtils;
import com.product.tangram.v1.models.LevelConfigEntity;
import com.product.tangram.v1.models.UserEntity;
import com.product.tangram.v1.utils.PointUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules under the play screen: score, next puzzle, rotation steps and stored progress. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    private Context context;

    @Before
    public void freshStorage() throws Exception {
        Play.fresh();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Defaults to 0, so an unset score reads as zero.
     */
    private static int score(Context context) {
        return SharedPreferencesUtils.getInstance(context).get("score", Integer.class, 0);
    }

    @Test
    public void aSolveScoresTenTimesTheDifficultyPlusTwoHundredTimesItOverTheSecondsOnlyOnce() {
        MainActivity game = Play.open(MainActivity.class, 6, 0);
        Chronometer timer = game.findViewById(R.id.tvTimer);

        // Setting the base 40 s in the past makes the timer read 40 seconds, so a difficulty of 2
        // scores 10 × 2 + 200 × 2 / 40 = 20 + 10 = 30.
        timer.setBase(SystemClock.elapsedRealtime() - 40_000);
        game.complete(0, 2f, 0);
        assertEquals(30, score(game));
        assertEquals(40L, (long) DataHelper.getTimeCompleted(game, 6, 0));

        // A second solve, at 50 s, adds no score and keeps the faster 40 s time.
        timer.setBase(SystemClock.elapsedRealtime() - 50_000);
        game.complete(0, 2f, 0);
        assertEquals(30, score(game));
        assertEquals(40L, (long) DataHelper.getTimeCompleted(game, 6, 0));

        // A faster solve, at 20 s, still adds no score but replaces the stored time, so the best
        // time is what is kept.
        timer.setBase(SystemClock.elapsedRealtime() - 20_000);
        game.complete(0, 2f, 0);
        assertEquals(30, score(game));
        assertEquals(20L, (long) DataHelper.getTimeCompleted(game, 6, 0));
    }

    @Test
    public void theNextPuzzleIsTheNextUnsolvedOneThenNoneOnceThenEachInTurn() {
        // With nothing solved, the next puzzle after 0 is 1, and after 1 it wraps back to 0.
        assertEquals(1, DataHelper.getNextGame(context, 6, 0));
        assertEquals(0, DataHelper.getNextGame(context, 6, 1));

        DataHelper.onCompleteGame(context, 10, 6, 0, 30L);
        DataHelper.onCompleteGame(context, 20, 6, 1, 30L);
        // The popup flag stays false until asking for the next puzzle finds none unsolved; that
        // call returns -1 and sets the flag.
        assertFalse(DataHelper.isShowCompletedLevelPopup(context, 6));
        assertEquals(-1, DataHelper.getNextGame(context, 6, 1));
        assertTrue(DataHelper.isShowCompletedLevelPopup(context, 6));

        // Once the -1 has been given, the puzzles come round in turn again; an unknown category,
        // such as 99, gives -1.
        assertEquals(0, DataHelper.getNextGame(context, 6, 1));
        assertEquals(1, DataHelper.getNextGame(context, 6, 0));
        assertEquals(-1, DataHelper.getNextGame(context, 99, 0));
    }

    @Test
    public void aReleasedTurnSnapsToTheNearestStep() {
        Piece piece = new Piece(context, 10, 10, 0, 0, 0,
                new ArrayList<>(Arrays.asList(new PointF(0, 0), new PointF(10, 0), new PointF(0, 10))));
        // Sets the step to 45 degrees; each pair below is {angle set, angle expected after
        // resetRotate}.
        piece.setDegreeRotate(45);
        // For example, 100 is 10 from 90 but 35 from 135, so it snaps to 90. 350 snaps to 360,
        // which is 0 after % 360. -30 snaps to -45, which must come back as 315, since Java's %
        // would keep a negative value negative.
        float[][] turns = {{100, 90}, {120, 135}, {350, 0}, {-30, 315}, {405, 45}};
        for (float[] turn : turns) {
            piece.setRotate(turn[0]);
            piece.resetRotate();
            assertEquals("from " + turn[0], turn[1], piece.getRotate() % 360, 0.001);
        }
    }

    @Test
    public void theUserReadsBackWhatItStored() {
        UserEntity user = new UserEntity();
        // Even from empty storage, reading gives one played-map entry for each of the seven
        // categories.
        user.readData(context);
        assertEquals(7, user.getArrMapPlayed().size());
        // Storing the same solve twice leaves a score of 120 and one completed map in category 3,
        // so duplicates are not counted twice.
        user.storeNewScore(context, 120, 3, 1, 42L);
        user.storeNewScore(context, 120, 3, 1, 42L);
        // A negative playing time is stored and read back unchanged.
        user.storePlayingTime(context, 3, 0, -5000L);
        user.setCheckTimes(3, 0, 2);
        user.setShowedPopupCompletedGame(3);
        user.storeData(context);

        // A second UserEntity reads only from storage, so every value it reports came through
        // storeData and readData.
        UserEntity back = new UserEntity();
        back.readData(context);
        assertEquals(120, back.getScore());
        assertTrue(back.isPlayedGame(3, 1));
        assertFalse(back.isPlayedGame(3, 0));
        assertFalse(back.isPlayedGame(2, 1));
        assertEquals(1, back.getTotalCompletedMap(3));
        assertEquals(42L, (long) back.getTimeCompleted(3, 1));
        assertEquals(-5000L, (long) back.getTimePlaying(3, 0));
        assertEquals(2, back.getCheckTimes(3, 0));
        assertEquals(7, back.getArrCategorySetting().size());
        assertTrue(back.isShowPopupCompletedGame(3));
        assertFalse(back.isShowPopupCompletedGame(2));
    }

    @Test
    public void olderStoredUsersWithFiveCategoriesGainTheLastTwo() {
        // Builds stored data in the older shape with only categories 0 to 4, where category 2 has
        // map 4 played.
        StringBuilder played = new StringBuilder();
        for (int category = 0; category < 5; category++) {
            played.append(category == 0 ? "" : ",").append("{\"categoryId\":").append(category)
                    .append(",\"mapIds\":[").append(category == 2 ? "4" : "").append("],\"isShowPopupCompletedLevel\":false}");
        }
        SharedPreferencesUtils.getInstance(context).put("userinfo", "{\"score\":9,\"mapPlayed\":[" + played + "]}");

        UserEntity user = new UserEntity();
        user.readData(context);
        assertEquals(9, user.getScore());
        assertEquals(7, user.getArrMapPlayed().size());
        // Reading appends category 6, with no completed maps, at index 6, and keeps category 2's
        // played map.
        assertEquals(6, user.getArrMapPlayed().get(6).getCategoryId());
        assertTrue(user.isPlayedGame(2, 4));
        assertEquals(0, user.getTotalCompletedMap(6));
    }

    /**
     * Returns one credit per configured level, in level order, as read from storage.
     */
    private int[] credits() {
        LevelConfigEntity config = new LevelConfigEntity();
        config.readData(context);
        int[] credits = new int[config.getArrConfigLevel().size()];
        for (int i = 0; i < credits.length; i++) {
            credits[i] = config.getConfigByLevel(i);
        }
        return credits;
    }

    @Test
    public void easyModeCreditsStartAtFiveOrThreeAndOlderStoredCreditsAreUpgradedOnce() {
        assertArrayEquals(new int[]{5, 3, 5, 5, 5, 5, 3}, credits());
        LevelConfigEntity config = new LevelConfigEntity();
        config.readData(context);
        // Only level 0 changes, from 5 to 3, as the next assertion shows.
        config.storeNewConfig(context, 3, 0);
        assertArrayEquals(new int[]{3, 3, 5, 5, 5, 5, 3}, credits());

        // An install from before the upgrade holds the older credits without the upgrade's mark.
        SharedPreferencesUtils.getInstance(context).put("applyneweasymodenumber", false);
        // With the upgrade mark cleared, the three stored values appear at levels 1 to 3, while
        // levels 0, 4, 5 and 6 keep their defaults.
        SharedPreferencesUtils.getInstance(context).put("config", "{\"config\":[3,4,2]}");
        assertArrayEquals(new int[]{5, 3, 4, 2, 5, 5, 3}, credits());
        // Five stored threes read back as three for every one of the seven levels.
        SharedPreferencesUtils.getInstance(context).put("config", "{\"config\":[3,3,3,3,3]}");
        assertArrayEquals(new int[]{3, 3, 3, 3, 3, 3, 3}, credits());
    }

    @Test
    public void theCentreBetweenTwoPointsIsTheirMidpoint() {
        // The midpoint of (10, 2) and (10, 8) is ((10 + 10) / 2, (2 + 8) / 2) = (10, 5).
        PointF centre = PointUtils.getCenterPointBetweenTwoPoints(new PointF(10, 2), new PointF(10, 8));
        assertEquals(10, centre.x, 0);
        assertEquals(5, centre.y, 0);
    }
}
