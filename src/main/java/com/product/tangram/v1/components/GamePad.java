/*
 * Hosts a tangram-style puzzle as a RelativeLayout. startGame places a target outline view and
 * drops the piece views in one by one. Touch handling selects, drags and turns pieces, either with
 * a rotator handle or with a two-finger twist. On release a piece snaps vertex to vertex, and a
 * delayed check tests whether all vertices and edge samples lie on the outline with no two pieces
 * overlapping. A solved level clears isRunning, reports through GameResult and plays the closing
 * animations. Help mode spends a per-level countdown that sets a score penalty once it runs out.
 */
package com.product.tangram.v1.components;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.product.tangram.v1.R;
import com.product.tangram.v1.components.pieces.Piece;
import com.product.tangram.v1.components.question.QuestionBackground;
import com.product.tangram.v1.components.rotator.Rotator;
import com.product.tangram.v1.components.sounds.SoundEffect;
import com.product.tangram.v1.utils.PointUtils;

import java.util.ArrayList;
import java.util.Collections;

public class GamePad extends RelativeLayout {
    // LOGIC MEMBER
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Shown while help mode is off and always the value passed to GameResult.complete;
     * difficultyLevelEasyMode below is only displayed while help mode is on.
     */
    float difficultyLevel;
    float difficultyLevelEasyMode;
    private TextView tvDifficultLevel;
    private boolean isTangramMode = false;
    private CountDownTimer countDown;
    /**
     * Remaining help-mode budget in milliseconds, rewritten on each countdown tick so a later
     * toggle resumes from what is left.
     */
    private long totalNext;
    /**
     * Set when the help countdown finishes; it blocks any further countdown until startGame clears
     * it.
     */
    private boolean isHelpModeRunningOverload = false;
    private ArrayList<Integer> removeLines;
    private boolean isHelpMode = false;
    private boolean isRunning = false;
    private Context mContext;
    private ArrayList<Piece> arrPieces;
    private ArrayList<PointF> arrResultPoints;
    private Rotator rotator = null;
    private QuestionBackground questionBackground = null;
    private boolean isSpecial;
    float rotateWidth;
    float rotateHeight;
    /**
     * Half-width of the square tolerance box that getRegionFromPointWithDiff builds around each
     * tested point.
     */
    float difference;
    /**
     * Snap threshold: a vertex only snaps to a target vertex closer than this distance.
     */
    float expectedDisBetweenTwoPoints;
    private GameResult gameResult;
    private int currentGameId = 0;

    /**
     * Two-finger rotation state: mAngle is the latest twist angle and mCurrAngle the finger's
     * angle around the rotator centre. fX/fY and sX/sY hold the second and first pointer positions
     * captured on ACTION_POINTER_DOWN. diffDegree carries the twist of earlier two-finger phases
     * within one gesture.
     */
    private float mAngle;
    private double mCurrAngle = 0;
    private int ptrID1 = INVALID_POINTER_ID;
    private int ptrID2 = INVALID_POINTER_ID;
    private float fX, fY, sX, sY;
    private float mLastAngle = 0, mFirstAngle = 0;
    private float diffDegree = 0;
    private boolean isRunningRotating = false;

    private boolean isDontAnyActions = true;  // Ko có hành động Xoay or di chuyển or Chon Piece

    public GamePad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public GamePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GamePad(Context context) {
        super(context);
        initView(context);
    }

    /**
     * complete is called once per solved level from runAnimCompleteStage; minusScore is 0, or -10
     * after the help budget ran out.
     */
    public interface GameResult {
        void complete(int currentGameId, float difficultLevel, int minusScore);
    }

    public void setGameResult(GameResult gameResult) {
        this.gameResult = gameResult;
    }

    private SoundEffect soundEffect;

    private void initView(Context context) {
        this.mContext = context;
        soundEffect = new SoundEffect(mContext);
    }

    /**
     * 0 for a normal solve; set to -10 by the help countdown's onFinish.
     */
    private int minusScore = 0;

