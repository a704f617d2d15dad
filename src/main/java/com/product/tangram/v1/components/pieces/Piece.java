/*
 * A custom View that draws one tangram polygon from arrPoints, shifted by cPosX/cPosY and rotated
 * by degree around the polygon's centroid. onDraw rebuilds the transformed vertices (cArrPoints),
 * the Path and a Region. The Region is what isSelecting hit-tests, so a piece can be grabbed only
 * after it has been drawn once. A drag runs isSelecting, then repeated moving calls, then
 * disableMoving, and the moving flag switches both fill and border paints. Mirroring rewrites the
 * vertices of arrPoints in place and flips the angle. getPathCheck and getStartPos expose the
 * placed shape to callers.
 */
package com.product.tangram.v1.components.pieces;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.product.tangram.v1.R;

import java.util.ArrayList;

public class Piece extends View {
    /**
     * Vertices in local coordinates. The list given to the constructor is kept as is, and its
     * points are changed in place by the symmetry methods.
     */
    private ArrayList<PointF> arrPoints;
    /**
     * Piece width and height, halved into halfX/halfY by init. The getX/getY overrides return
     * these instead of the View position.
     */
    private float x = 0;
    private float y = 0;
    private float startPosX;
    private float startPosY;
    /**
     * Offset added to every local vertex before rotation. moving and setNewPos change it.
     */
    private float cPosX, cPosY;
    /**
     * Center used by mirroring. onDraw sets it to offset plus half-size, while getStartPos sets it
     * to the half-size alone.
     */
    private float cCenterX, cCenterY;
    private boolean isSelected = false;
    private boolean isMoving;
    private float degree;
    /**
     * Snap step for resetRotate. It starts at 0, so setDegreeRotate must give a nonzero step
     * before snapping.
     */
    private float degreeRotate = 0;

    private Context mContext;
    private Paint mPaint, mBorder, mPaintMoving, mPaintBlue, mBorderMoving;
    private Region region;
    float halfX, halfY;
    private ArrayList<PointF> cArrPoints = new ArrayList<>();
    Path path;
    float lastX, lastY;

