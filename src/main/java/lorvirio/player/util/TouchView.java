/*
 * Layout that turns touches on itself into swipe and tap callbacks on a TouchListener, and records
 * when it was last touched. DOWN stores the start point and which half it lies in. Each MOVE that
 * passes MIN_DISTANCE on its dominant axis fires one swipe and restarts from the current point, so
 * a long drag gives repeated swipes. UP calls touchUp. setTouchListener must be called before
 * touches arrive.
 */
package lorvirio.player.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TouchView extends RelativeLayout implements View.OnTouchListener {
    public TouchListener listener;

    /**
     * Updated on every intercepted or handled touch, and read through getLastTouchTime.
     */
    public long lastTouchTime = 0;
    public boolean leftSide = true;
    /**
     * Pixels a finger must travel along the dominant axis before a swipe fires.
     */
    static final int MIN_DISTANCE = 50;
    public float downX, downY;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public long getLastTouchTime() {
        return lastTouchTime;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the time even for touches that end up going to children, then keeps the default
        // interception decision.
        lastTouchTime = System.currentTimeMillis();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        lastTouchTime = System.currentTimeMillis();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Integer division: on a view 1,081 pixels wide the split is at 540, so an x of
                // exactly 540 still counts as left.
                leftSide = event.getX() <= view.getWidth() / 2;
                return true;
            case MotionEvent.ACTION_UP:
                listener.touchUp();
                return true;
            case MotionEvent.ACTION_MOVE:
                float upX = event.getX();
                float upY = event.getY();
                // Deltas are start minus current. For example, down at x 300 and a move to x 240
                // gives deltaX 60; that exceeds 50 and any smaller vertical travel, so swipeLeft
                // fires and the start resets to 240.
                float deltaX = downX - upX;
                float deltaY = downY - upY;
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        if (deltaX > 0.0) {
                            downX = event.getX();
                            downY = event.getY();
                            listener.swipeLeft();
                            return true;
                        } else if (deltaX < 0.0) {
                            downX = event.getX();
                            downY = event.getY();
                            listener.swipeRight();
                            return true;
                        }
                    } else {
                        // Short moves report false while keeping the start point, so travel keeps
                        // adding up until it passes the threshold.
                        return false;
                    }
                } else {
                    if (Math.abs(deltaY) > MIN_DISTANCE) {
                        // Screen y grows downward, so a positive delta means the finger moved up
                        // and maps to swipeUp.
                        if (deltaY > 0.0) {
                            downX = event.getX();
                            downY = event.getY();
                            listener.swipeUp(leftSide);
                            return true;
                        } else if (deltaY < 0.0) {
                            downX = event.getX();
                            downY = event.getY();
                            listener.swipeDown(leftSide);
                            return true;
                        }
                    } else {
                        return false;
                    }
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, are consumed without any callback.
        return true;
    }

    // leftSide is true when the gesture started on the left half of the view
    public interface TouchListener {
        void swipeDown(boolean leftSide);
        void swipeUp(boolean leftSide);
        void touchUp();
        void swipeLeft();
        void swipeRight();
    }

    public void setTouchListener(TouchListener listener){
        this.listener = listener;
    }
}
