/*
 * Turns a press-and-hold into repeated clicks. A touch down clicks once at once; after the initial
 * delay, the runnable clicks every repeat interval until the finger lifts or the gesture is
 * cancelled.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {

    private final View.OnClickListener clickListener;
    private final int repeatInterval;
    /**
     * The no-argument Handler posts to the looper of the thread that builds the listener.
     */
    private Handler handler = new Handler();
    private View touchedView;
    private int initialDelay;
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling before the click keeps the chain running at a steady rate. With a 400
            // ms initial delay and a 100 ms interval, clicks land at 0, 400, 500 and 600 ms.
            handler.postDelayed(this, repeatInterval);
            clickListener.onClick(touchedView);
        }
    };

    public RepeatTouchListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        if (clickListener == null)
            throw new IllegalArgumentException("null runnable");
        if (initialInterval < 0 || normalInterval < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialInterval;
        this.repeatInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first stops a second down from starting a parallel repeat chain.
                handler.removeCallbacks(repeatRunnable);
                handler.postDelayed(repeatRunnable, initialDelay);
                touchedView = view;
                clickListener.onClick(view);
                // Returning true claims the gesture, which is needed to receive the matching up or
                // cancel.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatRunnable);
                touchedView = null;
                return true;
        }

        // Moves and other actions are not consumed, and repeating continues during them.
        return false;
    }

}
