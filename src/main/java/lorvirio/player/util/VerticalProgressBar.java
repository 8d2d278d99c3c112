/*
 * ProgressBar laid out and drawn on its side so it fills from bottom to top, and set by dragging.
 * onMeasure swaps the specs and the measured sizes, onDraw turns the canvas a quarter turn and
 * shifts it back into view, and onSizeChanged passes swapped sizes to the base class while keeping
 * the real ones in fields.
 */
package lorvirio.player.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {

    public int width;
    public int height;
    public int oldWidth;
    public int oldHeight;

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public void onDraw(Canvas c) {
        c.rotate(-90);
        // After the -90 degree rotation the bar would be drawn above the view. Shifting by -height
        // along the rotated x axis brings it back inside.
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // The base class measures with width and height exchanged, then the result is flipped back
        // so the view takes the tall shape.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
        this.width = w;
        this.height = h;
        this.oldWidth = oldw;
        this.oldHeight = oldh;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The top of the view means full. With max 100 and height 400, a touch at y 100
                // gives 100 - 25 = 75. A touch below the bottom gives a negative value, which
                // setProgress clamps to 0.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                setSelected(false);
                setPressed(false);
                break;
        }
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            super.setProgress(0);
        } else{
            super.setProgress(progress);
        }
        // Re-applies the stored sizes, which reach the base class swapped, after every progress
        // change.
        onSizeChanged(width, height, oldWidth, oldHeight);
    }
}
