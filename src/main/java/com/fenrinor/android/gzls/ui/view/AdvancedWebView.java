/*
 * Each touch event goes first to a GestureDetector and then to the normal WebView handling. The
 * detector only turns a double tap into a showReadMenu call on the listener given to the setter.
 */
package com.fenrinor.android.gzls.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that reports a double tap to its OnDoubleClickWebViewListener (the reader opens its
 * menu). Every touch still goes on to the WebView.
 */
public class AdvancedWebView extends WebView {

    public interface OnDoubleClickWebViewListener {
        void showReadMenu();
    }

    private OnDoubleClickWebViewListener onDoubleClickWebViewListener;
    private final GestureDetector gestureDetector;

    public AdvancedWebView(Context context) {
        this(context, null);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The setter may be called at any time or never, so with no listener the double
                // tap is still reported as handled and nothing else happens.
                if (onDoubleClickWebViewListener != null) {
                    onDoubleClickWebViewListener.showReadMenu();
                }
                return true;
            }
        });
    }

    public void setOnDoubleClickWebViewListener(OnDoubleClickWebViewListener listener) {
        this.onDoubleClickWebViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and super always gets the event, so scrolling, links
        // and text selection work as in a plain WebView.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
