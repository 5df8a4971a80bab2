/*
 * Full-screen activity that shows one image from the app's bundled assets, named by the "image"
 * intent extra, with no toolbar; tapping the image closes it. Once the views are bound, showImage
 * installs the tap listener and then puts the decoded asset into the zoomable view.
 */
package com.fenrinor.android.gzls.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.ui.view.OnImageTouchedListener;
import com.fenrinor.android.gzls.ui.view.TitleBar;
import com.fenrinor.android.gzls.ui.view.ZoomableImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;
import java.io.InputStream;

@EActivity(R.layout.activity_image)
public class ImageActivity extends BaseActivity{
    @ViewById
    ZoomableImageView imageView;

    @Extra("image")
    String imagePath;

    @Override
    protected TitleBar.ToolbarMode getToolbarMode() {
        return TitleBar.ToolbarMode.NO;
    }

    @AfterViews
    void showImage() {
        imageView.setOnImageTouchedListener(new OnImageTouchedListener() {
            @Override
            public void onImageTouched() {
                finish();
            }
        });
        try {
            // The cast requires the decoded asset to be a BitmapDrawable; an IOException is only
            // logged, leaving the view empty.
            imageView.setImageBitmap(((BitmapDrawable)loadDrawable(imagePath)).getBitmap());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public Drawable loadDrawable(String imageUrl) throws IOException {
        String name = imageUrl.replaceAll("file:///android_asset/", "");
        // The stream is closed once decoding returns.
        try (InputStream in = getAssets().open(name)) {
            return Drawable.createFromStream(in, "src");
        }
    }

}
