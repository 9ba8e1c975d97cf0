package com.lorrinex.weilicai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorrinex.weilicai.R;
import com.lorrinex.weilicai.util.CommonUtil;

public class TimerTextView extends TextView {

    private long seconds = 1200;
    private boolean isRunning = false;
    Handler handler = new Handler();
    private int type;
    private OnTimerChangeListener timerChangeListener;
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // Each tick reschedules itself one second later before counting down, so the chain
            // stops once seconds is 0 or the view is detached. The listener must be set before the
            // first tick or this throws NullPointerException.
            if (seconds > 0) {
                handler.postDelayed(run, 1000);
                seconds--;
                timerChangeListener.onSecondsChange(seconds);
            } else {
                // Negative values passed to setSeconds are reported as 0 when the timer ends.
                seconds = 0;
                isRunning = false;
                timerChangeListener.onTimerEnd(TimerTextView.this);
            }
            // type 3 is shown without separators
            if (type == 3) {
                setText(CommonUtil.getTimerBySeconds(seconds, "", type));
            } else
                setText(CommonUtil.getTimerBySeconds(seconds, ":", type));
        }
    };

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setSecondsChange() {
        timerChangeListener.onSecondsChange(seconds);
    }
    public TimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerTextView(Context context) {
        this(context, null);
    }

    public long getSeconds() {
        return seconds;
    }

    public void init(AttributeSet attrs) {
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TimerTextView);
        if (mTypedArray != null) {
            // Index 0 is the first attribute of the TimerTextView styleable. Type stays 0 when the
            // attribute is absent.
            if (mTypedArray.hasValue(0)) {
                type = mTypedArray.getInt(0, 0);
            }
            mTypedArray.recycle();
        }
    }

    /**
     * This resets type to 0, replacing any value read from the layout attributes.
     */
    public void setSeconds(long seconds) {
        setSeconds(seconds, 0);
    }

    public void setOnTimerChangeListener(OnTimerChangeListener timerEndListener) {
        this.timerChangeListener = timerEndListener;
    }

    public void setSeconds(long seconds, int type) {
        this.seconds = seconds;
        this.type = type;
        // A call made while no tick chain runs starts one, and it ticks once right away. Other calls
        // only replace seconds and type, and the running chain picks them up on its next tick.
        if (!isRunning) {
            isRunning = true;
            run.run();
        }
        // A negative value is reported as 0 here. While the timer is running, the stored value
        // stays negative until the next tick.
        long second = seconds < 0 ? 0 : seconds;
        timerChangeListener.onSecondsChange(second);
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isRunning) {
            handler.removeCallbacks(run);
            handler.postDelayed(run, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(run);
        super.onDetachedFromWindow();
    }

    public interface OnTimerChangeListener {
        public void onSecondsChange(long seconds);

        public void onTimerEnd(View view);
    }

}
