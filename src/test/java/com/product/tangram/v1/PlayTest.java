/*
 * Tests the play screen of the first puzzle in category 6 under Robolectric with native graphics.
 * Each test reopens that puzzle and drives the GamePad with synthetic touches and flip-button
 * clicks. It then checks the pieces' screen points and rotation, the stored completion, the score
 * and the sounds played. The helper select taps a piece and returns the Rotator that the pad then
 * holds, and turn folds angles into one turn so comparisons ignore whole revolutions. The helpers
 * shape and assertSameShape compare point sets in any order.
 */
package com.product.tangram.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.product.tangram.v1.activities.MainActivity;
import com.product.tangram.v1.components.GamePad;
import com.product.tangram.v1.components.pieces.Piece;
import com.product.tangram.v1.components.question.QuestionBackground;
import com.product.tangram.v1.components.rotator.Rotator;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.data.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The play screen: solving, dragging, turning and flipping pieces. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

    private MainActivity game;
    private GamePad pad;
    private List<Piece> pieces;

    @Before
    public void openBasicFirstPuzzle() throws Exception {
        Play.fresh();
        game = Play.open(MainActivity.class, 6, 0);
        pad = game.findViewById(R.id.game_pad);
        pieces = Play.pieces(pad);
    }

    /**
     * Casts the found view to TextView, so an id naming another kind of view fails with
     * ClassCastException rather than a wrong comparison.
     */
    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void solvingScoresOnceStoresTheTimeAndOpensTheNextPuzzle() {
        // Before solving, the outline is visible and all three pieces of this puzzle are shown.
        assertEquals(View.VISIBLE, game.findViewById(R.id.bg_question).getVisibility());
        assertEquals(3, pieces.size());
        for (Piece piece : pieces) {
            assertEquals(View.VISIBLE, piece.getVisibility());
        }

        Play.solve(game, 6, 0);

        assertTrue(DataHelper.isCompletedMap(game, 6, 0));
        long time = DataHelper.getTimeCompleted(game, 6, 0);
        // Needing at least three seconds keeps 200 / time finite and the expected score small
        // enough to check exactly.
        assertTrue(time >= 3);
        int score = SharedPreferencesUtils.getInstance(game).get("score", Integer.class, 0);
        // This matches the rule in RulesTest with a difficulty factor of one; for example, 4
        // seconds gives round(10 + 50) = 60.
        assertEquals(Math.round(10f + 200f / time), score);
        // Exactly one piece sound followed by one stage-clear sound, in that order, shows the
        // solve was counted once.
        assertEquals(Arrays.asList(R.raw.piece_2, R.raw.stage_cleared_3), Play.sounds());
        // The score label is checked only after 1600 ms idle, and the title only after a further
        // 3000 ms, when the next puzzle is showing.
        Play.idle(1600);
        assertEquals("" + score, text(R.id.tv_score));
        Play.idle(3000);
        assertEquals("Basic-2", text(R.id.tv_title));
    }

    @Test
    public void aDraggedPieceFollowsTheFingerAndSnapsToTheNearestVertex() {
        // After the piece later returns to this layout the puzzle counts as completed, so this
        // layout fills the outline.
        Play.layOut(game, 6, 0, new PointF(20, 20), -1);
        Piece piece = pieces.get(1);
        // place is the piece's top-left before the drag; centre is where the finger goes down, so
        // the touch lands on this piece.
        PointF place = Play.topLeft(piece.getcArrPoints());
        PointF centre = Play.centre(piece);

        Play.touch(pad, MotionEvent.ACTION_DOWN, centre.x, centre.y);
        Play.touch(pad, MotionEvent.ACTION_MOVE, centre.x + 15, centre.y + 10);
        Play.draw(game);
        // Moving the finger by (15, 10) moves the piece's top-left by the same amount, within one
        // pixel.
        assertEquals(place.x + 15, Play.topLeft(piece.getcArrPoints()).x, 1);
        assertEquals(place.y + 10, Play.topLeft(piece.getcArrPoints()).y, 1);
        // The release point is only (3, 2) from the start, so the nearest vertex is the original
        // spot, and the piece must land back on place within half a pixel.
        Play.touch(pad, MotionEvent.ACTION_MOVE, centre.x + 3, centre.y + 2);
        Play.draw(game);
        Play.touch(pad, MotionEvent.ACTION_UP, centre.x + 3, centre.y + 2);
        Play.draw(game);

        assertEquals(place.x, Play.topLeft(piece.getcArrPoints()).x, 0.5);
        assertEquals(place.y, Play.topLeft(piece.getcArrPoints()).y, 0.5);
        Play.idle(200);
        assertTrue(DataHelper.isCompletedMap(game, 6, 0));
    }

    /**
     * Taps the piece's centre (down then up), waits and draws, then returns the first Rotator
     * child of the pad, or null when the tap did not select anything.
     */
    private Rotator select(Piece piece) {
        PointF centre = Play.centre(piece);
        Play.touch(pad, MotionEvent.ACTION_DOWN, centre.x, centre.y);
        Play.touch(pad, MotionEvent.ACTION_UP, centre.x, centre.y);
        Play.idle(300);
        Play.draw(game);
        for (int i = 0; i < pad.getChildCount(); i++) {
            if (pad.getChildAt(i) instanceof Rotator) {
                return (Rotator) pad.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Java's % keeps the dividend's sign, so adding 360 and taking % again maps any angle into [0,
     * 360); for example, -30 becomes -30, then 330, then 330, and 725 becomes 5.
     */
    private static float turn(float degrees) {
        return ((degrees % 360) + 360) % 360;
    }

    @Test
    public void theHandleTurnsTheSelectedPieceAndSnapsToTheStep() {
        Piece piece = pieces.get(0);
        Rotator handle = select(piece);
        assertNotNull(handle);
        float start = piece.getRotate();
        // The drag runs on a circle of this radius around the handle's centre; only the angle it
        // sweeps matters to the piece.
        float radius = handle.getX() * 0.4f;
        float cx = handle.getcCenterX();
        float cy = handle.getcCenterY();

        // The finger starts straight above the centre, which is angle zero for the sweep.
        Play.touch(pad, MotionEvent.ACTION_DOWN, cx, cy - radius);
        double angle = Math.toRadians(30);
        // Screen y grows downward, so (cx + r sin 30°, cy - r cos 30°) is 30 degrees clockwise on
        // the same circle; while the finger is held, the piece turns by exactly that much.
        Play.touch(pad, MotionEvent.ACTION_MOVE, cx + (float) (radius * Math.sin(angle)), cy - (float) (radius * Math.cos(angle)));
        assertEquals(turn(start + 30), turn(piece.getRotate()), 0.5);
        Play.touch(pad, MotionEvent.ACTION_UP, cx + (float) (radius * Math.sin(angle)), cy - (float) (radius * Math.cos(angle)));

        // On release, 30 degrees becomes 45, the step nearer to 30 than zero is.
        assertEquals(turn(start + 45), turn(piece.getRotate()), 0.01);
    }

    /**
     * Builds a two-pointer MotionEvent with pointer ids 0 and 1 at the given points, dispatches it
     * to the view and recycles it. For pointer down and up, the action must carry the index of the
     * pointer that changed.
     */
    private static void twoFingers(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] at = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTwoFingerTwistTurnsTheSelectedPieceTwiceAsFar() {
        Piece piece = pieces.get(0);
        select(piece);
        float start = piece.getRotate();
        float x = pad.getWidth() - 100;
        float y = 20;
        // Shifting 1 into the pointer-index bits marks pointer 1, the second finger, as the one
        // that went down or up.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        double angle = Math.toRadians(10);
        // The second finger moves along an 80-pixel circle around the first finger, from straight
        // right to 10 degrees clockwise.
        float tx = x + (float) (80 * Math.cos(angle));
        float ty = y + (float) (80 * Math.sin(angle));

        Play.touch(pad, MotionEvent.ACTION_DOWN, x, y);
        twoFingers(pad, second, x, y, x + 80, y);
        twoFingers(pad, MotionEvent.ACTION_MOVE, x, y, tx, ty);
        // A 10-degree twist turns the piece 20 degrees while the fingers are down, twice the angle
        // swept.
        assertEquals(turn(start + 20), turn(piece.getRotate()), 0.5);
        twoFingers(pad, secondUp, x, y, tx, ty);
        Play.touch(pad, MotionEvent.ACTION_UP, x, y);

        // After both fingers lift, 20 degrees rounds back to the starting step.
        assertEquals(turn(start), turn(piece.getRotate()), 0.01);
    }

    /** The piece's on-screen points relative to its top left, mirrored as asked. */
    private static List<PointF> shape(Piece piece, boolean mirrorX, boolean mirrorY) {
        // Every offset from min is zero or more, so starting max at (0, 0) gives the width and
        // height of the piece's box.
        PointF min = Play.topLeft(piece.getcArrPoints());
        PointF max = new PointF(0, 0);
        for (PointF point : piece.getcArrPoints()) {
            max.set(Math.max(max.x, point.x - min.x), Math.max(max.y, point.y - min.y));
        }
        List<PointF> points = new java.util.ArrayList<>();
        for (PointF point : piece.getcArrPoints()) {
            float x = point.x - min.x;
            float y = point.y - min.y;
            // Mirroring reflects within that box; for example, with a width of 10 a point at x = 2
            // maps to 8.
            points.add(new PointF(mirrorX ? max.x - x : x, mirrorY ? max.y - y : y));
        }
        return points;
    }

    /**
     * Requires equal counts, then passes when every actual point lies within 0.5 on both axes of
     * some expected point, in any order.
     */
    private static void assertSameShape(List<PointF> expected, List<PointF> actual) {
        assertEquals(expected.size(), actual.size());
        for (PointF point : actual) {
            boolean found = false;
            for (PointF other : expected) {
                found |= Math.abs(point.x - other.x) < 0.5 && Math.abs(point.y - other.y) < 0.5;
            }
            assertTrue(point + " in " + expected, found);
        }
    }

    @Test
    public void theFlipButtonsMirrorTheSelectedPiece() {
        Piece piece = pieces.get(0);
        select(piece);
        // The mirrored shape is captured before the click, so after a correct flip the unmirrored
        // shape must equal it.
        List<PointF> before = shape(piece, true, false);
        game.findViewById(R.id.img_symmetry_horizontal).performClick();
        Play.idle(300);
        Play.draw(game);
        assertSameShape(before, shape(piece, false, false));

        before = shape(piece, false, true);
        game.findViewById(R.id.img_symmetry_vertical).performClick();
        Play.idle(300);
        Play.draw(game);
        assertSameShape(before, shape(piece, false, false));
    }

    @Test
    public void aFlipThatFillsTheOutlineCompletesItOnce() {
        // The piece is selected first, so the flip buttons act on it once the layout is placed.
        select(pieces.get(0));
        Play.layOut(game, 6, 0, new PointF(20, 20), -1);
        // Two horizontal flips bring the piece back to its laid-out shape, and the assertions
        // check the puzzle completes with one stage-clear sound, not one per flip.
        for (int i = 0; i < 2; i++) {
            game.findViewById(R.id.img_symmetry_horizontal).performClick();
            Play.draw(game);
            Play.idle(300);
        }
        assertTrue(DataHelper.isCompletedMap(game, 6, 0));
        assertEquals(1, Collections.frequency(Play.sounds(), R.raw.stage_cleared_3));
    }

    /**
     * Contains no assertions, so it passes when building both views from an empty attribute set,
     * applying the outline settings and drawing the handle on a blank Canvas throw nothing.
     */
    @Test
    public void anOutlineAndAHandleInflatedFromALayoutTakeTheirSettingsAndDraw() {
        QuestionBackground outline = new QuestionBackground(game, Robolectric.buildAttributeSet().build());
        outline.setShowMap(true);
        outline.setModeTangram(true);
        outline.setShowResultMap();
        Rotator handle = new Rotator(game, Robolectric.buildAttributeSet().build());
        handle.draw(new Canvas());
    }
}
