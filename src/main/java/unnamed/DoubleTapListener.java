/*
 * Touch listener that tells single taps from double taps by counting ACTION_DOWN events and
 * reporting the count 500 ms after a press.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class DoubleTapListener implements View.OnTouchListener{
    private TapCallback callback;

    private int tapCount = 0;
    private Handler handler;

    public DoubleTapListener(TapCallback callback) {
        this.callback = callback;
        // Bound to the looper of the constructing thread, which must have one; the checks run on
        // that thread.
        handler = new Handler();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN) {
            tapCount++;

            // Count the taps within 500 ms, then report a single or double tap
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tapCount == 1) {
                        callback.onSingleTap();
                    } else if (tapCount == 2) {
                        callback.onDoubleTap();
                    }
                    // Removing all pending checks lets the first press's check decide. Presses at
                    // 0 and 300 ms give onDoubleTap at 500 ms and drop the second check; three
                    // presses report nothing.
                    handler.removeCallbacksAndMessages(null);
                    tapCount = 0;
                }
            }, 500);
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }
}
