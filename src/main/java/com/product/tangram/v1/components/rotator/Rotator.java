/*
 * Draws a rotation handle bitmap centered on a movable point, hit-tests touches against its
 * nonzero pixels, and passes angle changes on to a Piece. The constructor's x and y are the
 * handle's width and height, not a position; getX and getY return them, overriding View's position
 * getters. Callers place the handle with setPos, check touches with isSelecting, and call
 * setRotate with an absolute angle, which turns the piece by the difference from the previous
 * angle.
 */
package com.product.tangram.v1.components.rotator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.product.tangram.v1.R;
import com.product.tangram.v1.components.pieces.Piece;

public class Rotator extends View {

    private Paint mPaint;
    private float x;
    private float y;

    private float cCenterX;
    private float cCenterY;

    /**
     * Absolute angle of the handle in degrees, used by onDraw to rotate the canvas around the
     * center.
     */
    private float degree;

    private Piece piece;

    private boolean isMoving;

    Bitmap bitmap;

    public Rotator(Context context, float x, float y, Piece piece) {
        super(context);
        this.piece = piece;
        this.x = x;
        this.y = y;
        init();
    }

    public Rotator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        halfX = x/2;
        halfY = y/2;

        mPaint = new Paint();

        Bitmap image = null;

        // Decoding falls back to the drawable's bitmap when decodeResource fails or returns null.
        try { image = BitmapFactory.decodeResource(getResources(), R.drawable.totator); } catch (Exception ignored) {}

        if (image==null) {
            try { image = ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.totator)).getBitmap(); } catch (Exception ignored) {}
        }

        // A handle inflated from a layout has no size, and stays without a bitmap.
        if (image != null && x > 0 && y > 0) {
            bitmap = Bitmap.createScaledBitmap(image, (int)x, (int)y, false);
        }
    }

    public void setPos(float posX, float posY) {
        cCenterX = posX;
        cCenterY = posY;
        invalidate();
    }

    private boolean isInsideView(int x, int y) {
        boolean isInside = false;
        // Converts the touch to bitmap-local coordinates from the top-left corner at center minus
        // half size. Example: size 100 by 100, center (300, 300), touch (260, 310) gives (10, 60).
        // The test ignores the current rotation.
        if (x-(cCenterX-this.x/2)<=this.x && y-(cCenterY-this.y/2)<=this.y && x-(cCenterX-this.x/2)>=0 && y-(cCenterY-this.y/2)>=0) {
            int revisePosX = (int)(x-(cCenterX-this.x/2));
            int revisePosY = (int)(y-(cCenterY-this.y/2));
            if (bitmap == null){
                return false;
            }else{
                if (revisePosX > bitmap.getWidth() || revisePosY > bitmap.getHeight()){
                    return false;
                }else {
                    try {
                        // Only pixels whose color value is nonzero count as a hit; a point at
                        // exactly the bitmap width or height makes getPixel throw, which the catch
                        // turns into a miss.
                        if (bitmap.getPixel(revisePosX, revisePosY) != 0) {
                            isInside = true;
                        }
                    } catch (Exception e) {}
                }
            }

        }
        return isInside;
    }

    float halfX;
    float halfY;

    @Override
    protected void onDraw(Canvas canvas) {

        // Rotating the canvas before drawing turns the bitmap around its center point.
        canvas.rotate(degree,cCenterX,cCenterY);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, cCenterX - x/2, cCenterY - y/2, mPaint);
        }

    }


    public void setRotate(float angle){
        // Applies only the change in angle to the piece. Example: degree 30 and angle 45 add 15 to
        // the piece's rotation.
        piece.setRotate(piece.getRotate()+(angle-degree));
        this.degree =angle;
        invalidate();
    }

    public void resetRotate(){
        this.degree = 0;
        piece.resetRotate();
        invalidate();
    }

    public float getRotate(){
        return degree;
    }

    @Override
    public float getX(){
        return x;
    }

    @Override
    public float getY(){
        return y;
    }

    public float getcCenterX(){
        return cCenterX;
    }

    public float getcCenterY(){
        return cCenterY;
    }

    public boolean isMoving(){
        return isMoving;
    }

    public void setMoving(boolean moving) {
        isMoving = moving;
    }


    float lastX, lastY;

    /**
     * A hit starts a move and records the touch point, truncated to whole pixels.
     */
    public boolean isSelecting(MotionEvent event) {
        if (isInsideView((int)event.getX(), (int)event.getY())) {
            isMoving = true;

            lastX =  (int)event.getX();
            lastY =  (int)event.getY();

            invalidate();
            return true;
        }
        return false;
    }
}
