package com.product.tangram.v1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.product.tangram.v1.activities.MainActivity;
import com.product.tangram.v1.components.GamePad;
import com.product.tangram.v1.components.pieces.Piece;
import com.product.tangram.v1.data.DataHelper;
import com.product.tangram.v1.data.SharedPreferencesUtils;
import com.product.tangram.v1.utils.ScreenUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Test helper: opens the app's screens under Robolectric, draws and touches them, and lays a
 * puzzle's pieces in place.
 */
final class Play {
    static final double UNIT = 472.44;

    /**
     * Each puzzle's solution, per category and game: for each piece of getPieceObject, in its
     * order, the turn in degrees and the top-left corner of the turned piece, in short edges.
     */
    static final double[][][][] SOLUTIONS = {
            {{{0, 0, 0}, {0, 1, 0}, {0, 0, 0}, {0, 2, 0}, {0, 1, 1}}, {{0, 0, 0}, {0, 1, 0}, {0, 1, 3}, {0, 2, 0}, {0, 1, 1}}},
            {{{0, 0, 0}, {0, 0.707, 0}, {0, 1.414, 0}}, {{0, 1, 0}, {0, 1.707, 0}, {90, 0, 0}}},
            {{{0, 0, 0}, {0, 0, 0}, {0, 1, 1}, {0, 0, 1}}, {{0, 0, 0}, {0, 0, 0}, {0, 1, 1}, {90, 2.414, 0}}},
            {{{0, 0, 0}, {0, 0, 0}, {0, 0, 1}, {0, 0.586, 1}}, {{0, 0, 0}, {0, 0, 0}, {0, 1, 1}, {0, 1.586, 1}}},
            {{{0, 0, 0}, {0, 0, 0}, {0, 0, 1}, {0, 0.707, 1}, {0, 1.414, 1}}, {{0, 0, 0}, {0, 0, 0}, {0, 1, 1}, {0, 1.707, 1}, {0, 2.414, 1}}},
            {{{0, 0, 0}, {90, 1, 0}, {0, 0, 0}, {0, 1, 1}, {0, 2, 0}}, {{0, 0, 0}, {90, 1, 0}, {0, 1, 3}, {0, 1, 1}, {0, 2, 0}}},
            {{{0, 0, 0}, {0, 1, 0}, {0, 2, 0}}, {{0, 1, 0}, {0, 2, 0}, {90, 0, 0}}},
    };

    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private Play() {
    }

    /**
     * Fresh storage for a test: the app keeps the user and the preferences in static fields that
     * outlive one test. Also tells Robolectric's media player how long a sound lasts, and records
     * the sounds the game starts.
     */
    static void fresh() throws Exception {
        DataHelper.userEntity = null;
        Field instance = SharedPreferencesUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The sounds made since fresh(), as raw resource ids. */
    static List<Integer> sounds() {
        List<Integer> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            sounds.add(player.getSourceResId());
        }
        return sounds;
    }

    static <T extends Activity> T open(Class<T> type, int category, int game) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("categoryId", category).putExtra("gameId", game);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(3000);
        draw(activity);
        if (activity instanceof MainActivity) {
            pieces(activity.findViewById(R.id.game_pad));
        }
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the window, which is what gives pieces their on-screen points and hit regions. */
    static Bitmap draw(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and lifts a finger in the middle of a view. */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    static int imageId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int backgroundId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static final Map<GamePad, List<Piece>> order = new WeakHashMap<>();

    /**
     * The pad's pieces in the order of getPieceObject. A new game adds them in reverse order, and
     * a touch brings the piece it selects to the front, so the order is kept from the first call
     * after a new game.
     */
    static List<Piece> pieces(GamePad pad) {
        List<Piece> pieces = new ArrayList<>();
        for (int i = 0; i < pad.getChildCount(); i++) {
            if (pad.getChildAt(i) instanceof Piece && !((Piece) pad.getChildAt(i)).getcArrPoints().isEmpty()) {
                pieces.add(0, (Piece) pad.getChildAt(i));
            }
        }
        List<Piece> known = order.get(pad);
        if (known == null || !new HashSet<>(known).equals(new HashSet<>(pieces))) {
            order.put(pad, pieces);
            return pieces;
        }
        return known;
    }

    /** On-screen centre of a piece, inside each piece of these puzzles. */
    static PointF centre(Piece piece) {
        PointF centroid = piece.computeCentroid();
        return new PointF(piece.getcPosX() + centroid.x, piece.getcPosY() + centroid.y);
    }

    static PointF topLeft(List<PointF> points) {
        PointF min = new PointF(Float.MAX_VALUE, Float.MAX_VALUE);
        for (PointF point : points) {
            min.set(Math.min(min.x, point.x), Math.min(min.y, point.y));
        }
        return min;
    }

    /**
     * Turns and moves each piece to its place in the solution, with the solution's top left at
     * origin; the piece of index shifted, if any, lies one short edge to the right of its place.
     */
    static void layOut(MainActivity activity, int category, int game, PointF origin, int shifted) {
        GamePad pad = activity.findViewById(R.id.game_pad);
        List<Piece> pieces = pieces(pad);
        double[][] solution = SOLUTIONS[category][game];
        double unit = UNIT * ScreenUtils.getScreenWidth(activity) / DataHelper.getConfigTotalWidth(category, game);
        for (int i = 0; i < solution.length; i++) {
            pieces.get(i).setRotate((float) solution[i][0]);
        }
        draw(activity);
        for (int i = 0; i < solution.length; i++) {
            Piece piece = pieces.get(i);
            PointF min = topLeft(piece.getcArrPoints());
            double x = origin.x + (solution[i][1] + (i == shifted ? 1 : 0)) * unit;
            double y = origin.y + solution[i][2] * unit;
            piece.setNewPos(piece.getcPosX() + (float) x - min.x, piece.getcPosY() + (float) y - min.y);
        }
        draw(activity);
    }

    /** Lays the pieces out and lets a real touch release on one of them run the game's check. */
    static void solve(MainActivity activity, int category, int game) {
        layOut(activity, category, game, new PointF(20, 20), -1);
        release(activity, 0);
    }

    /** Touches piece index (of getPieceObject) and lifts the finger, then waits for the check. */
    static void release(MainActivity activity, int index) {
        GamePad pad = activity.findViewById(R.id.game_pad);
        PointF centre = centre(pieces(pad).get(index));
        touch(pad, MotionEvent.ACTION_DOWN, centre.x, centre.y);
        touch(pad, MotionEvent.ACTION_UP, centre.x, centre.y);
        idle(300);
        draw(activity);
    }
}
