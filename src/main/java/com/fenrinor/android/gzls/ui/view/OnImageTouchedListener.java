package com.fenrinor.android.gzls.ui.view;

/**
 * Told of a single tap on a ZoomableImageView.
 */
public interface OnImageTouchedListener {
    void onImageTouched();
}
