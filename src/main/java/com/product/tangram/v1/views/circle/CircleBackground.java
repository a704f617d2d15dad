/*
 * Custom View that strokes one open arc, with its radius and centre taken from dimension resources
 * rather than from the view's own width and height.
 */
package com.product.tangram.v1.views.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.product.tangram.v1.R;

public class CircleBackground extends View {

    private Paint mPrimaryPaint;

    public CircleBackground(Context context) {
        super(context);
        init(context, null);
    }

    public CircleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Every constructor ends here; STROKE style outlines the arc instead of filling it, and round
     * caps round off both of its ends.
     */
    void init(Context context, AttributeSet attrs){
        mPrimaryPaint = new Paint();
        mPrimaryPaint.setAntiAlias(true);
        mPrimaryPaint.setStyle(Paint.Style.STROKE);
        mPrimaryPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen._1sdp));
        mPrimaryPaint.setColor(getContext().getResources().getColor(R.color.blue_bold));
        mPrimaryPaint.setDither(true);
        mPrimaryPaint.setStrokeJoin(Paint.Join.ROUND);
        mPrimaryPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Radius is half of _240sdp truncated to int, minus _20sdp, truncated again; at 240 and 20
        // px this is 100, and with _121sdp at 121 px the square spans 21 to 221.
        int maxRadius = (int)((int) (getContext().getResources().getDimension(R.dimen._240sdp) / 2)
                - getContext().getResources().getDimension(R.dimen._20sdp));
        // Angles run clockwise from 3 o'clock, so -45 plus a 270-degree sweep goes from upper
        // right round the bottom to upper left, leaving a gap at the top; useCenter false draws no
        // spokes.
        canvas.drawArc(new RectF(getContext().getResources().getDimension(R.dimen._121sdp) - maxRadius, getContext().getResources().getDimension(R.dimen._121sdp) - maxRadius,
                getContext().getResources().getDimension(R.dimen._121sdp) + maxRadius, getContext().getResources().getDimension(R.dimen._121sdp) + maxRadius), -45, 270, false, mPrimaryPaint);
    }
}
