/*
 * Draws a filled polygon from a list of points at their own size, centered in the view, in a color
 * that reflects pressed and completed states. setArrPoints copies the points and records their
 * largest x and y, which onDraw uses to center the shape; the points are never scaled. setComplete
 * changes the color without redrawing, while onPress and onUnPress also invalidate.
 */
package com.product.tangram.v1.components.question;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.product.tangram.v1.R;

import java.util.ArrayList;

public class QuestionNoScale extends View {

    private Context mContext;

    private Paint mPaint;

    private ArrayList<PointF> arrPoints = new ArrayList<>();

    public QuestionNoScale(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public QuestionNoScale(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    private void initView()
    {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mContext.getResources().getColor(R.color.blue_bold_2));
    }

    public void setImageColor(int colorId){
        mPaint.setColor(mContext.getResources().getColor(colorId));
    }

    public void setArrPoints(ArrayList<PointF> points){
        arrPoints = scaleToView(points);
    }

    float maxX=0, maxY=0;

    private ArrayList<PointF> scaleToView(ArrayList<PointF> points) {
        ArrayList<PointF> arrPoints = new ArrayList<>();

        maxX=0;
        maxY=0;

        //clone
        for(PointF point : points){
            arrPoints.add(new PointF(point.x,point.y));
        }

        //set size
        int newSize = getWidth();
        // Requests a square size equal to the current width; the points themselves are not fitted
        // to it.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(newSize, newSize);
        this.setLayoutParams(layoutParams);

        //find largest size
        for(PointF point : arrPoints){
            maxX = maxX < point.x ? point.x : maxX;
            maxY = maxY < point.y ? point.y : maxY;
        }
        return arrPoints;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!arrPoints.isEmpty()){
            //DrawLine start
            float centerX = (getWidth()-maxX)/2;
            float centerY = (getHeight()-maxY)/2;
            Path path = new Path();
            for (int i = 0; i < arrPoints.size(); i++) {

                PointF point = arrPoints.get(i);
                // The first point gets a moveTo and then a zero-length lineTo; the FILL style
                // closes the shape without an explicit close().
                if (i == 0)
                    path.moveTo(point.x + centerX, point.y + centerY);
                path.lineTo(point.x + centerX, point.y + centerY);
            }

            canvas.drawPath(path, mPaint);
        }


    }

    public void setComplete(boolean complete){
        // Green marks a completed piece, blue_bold_2 an open one; the change shows on the next
        // redraw since no invalidate is called here.
        setImageColor(complete?R.color.green : R.color.blue_bold_2);
    }

    public void onPress(){
        setImageColor(R.color.white);
        invalidate();
    }

    public void onUnPress(boolean complete){
        setImageColor(complete?R.color.green : R.color.blue_bold_2);
        invalidate();
    }
}