    /**
     * Must run after layout, because addPieces reads getHeight for start positions. resetGame runs
     * before the fields are replaced, so it clears the piece list passed by the previous call; the
     * new list is kept by reference.
     */
    public void startGame(int gameId, ArrayList<Piece> arrPieces,
                          ArrayList<PointF> arrResultPoints, float rotateWidth,
                          float rotateHeight, float expectedDisBetweenTwoPoints,
                          float difference, float degreeRotate, boolean isSpecial, ArrayList<Integer> removeLines) {
        resetGame();
        // Touches and result checks stay off until the 500 ms runnable below sets isRunning,
        // giving the pieces time to start dropping.
        isRunning = false;
        currentGameId = gameId;
        this.arrResultPoints = arrResultPoints;
        this.arrPieces = arrPieces;
        this.difference = difference;
        this.expectedDisBetweenTwoPoints = expectedDisBetweenTwoPoints;
        this.rotateWidth = rotateWidth;
        this.rotateHeight = rotateHeight;
        this.isSpecial = isSpecial;
        this.removeLines = removeLines;
        minusScore = 0;
        isHelpModeRunningOverload = false;
        // Help-mode countdown budget of 10 s for this level, shared by every help toggle. The last
        // level's countdown stops here, so it can't change this one.
        totalNext = 10000;
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        // The outline is added before the pieces, so it sits beneath them in child order.
        addBackgroundViewForResult();
        addPieces(degreeRotate);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                isRunning = true;
            }
        }, 500);
    }

    /**
     * Adds pieces from last to first, each at its height-based start position and invisible until
     * its drop animation starts.
     */
    private void addPieces(float degreeRotate) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        for (int j = arrPieces.size() - 1; j >= 0; j--) {
            final Piece piece = arrPieces.get(j);
            piece.setDegreeRotate(degreeRotate);
            PointF startPos = piece.getStartPos(getHeight());
            piece.setNewPos(startPos.x, startPos.y);
            addView(piece, params);
            piece.setVisibility(INVISIBLE);
            // Delay is (size - j) * 300 ms; with 7 pieces j = 6 drops at 300 ms and j = 0 at 2100
            // ms, so index 0 lands last.
            final int delay = Math.abs(j - arrPieces.size()) * 300;
            piece.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation dropIn = AnimationUtils.loadAnimation(mContext, R.anim.piece_down_from_top);
                    piece.startAnimation(dropIn);
                    dropIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            piece.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                }
            }, delay);

        }
    }


    /**
     * Only builds the outline when none exists; resetGame nulls it, so each startGame gets a fresh
     * one appended above existing children.
     */
    private void addBackgroundViewForResult() {
        if (questionBackground == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            questionBackground = new QuestionBackground(mContext, arrResultPoints, isSpecial, removeLines);
            addView(questionBackground, params);
        }
    }

    /**
     * Same as addBackgroundViewForResult but inserts at child index 0, so the outline is drawn
     * beneath all pieces.
     */
    private void addBackgroundAtBottomViewForResult() {
        if (questionBackground == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            questionBackground = new QuestionBackground(mContext, arrResultPoints, isSpecial, removeLines);
            addView(questionBackground, 0, params);
        }
    }

    private void movePosition(PointF pos) {
        questionBackground.setPos(pos.x, pos.y);
    }

    /**
     * Removes every child, including the rotator and outline, and empties the current piece list
     * in place.
     */
    public void resetGame() {
        removeAllViews();
        if (arrPieces != null && arrPieces.size() > 0) {
            arrPieces.clear();
        }
        rotator = null;
        questionBackground = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isRunning) {
            return false;
        }
        int action = event.getActionMasked();

        switch (action) {
            // A new gesture resets all rotation bookkeeping; isDontAnyActions stays true unless
            // something is hit or rotated.
            case MotionEvent.ACTION_DOWN: {
                isDontAnyActions = true; // là hành động Down
                isRunningRotating = false;
                mLastAngle = 0;
                mFirstAngle = 0;
                diffDegree = 0;
                ptrID1 = event.getPointerId(event.getActionIndex());
                boolean isPieceSelected = false;
                boolean isPieceHit = false;
                // A touch on the rotator handle wins over pieces. atan2(dx, centreY - y) measures
                // clockwise from straight up: a finger directly right of the centre gives 90°, one
                // directly above gives 0°.
                if (rotator != null && rotator.isSelecting(event)) {
                    mCurrAngle = Math.toDegrees(Math.atan2(event.getX()
                            - rotator.getcCenterX(), rotator.getcCenterY()
                            - event.getY()));
                    isDontAnyActions = false;
                    return true;
                }
                // The first piece hit in list order keeps moving enabled, and every other piece is
                // disabled. Because the last selected piece is swapped to index 0, it wins when
                // pieces overlap.
                for (int i = 0; i < arrPieces.size(); i++) {
                    Piece piece = arrPieces.get(i);
                    if (!isPieceHit && piece.isSelecting(event)) {
                        isPieceHit = true;
                        continue;
                    }
                    piece.disableMoving();
                }
                // Selects the same hit piece, brings it to the front and swaps it to index 0. It
                // drops the current rotator so a new one bound to this piece is created on
                // release.
                if (isPieceHit) {
                    for (int i = 0; i < arrPieces.size(); i++) {
                        Piece piece = arrPieces.get(i);
                        if (!isPieceSelected && piece.isSelecting(event)) {
                            piece.setSelected(true);
                            piece.bringToFront();
                            Collections.swap(arrPieces, i, 0);
                            isPieceSelected = true;
                            if (rotator != null) {
                                removeView(rotator);
                                rotator = null;
                            }
                            isDontAnyActions = false;
                        } else {
                            piece.setSelected(false);
                        }
                    }
                }
            }
            return true;
            // Both pointer ids are set only between ACTION_POINTER_DOWN and ACTION_POINTER_UP, so
            // this branch is the two-finger twist.
            case MotionEvent.ACTION_MOVE: {
                if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID) {
                    float nfX, nfY, nsX, nsY;
                    if (event.getPointerCount() >= event.findPointerIndex(ptrID1) &&
                            event.getPointerCount() >= event.findPointerIndex(ptrID2)) {
                        nsX = event.getX(event.findPointerIndex(ptrID1));
                        nsY = event.getY(event.findPointerIndex(ptrID1));
                        nfX = event.getX(event.findPointerIndex(ptrID2));
                        nfY = event.getY(event.findPointerIndex(ptrID2));
                    } else {
                        nfX = nfY = nsX = nsY = 0;
                    }
                    // Angle between the finger line at the start of this phase and now, plus the
                    // twist kept from earlier phases of the same gesture.
                    mAngle = angleBetweenLines(fX, fY, sX, sY, nfX, nfY, nsX, nsY);
                    if (diffDegree != 0) {
                        mAngle += diffDegree;
                    }
                    OnRotation();
                    // Records the first angle of this phase so ACTION_POINTER_UP can store
                    // lastAngle - firstAngle in diffDegree.
                    if (mFirstAngle == 0)
                        mFirstAngle = mAngle;
                    mLastAngle = mAngle;
                }
                // One-finger drag of the rotator handle adds the change in finger angle to the
                // rotation; moving from 80° to 95° turns it a further 15°.
                if (rotator != null && rotator.isMoving() && !isMultipleTouch()) {
                    double previousAngle = mCurrAngle;
                    mCurrAngle = Math.toDegrees(Math.atan2(event.getX()
                            - rotator.getcCenterX(), rotator.getcCenterY()
                            - event.getY()));

                    double diff = mCurrAngle - previousAngle;

                    rotator.setRotate((float) (rotator.getRotate() + diff));
                    return true;
                }
                // Only pieces left with moving enabled after ACTION_DOWN follow the finger.
                for (Piece piece : arrPieces) {
                    if (piece.isMoving()) {
                        piece.moving(event.getX(), event.getY());
                    }
                }
            }
            break;
            // Second finger down: records the first pointer as s and the new one as f, the start
            // line for angleBetweenLines.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (event.getPointerCount() >= event.findPointerIndex(ptrID1) &&
                        event.getPointerCount() >= event.findPointerIndex(ptrID2)) {
                    ptrID2 = event.getPointerId(event.getActionIndex());
                    sX = event.getX(event.findPointerIndex(ptrID1));
                    sY = event.getY(event.findPointerIndex(ptrID1));
                    fX = event.getX(event.findPointerIndex(ptrID2));
                    fY = event.getY(event.findPointerIndex(ptrID2));
                    isRunningRotating = true;
                    isDontAnyActions = false;
                }
            }
            break;
            // If the first finger is already gone the twist ends now; otherwise the twist so far
            // is kept in diffDegree so another second finger continues from it.
            case MotionEvent.ACTION_POINTER_UP: {
                if (ptrID1 == INVALID_POINTER_ID) {
                    OnRotationEnd();
                } else {
                    diffDegree = mLastAngle - mFirstAngle;
                }
                mLastAngle = mAngle;
                ptrID2 = INVALID_POINTER_ID;
            }
            break;
            // A cancelled gesture clears both pointers and commits any two-finger rotation.
            case MotionEvent.ACTION_CANCEL:
                ptrID1 = INVALID_POINTER_ID;
                ptrID2 = INVALID_POINTER_ID;
                OnRotationEnd();
                break;
            case MotionEvent.ACTION_UP:
                // If the second finger lifted earlier the rotation has not yet been committed, so
                // it is ended here.
                if (isRunningRotating) {
                    isRunningRotating = false;
                    if (ptrID2 == INVALID_POINTER_ID) {
                        OnRotationEnd();
                    }
                    ptrID1 = INVALID_POINTER_ID;
                }
                // A finished handle drag is committed through resetRotate, which re-snaps and
                // rechecks after a delay.
                if (rotator != null && rotator.isMoving()) {
                    resetRotate();
                    rotator.setMoving(false);
                }
                // A tap that selected, moved or rotated nothing dismisses the rotator.
                if (isDontAnyActions && rotator != null) {
                    removeView(rotator);
                    rotator = null;
                }
                // The dragged piece is snapped and checked, and the rotator moves to its centroid,
                // which computeCentroid gives relative to the piece position.
                for (int i = 0; i < arrPieces.size(); i++) {
                    Piece piece = arrPieces.get(i);
                    if (!piece.isMoving()) {
                        continue;
                    }
                    doUpHand(i);
                    PointF centroid = piece.computeCentroid();
                    float centerX = piece.getcPosX() + centroid.x;
                    float centerY = piece.getcPosY() + centroid.y;
                    PointF pos = new PointF(centerX, centerY);
                    showRotator(pos, piece);
                    piece.disableMoving();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * After rotator.resetRotate, waits 200 ms, then snaps the first selected piece, moves the
     * rotator to its new centre and checks for a solve.
     */
    private void resetRotate() {
        rotator.resetRotate();
        rotator.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < arrPieces.size(); i++) {
                    if (arrPieces.get(i).isSelected()) {
                        doUpHand(i);
                        PointF centroid = arrPieces.get(i).computeCentroid();
                        float centerX = arrPieces.get(i).getcPosX() + centroid.x;
                        float centerY = arrPieces.get(i).getcPosY() + centroid.y;
                        PointF pos = new PointF(centerX, centerY);
                        showRotator(pos, arrPieces.get(i));
                        break;
                    }
                }
                doCheckResult();
            }
        }, 200);
    }

    /**
     * Snaps the piece at this index, plays the piece sound and schedules a result check.
     */
    private void doUpHand(final int finalI) {
        moveToNewPos(finalI);
        soundEffect.pieceAction();
        doCheckResult();
    }

    // CHECK RESULT
    private void doCheckResult() {
        // The 100 ms delay lets the snap take effect before pieces are read. A release that
        // schedules two checks completes once: the first pass stops the game.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isRunning guard drops checks that arrive after a solve or before the level
                // has started.
                if (isRunning && checkResult()) {
                    if (rotator != null) {
                        rotator.setVisibility(GONE);
                    }
                    runAnimCompleteStage();
                }
            }
        }, 100);
    }

    /**
     * isRunning is cleared first, so pending checks and touches do nothing. The result is reported
     * before any animation runs.
     */
    private void runAnimCompleteStage() {
        isRunning = false;
        soundEffect.clearStage();
        gameResult.complete(currentGameId, difficultyLevel, minusScore);
        // Each piece zooms out and hides; when the index 0 animation ends, the outline is shown
        // where the assembled shape stood.
        for (int i = arrPieces.size() - 1; i >= 0; i--) {
            final int finalI = i;
            final Piece piece = arrPieces.get(i);
            Animation zoomIn = AnimationUtils.loadAnimation(mContext, R.anim.piece_zoom_in);
            piece.startAnimation(zoomIn);
            zoomIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    piece.setVisibility(GONE);
                    // Piece vertices still hold their final placement although the views are
                    // hidden, so their bounding box can position the outline.
                    if (finalI == 0) {
                        // Get Points on Piece Animation End
                        ArrayList<PointF> arrPointsTemp = new ArrayList<>();
                        for (Piece piece1 : arrPieces) {
                            ArrayList<PointF> arrPointPiece = piece1.getcArrPoints();
                            for (PointF pointF : arrPointPiece) {
                                arrPointsTemp.add(new PointF(pointF.x, pointF.y));
                            }
                        }
                        // Float minima start at Integer.MAX_VALUE so the first vertex always
                        // replaces them.
                        float minLeft = Integer.MAX_VALUE;
                        float minTop = Integer.MAX_VALUE;
                        for (PointF p : arrPointsTemp) {
                            if (minLeft > p.x) {
                                minLeft = p.x;
                            }
                            if (minTop > p.y) {
                                minTop = p.y;
                            }
                        }
                        movePosition(new PointF(minLeft, minTop));
                        Animation resultZoomIn = AnimationUtils.loadAnimation(mContext, R.anim.result_zoom_in);
                        questionBackground.startAnimation(resultZoomIn);
                        resultZoomIn.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The filled result is turned on as the zoom-in starts, and the
                                // zoom-out below follows when the zoom-in ends.
                                questionBackground.setShowResultMap();
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Result Zoom Out
                                Animation outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.result_zoom_out);
                                questionBackground.startAnimation(outAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Hides the filled outline that runAnimCompleteStage shows.
     */
    public void hideResult() {
        // Requires the outline to exist, that is after startGame and before the next resetGame.
        questionBackground.setVisibility(GONE);
    }


    /**
     * Passes only if every vertex and every sampled edge point lies within tolerance of the
     * outline and no two pieces intersect.
     */
    private boolean checkResult() {
        // Get Points on Piece
        ArrayList<PointF> arrPointsTemp = new ArrayList<>();
        for (Piece piece : arrPieces) {
            ArrayList<PointF> arrPointPiece = piece.getcArrPoints();
            for (PointF pointF : arrPointPiece) {
                arrPointsTemp.add(new PointF(pointF.x, pointF.y));
            }
        }
        // Check PointAreEqualTarget
        float minLeft = Integer.MAX_VALUE;
        float minTop = Integer.MAX_VALUE;
        // Outside tangram mode the shape is shifted so its bounding box starts at the origin, so
        // only its form is compared, not where it was built. Offsets are truncated to int: vertex
        // (135.7, 220.4) with minima (100.9, 200.2) becomes (35, 20). In tangram mode absolute
        // positions are compared.
        if (!isTangramMode) {
            for (PointF p : arrPointsTemp) {
                if (minLeft > p.x) {
                    minLeft = p.x;
                }
                if (minTop > p.y) {
                    minTop = p.y;
                }
            }

            for (PointF pointF : arrPointsTemp) {
                pointF.x = (int) pointF.x - (int) minLeft;
                pointF.y = (int) pointF.y - (int) minTop;
            }
        }
        for (int i = 0; i < arrPointsTemp.size(); i++) {
            PointF point = arrPointsTemp.get(i);
            if (isPointNotInsideResult(new PointF(point.x, point.y))) {
                return false;
            }
        }
        // Check line For line Piece
        for (Piece piece : arrPieces) {
            for (int i = 0; i < piece.getcArrPoints().size(); i++) {
                PointF p_i = new PointF(piece.getcArrPoints().get(i).x, piece.getcArrPoints().get(i).y);
                int p_i_next_pos = (i == (piece.getcArrPoints().size() - 1) ? 0 : i + 1);
                PointF p_i_next = new PointF(piece.getcArrPoints().get(p_i_next_pos).x, piece.getcArrPoints().get(p_i_next_pos).y);
                if (!isTangramMode) {
                    p_i.x = (int) p_i.x - (int) minLeft;
                    p_i.y = (int) p_i.y - (int) minTop;
                    p_i_next.x = (int) p_i_next.x - (int) minLeft;
                    p_i_next.y = (int) p_i_next.y - (int) minTop;
                }
                if (!isLineInsideResult(new PointF(p_i.x, p_i.y), new PointF(p_i_next.x, p_i_next.y))) {
                    return false;
                }
            }

        }
        // Check OverLaps (Phủ lắp lên nhau)
        for (int i = 0; i < arrPieces.size(); i++) {
            for (int j = i + 1; j < arrPieces.size(); j++) {
                // Region.setPath needs a clip; the view bounds are used, so parts drawn outside
                // the view are ignored.
                Region r = new Region(0, 0, getWidth(), getHeight());
                Region r1 = new Region();
                Region r2 = new Region();
                r1.setPath(arrPieces.get(i).getPathCheck(), r);
                r2.setPath(arrPieces.get(j).getPathCheck(), r);
                r1.op(r2, Region.Op.INTERSECT);
                if (!r1.isEmpty()) {
                    return false;
                }
            }
        }
        // OK do Complete
        return true;
    }

    /**
     * Samples 8 interior points at 10 % to 80 % of the edge; for (0,0)→(100,0) it tests x = 10, 20
     * … 80. The endpoints are covered by the vertex test.
     */
    private boolean isLineInsideResult(PointF p_i, PointF p_i_next) {
        float distanceX = p_i_next.x - p_i.x;
        float distanceY = p_i_next.y - p_i.y;
        for (int i = 1; i < 9; i++) {
            PointF newPointF = new PointF(p_i.x + distanceX / 10f * i, p_i.y + distanceY / 10f * i);
            if (isPointNotInsideResult(newPointF)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Intersects a tolerance square around the point with the outline path; an empty intersection
     * means the point is off the outline. path.op changes the local square, not the outline.
     */
    private boolean isPointNotInsideResult(PointF newPoint) {
        Path path = getRegionFromPointWithDiff(newPoint, difference);
        path.op(questionBackground.getPath(), Path.Op.INTERSECT);
        return path.isEmpty();
    }

    /**
     * Square of half-width difference around the point, closed back to its first corner; for
     * (50,50) and 5 the corners are (45,45), (55,45), (55,55) and (45,55).
     */
    public Path getRegionFromPointWithDiff(PointF pointInCanvas, float difference) {
        Path path = new Path();
        path.moveTo(pointInCanvas.x - difference, pointInCanvas.y
                - difference);
        path.lineTo(pointInCanvas.x - difference, pointInCanvas.y
                - difference);
        path.lineTo(pointInCanvas.x + difference, pointInCanvas.y
                - difference);
        path.lineTo(pointInCanvas.x + difference, pointInCanvas.y
                + difference);
        path.lineTo(pointInCanvas.x - difference, pointInCanvas.y
                + difference);
        path.lineTo(pointInCanvas.x - difference, pointInCanvas.y
                - difference);
        return path;
    }

    private void moveToNewPos(int index) {
        // Snap the nearest vertex of the piece to a vertex of the target outline
        PointF posPieceOfWallCompare = null;
        PointF posWallTarget = null;
        float minDistance = Float.MAX_VALUE;
        // In tangram mode the nearest piece-vertex/outline-vertex pair within the threshold wins
        // and the piece is translated by target minus vertex; (98,50) to (100,52) with threshold
        // 10 moves it by (+2,+2). With no candidate it falls through to piece-to-piece snapping.
        if (isTangramMode) {
            Piece piece = arrPieces.get(index);
            for (int i = 0; i < piece.getcArrPoints().size(); i++) {
                for (int j = 0; j < questionBackground.getcArrPoints().size(); j++) {
                    PointF posPiece = piece.getcArrPoints().get(i);
                    PointF posWall = questionBackground.getcArrPoints().get(j);
                    float distance = PointUtils.getDistance(posPiece.x, posPiece.y,
                            posWall.x, posWall.y);
                    // Get This
                    if (distance < expectedDisBetweenTwoPoints
                            && distance < minDistance) {
                        posPieceOfWallCompare = posPiece;
                        posWallTarget = posWall;
                        minDistance = distance;
                    }
                }
            }
            // minDistance still at Float.MAX_VALUE means no pair was under the threshold.
            if (minDistance != Float.MAX_VALUE) {
                float newPoseX = posWallTarget.x - posPieceOfWallCompare.x;
                float newPoseY = posWallTarget.y - posPieceOfWallCompare.y;
                piece.setNewPos(piece.getcPosX() + newPoseX,
                        piece.getcPosY() + newPoseY);
                return;
            }
        }
        // Kiểm tra từng Đỉnh con so với từng Đỉnh con khác
        Piece demandTheMovePiece = arrPieces.get(index);
        // Compares each vertex of the moved piece with each vertex of every other piece, skipping
        // itself, and keeps the closest pair under the threshold.
        for (int i = 0; i < arrPieces.size(); i++) {
            if (i == index) {
                continue;
            }
            for (int j = 0; j < demandTheMovePiece.getcArrPoints().size(); j++) {
                for (int k = 0; k < arrPieces.get(i).getcArrPoints().size(); k++) {
                    PointF posPiece = demandTheMovePiece.getcArrPoints().get(j);
                    PointF posPieceOther = arrPieces.get(i).getcArrPoints().get(k);
                    float distance = PointUtils.getDistance(posPiece.x, posPiece.y,
                            posPieceOther.x, posPieceOther.y);
                    // Get This
                    if (distance < expectedDisBetweenTwoPoints
                            && distance < minDistance) {
                        minDistance = distance;
                        posPieceOfWallCompare = posPiece;
                        posWallTarget = posPieceOther;
                    }
                }
            }
        }
        // If nothing is within the threshold the piece stays where it was dropped.
        if (minDistance != Float.MAX_VALUE) {
            float newPoseX = posWallTarget.x - posPieceOfWallCompare.x;
            float newPoseY = posWallTarget.y - posPieceOfWallCompare.y;
            demandTheMovePiece.setNewPos(demandTheMovePiece.getcPosX()
                    + newPoseX, demandTheMovePiece.getcPosY() + newPoseY);
        }
    }

    /**
     * Only one rotator exists; an existing one is only repositioned and keeps its original piece,
     * so callers remove it first when the selected piece changes.
     */
    private void showRotator(PointF pos, Piece rotatorOnPiece) {
        if (rotator != null) {
            rotator.setPos(pos.x, pos.y);
            rotator.bringToFront();
            return;
        }
        rotator = new Rotator(mContext, rotateWidth, rotateHeight, rotatorOnPiece);
        rotator.setPos(pos.x, pos.y);
        addView(rotator, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the hint outline once, on top of the pieces, aligned to the top-left corner of the
     * pieces' bounding box. Requires the outline to exist.
     */
    public void showMap() {
        if (!questionBackground.isShowMap()) {
            questionBackground.setShowMap(true);
            questionBackground.bringToFront();

            ArrayList<PointF> arrPointsTemp = new ArrayList<>();
            for (Piece piece : arrPieces) {
                ArrayList<PointF> arrPointPiece = piece.getcArrPoints();
                for (PointF pointF : arrPointPiece) {
                    arrPointsTemp.add(new PointF(pointF.x, pointF.y));
                }
            }
            float minLeft = Integer.MAX_VALUE;
            float minTop = Integer.MAX_VALUE;
            for (PointF p : arrPointsTemp) {
                if (minLeft > p.x) {
                    minLeft = p.x;
                }
                if (minTop > p.y) {
                    minTop = p.y;
                }
            }
            movePosition(new PointF(minLeft, minTop));
        }
    }

    public void hideMap() {
        if (questionBackground != null && questionBackground.isShowMap()) {
            questionBackground.setShowMap(false);
        }
    }

    /**
     * Tangram mode recreates the outline beneath the pieces from the stored level data, so
     * startGame must have run. The posted setModeTangram(true) runs after the unconditional
     * setModeTangram(false) below and overrides it.
     */
    public void setTangramMode(boolean tangramMode) {
        isTangramMode = tangramMode;
        if (isTangramMode) {
            removeView(questionBackground);
            questionBackground = null;
            addBackgroundAtBottomViewForResult();
            questionBackground.post(new Runnable() {
                @Override
                public void run() {
                    questionBackground.setModeTangram(true);
                }
            });
        }
        questionBackground.setModeTangram(false);
    }

    /**
     * Ignored when the current gesture did nothing. Otherwise it flips the first selected piece,
     * then after 200 ms re-snaps it, moves the rotator and rechecks, as resetRotate does.
     */
    public void symmetryHorizontalPiece() {
        if (isDontAnyActions) {
            return;
        }
        for (Piece piece : arrPieces) {
            if (piece.isSelected()) {
                piece.setHorizontalSymmetry();
                piece.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < arrPieces.size(); i++) {
                            if (arrPieces.get(i).isSelected()) {
                                doUpHand(i);
                                PointF centroid = arrPieces.get(i).computeCentroid();
                                float centerX = arrPieces.get(i).getcPosX() + centroid.x;
                                float centerY = arrPieces.get(i).getcPosY() + centroid.y;
                                PointF pos = new PointF(centerX, centerY);
                                showRotator(pos, arrPieces.get(i));
                                break;
                            }
                        }
                        doCheckResult();
                    }
                }, 200);
                break;
            }
        }
    }

    /**
     * Vertical counterpart of symmetryHorizontalPiece, with the same guard, delay and re-snap.
     */
    public void symmetryVerticalPiece() {
        if (isDontAnyActions) {
            return;
        }
        for (Piece piece : arrPieces) {
            if (piece.isSelected()) {
                piece.setVerticalSymmetry();
                piece.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < arrPieces.size(); i++) {
                            if (arrPieces.get(i).isSelected()) {
                                doUpHand(i);
                                PointF centroid = arrPieces.get(i).computeCentroid();
                                float centerX = arrPieces.get(i).getcPosX() + centroid.x;
                                float centerY = arrPieces.get(i).getcPosY() + centroid.y;
                                PointF pos = new PointF(centerX, centerY);
                                showRotator(pos, arrPieces.get(i));
                                break;
                            }
                        }
                        doCheckResult();
                    }
                }, 200);
                break;
            }
        }
    }

    /**
     * True only while both pointer ids hold valid ids, that is during a two-finger twist.
     */
    public boolean isMultipleTouch() {
        return ptrID1 > INVALID_POINTER_ID && ptrID2 > INVALID_POINTER_ID;
    }

    /**
     * Returns the change in direction of the finger line in degrees, in (0, 360]. From 10° to 40°
     * gives 30. From 10° to -20° gives -30, and since Java % keeps the sign, that becomes 360 - 30
     * = 330. No change gives 360.
     */
    private float angleBetweenLines(float fX, float fY, float sX, float sY,
                                    float nfX, float nfY, float nsX, float nsY) {
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));
        float angle = ((float) Math.toDegrees(angle2 - angle1)) % 360;
        if (angle >= 360) {
            angle = angle % 360;
        }
        if (angle <= 0) {
            float x = -angle % 360;
            angle = 360 - x;
        }
        return angle;
    }

    /**
     * Set by OnRotation and cleared by OnRotationEnd, so resetRotate only runs when a two-finger
     * twist actually turned the rotator.
     */
    boolean isHaveRotate2Fingers = false;

    /**
     * The rotator turns by twice the finger twist: a 30° twist shows as 60°.
     */
    public void OnRotation() {
        isHaveRotate2Fingers = true;
        if (rotator != null) {
            rotator.setRotate((float) (mAngle * 2.0));
        }
    }

    public void OnRotationEnd() {
        if (rotator != null && isHaveRotate2Fingers) {
            isHaveRotate2Fingers = false;
            resetRotate();
        }
    }

    /**
     * HELP MODE
     */
    public boolean isHelpMode() {
        return isHelpMode;
    }

    /**
     * Each toggle updates the displayed level and starts or stops the help countdown.
     */
    public void setHelpMode(boolean helpMode) {
        isHelpMode = helpMode;
        handleCountDownToDownScore();
    }

    /**
     * While help is on, a countdown runs from the remaining budget and stores the remainder at
     * each 1 s tick; turning help off cancels it and keeps the remainder. With 10 s in all, 4 s of
     * help leaves about 6 s. When the budget runs out the penalty is set and no new countdown
     * starts this level.
     */
    private void handleCountDownToDownScore() {
        if (isHelpMode) {
            if (!isHelpModeRunningOverload) {
                countDown = new CountDownTimer(totalNext, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        totalNext = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        isHelpModeRunningOverload = true;
                        minusScore = -10;
                    }
                };
                countDown.start();

            }
            // Help mode shows the easy-mode level, but completion still reports difficultyLevel.
            viewDifficultyLevel(difficultyLevelEasyMode);
        } else {
            if (countDown != null) {
                countDown.cancel();
                countDown = null;
            }
            viewDifficultyLevel(difficultyLevel);
        }
    }

    public void setDifficultyLevel(float difficultyLevel, float difficultyLevelEasyMode, TextView tvDifficultLevel) {
        this.tvDifficultLevel = tvDifficultLevel;
        this.difficultyLevel = difficultyLevel;
        this.difficultyLevelEasyMode = difficultyLevelEasyMode;
        viewDifficultyLevel(difficultyLevel);
    }

    /**
     * Drops a trailing ".0" so 7.0 shows as "7/10" while 7.5 shows as "7.5/10"; it does nothing
     * until a TextView is set.
     */
    private void viewDifficultyLevel(float difficultyLevel) {
        if (tvDifficultLevel != null) {
            String level = "" + difficultyLevel;
            if (level.endsWith(".0")) {
                level = level.replace(".0", "");
            }
            tvDifficultLevel.setText(level + "/10");
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Lets the host pause or resume touch handling and result checks.
     */
    public void setIsRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }
}
