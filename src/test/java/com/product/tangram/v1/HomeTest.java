/*
 * Checks the home screen under Robolectric. Each category box swaps between normal, pressed and
 * completed images and, on lift, starts the level list for its category. A repeat lift within two
 * seconds starts nothing. After the screen returns, the total-score line shows the stored score in
 * the stored language. Storage is reset before every test, and boxes are driven with raw touch
 * events rather than clicks.
 */
package com.product.tangram.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.product.tangram.v1.activities.ListCategoryActivity;
import com.product.tangram.v1.activities.ListGameActivity;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.data.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen: its seven category boxes and the total score. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Per box: its view, its normal, pressed and completed images, and its category id. */
    private static final int[][] BOXES = {
            {R.id.imgBoxBonus, R.drawable.box_t1, R.drawable.box_t1_press, R.drawable.box_t1_green, 0},
            {R.id.imgBoxEasy, R.drawable.box_t2, R.drawable.box_t2_press, R.drawable.box_t2_green, 1},
            {R.id.imgBoxMedium, R.drawable.box_t3, R.drawable.box_t3_press, R.drawable.box_t3_green, 2},
            {R.id.imgBoxHard, R.drawable.box_t4, R.drawable.box_t4_press, R.drawable.box_t4_green, 3},
            {R.id.imgBoxHardest, R.drawable.box_t5, R.drawable.box_t5_press, R.drawable.box_t5_green, 4},
            {R.id.imgBoxBonus2, R.drawable.box_t6, R.drawable.box_t6_press, R.drawable.box_t6_green, 5},
            {R.id.imgBoxBasic, R.drawable.box_t2x, R.drawable.box_t2x_press, R.drawable.box_t2x_green, 6},
    };

    /**
     * Resets stored completions and preferences before each test, so earlier solves do not turn
     * boxes green.
     */
    @Before
    public void freshStorage() throws Exception {
        Play.fresh();
    }

    /**
     * A lift alone, an ACTION_UP at (1,1), is enough to open a category; returns the intent
     * started, or null when the lift started nothing.
     */
    private static Intent lift(ListCategoryActivity home, ImageView box) {
        Play.touch(box, MotionEvent.ACTION_UP, 1, 1);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachBoxLooksPressedWhileTouchedAndOpensItsCategoryWhenLifted() {
        // Opens a new home for each box, because on one screen a second lift within two seconds
        // would start nothing.
        for (int[] box : BOXES) {
            ListCategoryActivity home = Play.open(ListCategoryActivity.class, 0, 0);
            assertEquals("Total score: 0", ((TextView) home.findViewById(R.id.tvTotalScore)).getText().toString());
            ImageView view = home.findViewById(box[0]);
            // The box shows its normal image before the touch, its pressed image while down, and
            // its normal image again after the lift, which starts ListGameActivity with the
            // category id from the table's last column.
            assertEquals(box[1], Play.imageId(view));
            Play.touch(view, MotionEvent.ACTION_DOWN, 1, 1);
            assertEquals(box[2], Play.imageId(view));

            Intent list = lift(home, view);

            assertEquals(box[1], Play.imageId(view));
            assertEquals(ListGameActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(box[4], list.getIntExtra(ListGameActivity.GAME_CATEGORY, -1));
        }
    }

    @Test
    public void aBoxShowsItsCompletedImageOnlyOnceAllItsPuzzlesAreSolved() {
        // Only game 0 of category 3 is solved at first, so the Hard box keeps its normal image;
        // solving game 1 as well turns it green, while Medium stays normal.
        DataHelper.onCompleteGame(RuntimeEnvironment.getApplication(), 10, 3, 0, 30L);
        ListCategoryActivity home = Play.open(ListCategoryActivity.class, 0, 0);
        ImageView hard = home.findViewById(R.id.imgBoxHard);
        assertEquals(R.drawable.box_t4, Play.imageId(hard));

        DataHelper.onCompleteGame(home, 20, 3, 1, 30L);
        home = Play.open(ListCategoryActivity.class, 0, 0);
        hard = home.findViewById(R.id.imgBoxHard);
        assertEquals(R.drawable.box_t4_green, Play.imageId(hard));
        assertEquals(R.drawable.box_t3, Play.imageId(home.findViewById(R.id.imgBoxMedium)));
        // A completed box still shows its pressed image while touched, and on lift it returns to
        // green rather than to the normal image.
        Play.touch(hard, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(R.drawable.box_t4_press, Play.imageId(hard));
        lift(home, hard);
        assertEquals(R.drawable.box_t4_green, Play.imageId(hard));
    }

    @Test
    public void tapsWithinTwoSecondsOfTheLastOpenedOneAreIgnored() throws Exception {
        ListCategoryActivity home = Play.open(ListCategoryActivity.class, 0, 0);
        ImageView easy = home.findViewById(R.id.imgBoxEasy);
        // The first lift opens Easy and a second one right after is ignored; after 2100 ms of real
        // sleep, just past the two-second window, a third opens category 1.
        lift(home, easy);
        assertNull(lift(home, easy));
        Thread.sleep(2100);
        assertEquals(1, lift(home, easy).getIntExtra(ListGameActivity.GAME_CATEGORY, -1));
    }

    @Test
    public void theScoreLineShowsTheStoredScoreInTheChosenLanguageOnReturn() {
        // Built directly rather than through Play.open, so its lifecycle can be driven by hand.
        ActivityController<ListCategoryActivity> controller = Robolectric.buildActivity(ListCategoryActivity.class).setup();
        // Stores score 55 and language true, then drives the screen through stop and restart; on
        // resume the line reads the Vietnamese text with 55.
        SharedPreferencesUtils.getInstance(controller.get()).put("score", 55);
        SharedPreferencesUtils.getInstance(controller.get()).put("language", true);

        controller.pause().stop().restart().start().resume();

        assertEquals("Tổng điểm: 55", ((TextView) controller.get().findViewById(R.id.tvTotalScore)).getText().toString());
    }
}