    public Piece(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public Piece(Context context, float x, float y,
                 float startPosX, float startPosY, float degree, ArrayList<PointF> arrPoints) {
        super(context);
        this.mContext = context;
        this.arrPoints = arrPoints;
        this.x = x;
        this.y = y;
        this.startPosX = startPosX;
        this.startPosY = startPosY;
        this.degree = degree;
        init();
    }

    public float getStartPosX() {
        return startPosX;
    }

    public float getStartPosY() {
        return startPosY;
    }

    /**
     * Transforms the vertices at the current offset and rotation and finds their leftmost x and
     * lowest (largest) y. It returns the offset that puts that corner at startPosX from the left
     * and startPosY above sizeHeight. Example: minX 20, maxY 300, start (5,10), sizeHeight 500
     * gives (-15, 190).
     */
    public PointF getStartPos(float sizeHeight) {
        cCenterX = halfX;
        cCenterY = halfY;
        ArrayList<PointF> arrRotate = new ArrayList<>();
        for (int i = 0; i < arrPoints.size(); i++) {
            PointF point = arrPoints.get(i);
            PointF newPoint = new PointF(point.x + cPosX, point.y + cPosY);
            newPoint = rotate(newPoint);
            arrRotate.add(newPoint);
        }

        // maxY starts at 0, so vertices with negative y never bring it below 0.
        float minX = Float.MAX_VALUE, maxY = 0;
        for (int i = 0; i < arrRotate.size(); i++) {
            if (minX > arrRotate.get(i).x) {
                minX = arrRotate.get(i).x;
            }
            if (maxY < arrRotate.get(i).y) {
                maxY = arrRotate.get(i).y;
            }
        }

        return new PointF(-minX + getStartPosX(), sizeHeight - maxY - getStartPosY());
    }

    /**
     * The attrs constructor leaves x and y at 0, so halfX/halfY are 0 for pieces made that way.
     */
    private void init() {
        halfX = x / 2;
        halfY = y / 2;

        mPaint = new Paint();
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(mContext.getResources().getColor(R.color.blue_bold_3_75));

        mPaintMoving = new Paint();
        mPaintMoving.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintMoving.setStyle(Paint.Style.FILL);
        mPaintMoving.setStrokeCap(Paint.Cap.ROUND);
        mPaintMoving.setColor(mContext.getResources().getColor(R.color.blue_bold_6_75));

        mPaintBlue = new Paint();
        mPaintBlue.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaintBlue.setStyle(Paint.Style.FILL);
        mPaintBlue.setStrokeCap(Paint.Cap.ROUND);
        mPaintBlue.setColor(Color.BLUE);

        mBorderMoving = new Paint();
        mBorderMoving.setColor(getResources().getColor(R.color.white));
        mBorderMoving.setStrokeWidth(getResources().getDimension(R.dimen._1sdp));
        mBorderMoving.setStrokeCap(Paint.Cap.ROUND);
        mBorderMoving.setStyle(Paint.Style.FILL);

        mBorder = new Paint();
        mBorder.setColor(getResources().getColor(R.color.black_99));
        mBorder.setStrokeWidth(getResources().getDimension(R.dimen._1sdp));
        mBorder.setStrokeCap(Paint.Cap.ROUND);
        mBorder.setStyle(Paint.Style.FILL);
    }

    private boolean isInsideView(int x, int y) {
        // region is null until the first onDraw, so no touch hits before the piece is drawn.
        if (region == null) return false;
        return region.contains(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pivot for later mirroring, set from the offset before the vertices are rebuilt.
        cCenterX = cPosX + halfX;
        cCenterY = cPosY + halfY;
        cArrPoints.clear();

        path = new Path();
        for (int i = 0; i < arrPoints.size(); i++) {
            PointF point = arrPoints.get(i);
            PointF newPoint = new PointF(point.x + cPosX, point.y + cPosY);
            newPoint = rotate(newPoint);
            cArrPoints.add(newPoint);
            // The first vertex starts the contour. The fill closes it implicitly, and the outline
            // is drawn separately below.
            if (i == 0) {
                path.moveTo(cArrPoints.get(i).x, cArrPoints.get(i).y);
            }
            path.lineTo(cArrPoints.get(i).x, cArrPoints.get(i).y);
        }
        canvas.drawPath(path, (isMoving ? mPaintMoving : mPaint));

        // Clipped to the view bounds, so any part dragged outside the view cannot be hit.
        region = new Region();
        Region clip = new Region(0, 0, getWidth(), getHeight());
        region.setPath(path, clip);

        for (int i = 0; i < cArrPoints.size(); i++) {
            // The last vertex joins back to the first to close the outline.
            if (i == cArrPoints.size() - 1) {
                canvas.drawLine(cArrPoints.get(i).x, cArrPoints.get(i).y, cArrPoints.get(0).x, cArrPoints.get(0).y,
                        (isMoving ? mBorderMoving : mBorder));
            } else {
                canvas.drawLine(cArrPoints.get(i).x, cArrPoints.get(i).y, cArrPoints.get(i + 1).x, cArrPoints.get(i + 1).y,
                        (isMoving ? mBorderMoving : mBorder));
            }

        }
    }


    /**
     * The checks test the argument, not the stored field. Examples: -30 gives 330, 370 gives 10,
     * 360 gives 0, and 0 gives 360.
     */
    public void setRotate(float degree) {
        this.degree = degree;
        if (degree >= 360) {
            this.degree = degree % 360;
        }
        if (degree <= 0) {
            this.degree = 360 - (-this.degree % 360);
        }
        invalidate();
    }

    public float getRotate() {
        return degree;
    }

    /**
     * Snaps to the nearest multiple of the step. With step 45, 100 gives 90, 130 gives 135
     * (remainder 40 > 22.5), and 350 rounds up to 360 and becomes 0. A value already on a step
     * returns without a redraw.
     */
    public void resetRotate() {
        if (this.degree >= 360) {
            this.degree = this.degree % 360;
        }
        if (this.degree <= 0) {
            this.degree = 360 - (-this.degree % 360);
        }
        if (this.degree % getDegreeRotate() == 0) return;

        boolean higher = this.degree % getDegreeRotate() > getDegreeRotate() / 2;
        this.degree = (int) (this.degree / getDegreeRotate()) + (higher ? 1 : 0);

        this.degree *= getDegreeRotate();
        if (this.degree == 360) {
            this.degree = 0;
        }
        invalidate();
    }

    /**
     * Both branches reduce to 2*(cCenterX - cPosX) - x. After onDraw that is width - x, e.g. width
     * 100 maps 30 to 70. The angle is then flipped, so the mirror keeps its rotated orientation.
     */
    public void setHorizontalSymmetry() {
        for (int i = 0; i < arrPoints.size(); i++) {
            PointF point = arrPoints.get(i);
            if (point.x > cCenterX) {
                point.x -= 2 * (point.x + cPosX - cCenterX);
            } else {
                point.x += 2 * (cCenterX - (point.x + cPosX));
            }
        }
        this.degree = symmetryDegree(this.degree);
        setRotate(this.degree);
        invalidate();
    }

    /**
     * Same as horizontal mirroring on y: after onDraw each y becomes height - y, and the angle is
     * flipped the same way.
     */
    public void setVerticalSymmetry() {
        for (int i = 0; i < arrPoints.size(); i++) {
            PointF point = arrPoints.get(i);
            if (point.y > cCenterY) {
                point.y -= 2 * (point.y + cPosY - cCenterY);
            } else {
                point.y += 2 * (cCenterY - (point.y + cPosY));
            }
        }
        this.degree = symmetryDegree(this.degree);
        setRotate(this.degree);
        invalidate();
    }

    public boolean isMoving() {
        return isMoving;
    }

    /**
     * Hit-tests the truncated touch point against the last drawn Region. On a hit it records the
     * touch as the drag origin and redraws with the moving paints.
     */
    public boolean isSelecting(MotionEvent motionEvent) {
        int motionX = (int) motionEvent.getX();
        int motionY = (int) motionEvent.getY();
        if (isInsideView(motionX, motionY)) {
            isMoving = true;
            lastX = (int) motionEvent.getX();
            lastY = (int) motionEvent.getY();
            invalidate();
            return true;
        }
        return false;
    }

    public void disableMoving() {
        isMoving = false;
        invalidate();
    }

    /**
     * Adds the touch delta to the offset, keeping it within [-half, size - half] per axis. When a
     * bound is crossed, only that axis is set (x is checked first) and the other axis does not
     * move on that event. Example: halfX 50, cPosX -40, delta -20 gives -60, clamped to -50.
     */
    public void moving(float motionX, float motionY) {
        if (isMoving) {
            if (cPosX + (motionX - lastX) < -halfX || cPosY + (motionY - lastY) < -halfY) {
                if (cPosX + (motionX - lastX) < -halfX) {
                    cPosX = -halfX;
                } else {
                    cPosY = -halfY;
                }
            } else if (cPosX + (motionX - lastX) > getWidth() - halfX || cPosY + (motionY - lastY) > getHeight() - halfY) {
                if (cPosX + (motionX - lastX) > getWidth() - halfX) {
                    cPosX = getWidth() - halfX;
                } else {
                    cPosY = getHeight() - halfY;
                }
            } else {
                cPosX += motionX - lastX;
                cPosY += motionY - lastY;
            }
        }
        // The last touch is updated even when not dragging, so the next delta starts from here.
        lastX = motionX;
        lastY = motionY;
        invalidate();
    }

    public void setNewPos(float posX, float posY) {
        cPosX = posX;
        cPosY = posY;
        invalidate();
    }

    /**
     * Pivot last used by rotate: the offset plus the local centroid.
     */
    float cCenterXActualy = 0, cCenterYActualy = 0;

    // rotates the point in place around the piece's centroid by the current degree
    private PointF rotate(PointF point) {
        PointF centroid = computeCentroid();
        cCenterXActualy = cPosX + centroid.x;
        cCenterYActualy = cPosY + centroid.y;
        float radians = (float) Math.toRadians(getRotate());
        double originalX = point.x;
        double originalY = point.y;
        point.x = (float) (cCenterXActualy + (Math.cos(radians) * (originalX - cCenterXActualy)
                - Math.sin(radians) * (originalY - cCenterYActualy)));
        point.y = (float) (cCenterYActualy + (Math.sin(radians) * (originalX - cCenterXActualy)
                + Math.cos(radians) * (originalY - cCenterYActualy)));
        return point;
    }

    /**
     * Every branch maps θ to 360-θ, e.g. 90 to 270 and 200 to 160. 0, 180 and 360 stay the same,
     * and values outside 0..360 give 0.
     */
    private float symmetryDegree(float degree) {
        if (degree == 0 || degree == 180 || degree == 360) {
            return degree;
        }

        if (degree > 0 && degree < 180) {
            return degree + (360 - 2 * degree);
        }

        if (degree > 180 && degree < 360) {
            return degree - (2 * degree - 360);
        }
        return 0;
    }

    public ArrayList<PointF> getcArrPoints() {
        return cArrPoints;
    }

    public float getcPosX() {
        return cPosX;
    }

    public float getcPosY() {
        return cPosY;
    }

    /**
     * Copies the last drawn path, so it needs one onDraw first. It shrinks the copy to 95% about
     * the drawn centroid. Rotating the pivot itself leaves it in place, so newPoint is that pivot.
     */
    public Path getPathCheck() {
        Path newPath = new Path();
        newPath.set(path);
        PointF centroid = computeCentroid();
        PointF newPoint = rotate(new PointF(centroid.x + cPosX, centroid.y + cPosY));
        Matrix matrix = new Matrix();
        matrix.setScale(0.95f, 0.95f, newPoint.x, newPoint.y);
        newPath.transform(matrix);
        return newPath;
    }


    /**
     * Shoelace centroid over the local vertices. The sum is twice the signed area, so dividing by
     * 3*sum equals the usual division by 6A, and the orientation sign cancels. Example: square
     * (0,0),(10,0),(10,10),(0,10) gives (5,5). A near-zero area returns (0,0).
     */
    public PointF computeCentroid() {
        float signedArea = 0;
        float x0, y0, x1, y1, a;

        int i, j;
        float cx = 0, cy = 0;
        for (i = 0, j = arrPoints.size() - 1; i < arrPoints.size(); j = i++) {
            x0 = arrPoints.get(i).x;
            y0 = arrPoints.get(i).y;
            x1 = arrPoints.get(j).x;
            y1 = arrPoints.get(j).y;
            a = x0 * y1 - x1 * y0;
            signedArea += a;
            cx += (x0 + x1) * a;
            cy += (y0 + y1) * a;
        }

        if (Math.abs(signedArea) < 0.0000001f) {
            return new PointF(0f, 0f);
        }

        return new PointF(cx / (signedArea * 3), cy / (signedArea * 3));
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    /**
     * A flag separate from isMoving. It is only stored and read here.
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public float getDegreeRotate() {
        return degreeRotate;
    }

    public void setDegreeRotate(float degreeRotate) {
        this.degreeRotate = degreeRotate;
    }
}
