/*
 * Draws a puzzle outline from a list of points, offset by a position, and exposes that outline as
 * a Path and as a point list. startView rebuilds the paint from the mode flags and must run after
 * any flag change for the look to update; setShowMap, setModeTangram and setShowResultMap each
 * call it. setModeTangram also centers the outline in the view and marks the cached path stale, so
 * the next getPath call rebuilds it. In special mode, edges listed in removeLines are left out of
 * the drawn outline.
 */
package com.product.tangram.v1.components.question;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.product.tangram.v1.R;

import java.util.ArrayList;

public class QuestionBackground extends View {

    private Context mContext;

    private Paint mPaintLine;

    private boolean showMap;
    /**
     * Set by setModeTangram and cleared by getPath, so the cached path is rebuilt once after each
     * mode change.
     */
    private boolean isChangedMode = false;
    private boolean isTangramMode = false;

    /**
     * Only ever set to true, by setShowResultMap; once set, startView always builds the fill
     * paint.
     */
    private boolean isShowResultMap = false;

    private ArrayList<PointF> arrPoints = new ArrayList<>();

    private float posX=0;
    private float posY=0;

    private boolean isSpecial = false;

    /**
     * Point indexes; the edge ending at each listed index is not drawn. Only read when isSpecial
     * is set.
     */
    private ArrayList<Integer> removeLines;

    public QuestionBackground(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public QuestionBackground(Context context, ArrayList<PointF> arrPoints, boolean isSpecial, ArrayList<Integer> removeLines)
    {
        super(context);
        mContext = context;
        this.arrPoints = arrPoints;
        this.isSpecial = isSpecial;
        this.removeLines = removeLines;
        startView();
    }

    /**
     * Moves the drawn outline without touching the cached path from getPath, which keeps its old
     * offset until a mode change.
     */
    public void setPos(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
        invalidate();
    }

    public void setShowMap(boolean showMap) {
        this.showMap = showMap;
        startView();
    }

    public void setModeTangram(boolean isTangramMode){
        showMap = false;
        isChangedMode = true;
        this.isTangramMode = isTangramMode;

        //set to center
        if(isTangramMode){
            float centerX = getWidth()/2;
            float centerY = getHeight()/2;


            float maxX=0;
            float maxY=0;
            for(int i=0; i<arrPoints.size(); i++){
                maxX = maxX < arrPoints.get(i).x ? arrPoints.get(i).x : maxX;
                maxY = maxY < arrPoints.get(i).y ? arrPoints.get(i).y : maxY;
            }

            posX = centerX-(maxX/2);
            posY = centerY-(maxY/2);

        }

        startView();
    }

    public boolean isShowMap() {
        return showMap;
    }

    /**
     * Builds a new paint on every call. The result map overrides every other setting, and tangram
     * mode draws a solid line. Otherwise the line is dashed, and its color is transparent
     * unless showMap is set.
     */
    public void startView()
    {
        mPaintLine = new Paint();

        if(isShowResultMap){
            mPaintLine.setFlags(Paint.ANTI_ALIAS_FLAG);
            mPaintLine.setStyle(Paint.Style.FILL);
            mPaintLine.setStrokeCap(Paint.Cap.ROUND);
            mPaintLine.setColor(mContext.getResources().getColor(R.color.blue_bold_3));

        }else {

            if (isTangramMode) {
                mPaintLine.setColor(mContext.getResources().getColor(R.color.black_99));
                mPaintLine.setPathEffect(null);
            } else {
                mPaintLine.setColor(showMap ? mContext.getResources().getColor(R.color.black_99) : Color.TRANSPARENT);
                mPaintLine.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            }

            mPaintLine.setStyle(Paint.Style.STROKE);
            mPaintLine.setStrokeCap(Paint.Cap.ROUND);
            mPaintLine.setStrokeWidth(mContext.getResources().getDimension(R.dimen._1sdp));
        }



        invalidate();
    }

    /**
     * Cache for getPath only; onDraw builds its own local path each frame.
     */
    private Path path = null;

    @Override
    protected void onDraw(Canvas canvas) {
        if(arrPoints.isEmpty()) return;


        //DrawLine start
        Path path = new Path();
        for (int i = 0; i < arrPoints.size(); i++) {
            PointF point = arrPoints.get(i);
            if (i == 0)
                path.moveTo(point.x + posX, point.y + posY);
            path.lineTo(point.x + posX, point.y + posY);
            // skip the edge leading to a point listed in removeLines
            if (isSpecial) {
                for (int j = 0; j < removeLines.size(); j++) {
                    if (i+1 == removeLines.get(j)) {
                        PointF newPoint = arrPoints.get(removeLines.get(j));
                        path.moveTo(newPoint.x + posX, newPoint.y + posY);
                        break;
                    }
                }
            }
        }
        // Joins the last point back to the first with a line instead of close(), finishing the
        // outline.
        path.lineTo(arrPoints.get(0).x + posX, arrPoints.get(0).y + posY);

        canvas.drawPath(path, mPaintLine);

    }

    public Path getPath() {

        // Rebuilt only on the first call or after setModeTangram; outside tangram mode the path
        // uses raw coordinates without posX and posY.
        if(path==null || isChangedMode) {
            isChangedMode = false;
            path = new Path();
            for (int i = 0; i < arrPoints.size(); i++) {

                PointF point = arrPoints.get(i);
                if (i == 0) {
                    path.moveTo(point.x + (isTangramMode?posX:0), point.y + (isTangramMode?posY:0));
                }
                path.lineTo(point.x + (isTangramMode?posX:0), point.y + (isTangramMode?posY:0));
            }
            path.lineTo(arrPoints.get(0).x + (isTangramMode?posX:0), arrPoints.get(0).y + (isTangramMode?posY:0));
        }


        return path;
    }

    public ArrayList<PointF> getcArrPoints() {

        ArrayList<PointF> cArrPoints = new ArrayList<>();

        for (int i = 0; i < arrPoints.size(); i++) {

            PointF point = arrPoints.get(i);
            // The first point is added twice, mirroring the moveTo followed by lineTo in onDraw,
            // so the list holds one more point than arrPoints.
            if (i == 0) {
                cArrPoints.add(new PointF(point.x + posX, point.y + posY));
            }
            cArrPoints.add(new PointF(point.x + posX, point.y + posY));
        }

        return cArrPoints;
    }


    public void setShowResultMap(){
        isShowResultMap = true;
        startView();
    }


}
