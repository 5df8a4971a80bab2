// Stand-in for IndicatorSeekBar 1.x (com.warkiz.widget), not served by any registry:
// a seek bar View (range from the XML attributes isb_min / isb_max, default 0..100) whose progress can be
// set in code or dragged, reporting to its OnSeekBarChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    private float mMin = 0;
    private float mMax = 100;
    private float mProgress = 0;
    private OnSeekBarChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbRadius;
    private final float mTrackSize;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = dp(8);
        mTrackSize = dp(2);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                // Raw attribute strings are parsed, so a resource reference such as "@integer/..."
                // fails parseFloat and keeps the default, where the library resolves it through
                // its styled attributes.
                name = name.substring(name.indexOf(':') + 1);
                if (name.equals("isb_min")) {
                    mMin = parse(attrs.getAttributeValue(i), mMin);
                } else if (name.equals("isb_max")) {
                    mMax = parse(attrs.getAttributeValue(i), mMax);
                } else if (name.equals("isb_progress")) {
                    mProgress = parse(attrs.getAttributeValue(i), mProgress);
                }
            }
        }
        mProgress = clamp(mProgress);
    }

    private static float parse(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float clamp(float progress) {
        return Math.max(mMin, Math.min(mMax, progress));
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /** Sets the progress (kept within min..max) and reports it with fromUserTouch false. */
    public void setProgress(float progress) {
        mProgress = clamp(progress);
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, getProgress(), mProgress, false);
        }
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    /**
     * Only the track and a round thumb are drawn, with no indicator bubble, ticks or tick texts as
     * in the library.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float start = trackStart();
        float end = trackEnd();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float ratio = mMax > mMin ? (mProgress - mMin) / (mMax - mMin) : 0;
        float thumbX = start + (end - start) * ratio;
        mPaint.setStrokeWidth(mTrackSize);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbX, cy, end, cy, mPaint);
        mPaint.setColor(Color.parseColor("#FF4081"));
        canvas.drawLine(start, cy, thumbX, cy, mPaint);
        canvas.drawCircle(thumbX, cy, mThumbRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    // Always passes 0 for thumbPosOnTick, whereas the library reports the tick the
                    // thumb is on.
                    mListener.onStartTrackingTouch(this, 0);
                }
                dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragTo(event.getX());
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void dragTo(float x) {
        float start = trackStart();
        float end = trackEnd();
        float ratio = end > start ? (x - start) / (end - start) : 0;
        float progress = clamp(mMin + (mMax - mMin) * Math.max(0, Math.min(1, ratio)));
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, getProgress(), mProgress, true);
            }
        }
    }
}
