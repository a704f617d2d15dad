/*
 * Runs across all seven categories with two puzzles each. For every puzzle it checks the cell in
 * ListGameActivity sizes its outline to fit, and that tapping the cell starts MainActivity with
 * the puzzle's ids. It then solves the puzzle and checks it is stored as completed, and once both
 * puzzles of a category are solved, that the home screen shows that category's completed box
 * image. It also checks that a fit with one piece off by an edge is not accepted, and that the
 * question data lists two puzzles per category, ordered by position.
 */
package com.product.tangram.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.product.tangram.v1.activities.ListCategoryActivity;
import com.product.tangram.v1.activities.ListGameActivity;
import com.product.tangram.v1.activities.MainActivity;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.models.QuestionEntity;
import com.product.tangram.v1.utils.JSONUtils;
import com.product.tangram.v1.utils.ScreenUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The fourteen puzzles: each shows in its cell and can be solved in the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleDataTest {

    /**
     * Paired by index with COMPLETED_IMAGES, and both are indexed by category id; for example,
     * category 6 expects imgBoxBasic to show box_t2x_green.
     */
    private static final int[] COMPLETED_BOXES = {R.id.imgBoxBonus, R.id.imgBoxEasy, R.id.imgBoxMedium,
            R.id.imgBoxHard, R.id.imgBoxHardest, R.id.imgBoxBonus2, R.id.imgBoxBasic};
    private static final int[] COMPLETED_IMAGES = {R.drawable.box_t1_green, R.drawable.box_t2_green,
            R.drawable.box_t3_green, R.drawable.box_t4_green, R.drawable.box_t5_green, R.drawable.box_t6_green,
            R.drawable.box_t2x_green};

    @Before
    public void freshStorage() throws Exception {
        Play.fresh();
    }

    @Test
    public void everyPuzzleShowsInItsCellOpensFromItAndIsSolvedAndThenItsBoxIsCompleted() {
        for (int category = 0; category < 7; category++) {
            for (int game = 0; game < 2; game++) {
                ListGameActivity list = Play.open(ListGameActivity.class, category, game);
                View cell = LevelListTest.cell(list, game);
                View outline = cell.findViewById(R.id.imgQuestion);
                // The puzzle's points are scaled for the screen width; size ends up as the largest
                // x and largest y, the outline's extent from the origin.
                QuestionEntity question = DataHelper.getAllArrPointResult(list, ScreenUtils.getScreenWidth(list), category).get(game);
                PointF size = new PointF(0, 0);
                for (PointF point : question.getArrPoints()) {
                    size.set(Math.max(size.x, point.x), Math.max(size.y, point.y));
                }
                // The outline must span more than a third of the cell image's width without
                // exceeding it; height has only an upper bound.
                assertTrue(category + "-" + game, size.x > outline.getWidth() / 3f && size.x <= outline.getWidth());
                assertTrue(category + "-" + game, size.y <= outline.getHeight());

                // A tap at (1, 1) lands inside the cell, which must start an activity carrying the
                // same gameId.
                Play.touch(cell, MotionEvent.ACTION_DOWN, 1, 1);
                Play.touch(cell, MotionEvent.ACTION_UP, 1, 1);
                Intent opened = shadowOf(list).getNextStartedActivity();
                assertEquals(game, opened.getIntExtra("gameId", -1));
                // The category comes from the started intent, so a missing categoryId extra shows
                // up as -1 and fails the solve.
                MainActivity play = Play.open(MainActivity.class, opened.getIntExtra("categoryId", -1), game);
                assertEquals(View.VISIBLE, play.findViewById(R.id.bg_question).getVisibility());
                Play.solve(play, category, game);
                assertTrue(category + "-" + game, DataHelper.isCompletedMap(play, category, game));
            }
            // Home is checked after both puzzles of the category are solved, so the box turns to
            // its green image only once the whole category is complete.
            ListCategoryActivity home = Play.open(ListCategoryActivity.class, 0, 0);
            assertEquals(COMPLETED_IMAGES[category], Play.imageId((ImageView) home.findViewById(COMPLETED_BOXES[category])));
        }
    }

    @Test
    public void aFitWithOnePieceOneEdgeOffIsNotSolved() {
        for (int category = 0; category < 7; category++) {
            MainActivity play = Play.open(MainActivity.class, category, 1);
            // As the test's name says, this layout leaves one piece one edge off, so the check
            // must not mark the puzzle as completed.
            Play.layOut(play, category, 1, new PointF(20, 20), 1);
            Play.release(play, 0);
            assertFalse("" + category, DataHelper.isCompletedMap(play, category, 1));
        }
    }

    @Test
    public void eachCategoryListsItsPuzzlesByPositionAndAnUnknownOneHasNone() {
        for (int category = 0; category < 7; category++) {
            // Each category holds exactly two questions, and the one at position n has categoryId
            // equal to the category and gameCode n. The -1 default makes a missing key fail.
            JSONArray questions = JSONUtils.getArrayFromKey(DataHelper.getQuestionObject(category), "questions");
            assertEquals(2, questions.length());
            for (int game = 0; game < questions.length(); game++) {
                assertEquals(category, JSONUtils.getIntFromKey(JSONUtils.getObjectFromArrayById(questions, game), "categoryId", -1));
                assertEquals(game, JSONUtils.getIntFromKey(JSONUtils.getObjectFromArrayById(questions, game), "gameCode", -1));
            }
        }
        // A category id past the last one, 7, gives null rather than an empty list.
        assertNull(DataHelper.getQuestionObject(7));
    }
}
