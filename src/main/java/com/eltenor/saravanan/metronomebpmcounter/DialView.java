package com.eltenor.saravanan.metronomebpmcounter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dial that turns under a finger. A touch that begins on the disc, the ring between the inner and
 * outer fractions of the radius, turns it; onRotate is called with the number of step angles
 * passed, positive clockwise and negative anticlockwise.
 */
public class DialView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float stepAngle = 10;
    private float innerFraction = 0;
    private float outerFraction = 1;
    private boolean turning;
    private double lastAngle;
    private double pendingAngle;

    public DialView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.colorOrange2));
    }

    public void setStepAngle(float stepAngle) {
        this.stepAngle = stepAngle;
    }

    public void setDiscArea(float innerFraction, float outerFraction) {
        this.innerFraction = innerFraction;
        this.outerFraction = outerFraction;
        invalidate();
    }

    /**
     * Called once the dial has turned by at least one step angle.
     */
    protected void onRotate(int count) {
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = radius();
        paint.setStrokeWidth((outerFraction - innerFraction) * radius);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (innerFraction + outerFraction) / 2 * radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        // Screen y grows downwards, so this angle grows clockwise.
        double angle = Math.toDegrees(Math.atan2(dy, dx));

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                double distance = Math.hypot(dx, dy);
                turning = distance >= innerFraction * radius() && distance <= outerFraction * radius();
                pendingAngle = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (turning) {
                    // The shortest way round, so crossing the -180/180 line is a small turn.
                    pendingAngle += ((angle - lastAngle) % 360 + 540) % 360 - 180;
                    int count = (int) (pendingAngle / stepAngle);
                    if (count != 0) {
                        pendingAngle -= count * stepAngle;
                        onRotate(count);
                    }
                }
                break;
            default:
                turning = false;
                break;
        }
        lastAngle = angle;
        return turning;
    }
}
