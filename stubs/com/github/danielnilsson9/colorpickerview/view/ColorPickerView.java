// Stand-in for ColorPickerView (com.github.danielnilsson9.colorpickerview), not served by any registry:
// a View with a saturation/value panel and a hue bar; touching either picks a colour and reports it.
package com.github.danielnilsson9.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picker view draws a saturation/value square beside a hue bar and keeps the chosen colour as
 * HSV plus alpha. On touch it moves the chosen point, redraws, and reports the new ARGB colour to
 * the listener. Unlike the library view, this stub reads none of the picker's own XML attributes
 * and shows no alpha slider. Alpha therefore comes only from setColor, and touches leave it
 * unchanged.
 */
public class ColorPickerView extends View {
    private final float[] mHsv = {0f, 0f, 1f};
    private int mAlpha = 0xFF;
    private OnColorChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mSatValRect = new RectF();
    private final RectF mHueRect = new RectF();
    private final float mHueWidth;
    private final float mSpacing;
    private int mTracking = 0; // 1 panel, 2 hue bar

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHueWidth = dp(30);
        mSpacing = dp(10);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /** Shows this colour; the listener is not called. */
    public void setColor(int color) {
        mAlpha = Color.alpha(color);
        Color.colorToHSV(color, mHsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(mAlpha, mHsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(200);
        setMeasuredDimension(resolveSize(Math.max(size, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(size, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = w - getPaddingRight();
        float bottom = h - getPaddingBottom();
        mHueRect.set(right - mHueWidth, top, right, bottom);
        mSatValRect.set(left, top, right - mHueWidth - mSpacing, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSatValRect.width() <= 0 || mSatValRect.height() <= 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{mHsv[0], 1f, 1f});
        Shader val = new LinearGradient(mSatValRect.left, mSatValRect.top, mSatValRect.left, mSatValRect.bottom,
                Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader sat = new LinearGradient(mSatValRect.left, mSatValRect.top, mSatValRect.right, mSatValRect.top,
                Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        mPaint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(mSatValRect, mPaint);
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        mPaint.setShader(new LinearGradient(mHueRect.left, mHueRect.top, mHueRect.left, mHueRect.bottom,
                hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(mHueRect, mPaint);
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        float x = mSatValRect.left + mHsv[1] * mSatValRect.width();
        float y = mSatValRect.top + (1f - mHsv[2]) * mSatValRect.height();
        canvas.drawCircle(x, y, dp(5), mPaint);
        float hy = mHueRect.top + (360f - mHsv[0]) / 360f * mHueRect.height();
        canvas.drawRect(mHueRect.left, hy - dp(2), mHueRect.right, hy + dp(2), mPaint);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = mSatValRect.contains(x, y) ? 1 : mHueRect.contains(x, y) ? 2 : 0;
                if (mTracking == 0) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pick(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void pick(float x, float y) {
        if (mTracking == 1) {
            mHsv[1] = clamp((x - mSatValRect.left) / mSatValRect.width());
            mHsv[2] = 1f - clamp((y - mSatValRect.top) / mSatValRect.height());
        } else if (mTracking == 2) {
            mHsv[0] = 360f - clamp((y - mHueRect.top) / mHueRect.height()) * 360f;
            if (mHsv[0] >= 360f) {
                mHsv[0] = 0f;
            }
        } else {
            return;
        }
        invalidate();
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
