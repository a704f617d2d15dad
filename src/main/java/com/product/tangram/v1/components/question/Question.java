/*
 * Draws a filled polygon from a list of points, scaled so its larger extent matches the view's
 * current width, and centered in the view. setArrPoints copies and scales the points once, storing
 * the scaled list and its largest x and y in fields that onDraw reads to compute the centering
 * offset. The view must already be laid out when points are set, because the scale comes from
 * getWidth.
 */
package com.product.tangram.v1.components.question;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.product.tangram.v1.R;

import java.util.ArrayList;

public class Question extends View {

    private Context mContext;

    private Paint mPaint;

    /**
     * Holds scaled copies, never the caller's list; onDraw draws nothing while it is empty.
     */
    private ArrayList<PointF> arrPoints = new ArrayList<>();

    public Question(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public Question(Context context)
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

    /**
     * Largest x and y of the scaled points, reset and recomputed on every scaleToView call; onDraw
     * uses them to center the shape.
     */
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
        // Asks for a square size equal to the current width, so the scaled shape, whose largest
        // coordinate equals newSize, fits in both directions.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newSize, newSize);
        this.setLayoutParams(layoutParams);

        //find largest size
        float largestX = 0 ;
        float largestY = 0 ;
        float ratio=0;
        for(PointF point : arrPoints){
            largestX = largestX < point.x ? point.x : largestX;
            largestY = largestY < point.y ? point.y : largestY;
        }
        // The larger extent decides the ratio. Example: largest (4, 2) with width 200 gives ratio
        // 50, so (4, 2) becomes (200, 100).
        if(largestX>largestY){
            ratio = newSize/largestX;
        }else{
            ratio = newSize/largestY;
        }

        //set obj into view size
        for(PointF point : arrPoints){
            point.x *= ratio;
            point.y *= ratio;

            maxX = maxX < point.x ? point.x : maxX;
            maxY = maxY < point.y ? point.y : maxY;
        }



        return arrPoints;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!arrPoints.isEmpty()) {
            //DrawLine start
            float centerX = (getWidth() - maxX) / 2;
            float centerY = (getHeight() - maxY) / 2;
            Path path = new Path();
            for (int i = 0; i < arrPoints.size(); i++) {

                PointF point = arrPoints.get(i);
                if (i == 0)
                    path.moveTo(point.x + centerX, point.y + centerY);
                path.lineTo(point.x + centerX, point.y + centerY);
            }

            canvas.drawPath(path, mPaint);
        }
    }



}
