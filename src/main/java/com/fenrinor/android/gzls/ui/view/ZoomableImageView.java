/*
 * Keeps one Matrix as the whole image transform. fitImage rebuilds it from scratch whenever the
 * drawable or the view size changes. The pinch and scroll listeners post-multiply it and then let
 * keepInside correct its translation. Every touch goes to both detectors, so any zoom or pan is
 * lost at the next refit.
 */
package com.fenrinor.android.gzls.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image in the view, zooms it with two fingers (up to MAX_ZOOM times
 * the fitted size) and pans it with one, keeping it inside the view. A single tap goes to the
 * OnImageTouchedListener.
 */
public class ZoomableImageView extends ImageView {

    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    /**
     * This is the scale that fits the whole image in the view and the lower bound of zooming; it
     * stays 1 until the first successful fit.
     */
    private float fitScale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnImageTouchedListener onImageTouchedListener;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type, setImageMatrix would not change how the image is drawn.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the new scale to the range fitScale to fitScale*MAX_ZOOM. For example,
                // fitScale 0.5, scale 2.4 and factor 1.1 give 2.64, which is clamped to 2.5, so
                // the matrix is scaled by 2.5/2.4 about the pinch focus.
                float target = Math.max(fitScale, Math.min(scale * detector.getScaleFactor(), fitScale * MAX_ZOOM));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers pinch, moves are left to the scale detector, so the image is
                // not panned at the same time.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the previous position minus the current one, hence the sign
                // flip.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onImageTouchedListener != null) {
                    onImageTouchedListener.onImageTouched();
                }
                return true;
            }
        });
    }

    public void setOnImageTouchedListener(OnImageTouchedListener listener) {
        this.onImageTouchedListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the fields exist.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always returns true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the size is 0, and drawables without an intrinsic size report -1; in both
        // cases the old matrix is kept.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // For example, a 2000x1000 image in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so it
        // is drawn 1080x540 and moved down by (1920 - 540) / 2 = 690.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only uniform scales and translations are applied to the matrix, so the x scale is the
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Centres the image on an axis where it is smaller than the view; elsewhere no gap is left at
     * its edges.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable bounds to where the image now lies in the view.
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // For example, in a view 1000 wide an image spanning 100..700 (600 wide) gets a shift of
        // (1000 - 600) / 2 - 100 = 100, which centres it at 200..800.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        // When the image is larger than the view, a gap at the start is pulled back (start 50
        // gives -50), and a gap at the end is closed the same way (end 900 in a 1000 view gives
        // +100).
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
