/*
 * Shows one asset image full screen over a tinted backdrop and closes when the image is touched.
 * start stores the asset path under the "image" extra, onCreate reads it back, loadAssetDrawable
 * strips the asset URL prefix and decodes the file, and the bitmap goes to the zoomable view. The
 * backdrop color comes from PreferenceStore, and the button switches its alpha between two levels.
 */
package com.fenrinor.android.gzls.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.cloud.PreferenceStore;
import com.fenrinor.android.gzls.ui.view.OnImageTouchedListener;
import com.fenrinor.android.gzls.ui.view.ZoomableImageView;
import com.fenrinor.android.gzls.util.ColorUtils;

import java.io.IOException;
import java.io.InputStream;

public class ReaderImageActivity extends AppCompatActivity implements View.OnClickListener {

    ZoomableImageView imageView;
    Button backgroundButton;
    String imagePath;

    /**
     * The path travels under the "image" key, which is the key onCreate reads, so the two must
     * stay in step.
     */
    public static void start(Context context, String imagePath) {
        Intent starter = new Intent(context, ReaderImageActivity.class);
        starter.putExtra("image", imagePath);
        context.startActivity(starter);
    }

    public Drawable loadAssetDrawable(String filePath) throws IOException {
        filePath = filePath.replaceAll("file:///android_asset/", "");
        try (InputStream is = getAssets().open(filePath)) {
            return Drawable.createFromStream(is, "src");
        }
    }

    @Override
    public void onClick(View view) {
        // Toggles the background between opaque and semi-transparent
        if ("背景不透明".equals(backgroundButton.getText())) {
            backgroundButton.setText("背景半透明");
            // The current label decides the branch, so the label names the mode the next click
            // switches to. "#FF" makes alpha 255 (fully opaque) and "#F1" makes alpha 241 (about
            // 94.5%); Color.parseColor reads the prefix as alpha only when toHexColor yields six
            // hex digits.
            findViewById(R.id.container).setBackgroundColor(Color.parseColor("#FF" + ColorUtils.toHexColor(PreferenceStore.getBackgroundColor(this))));
        }
        else {
            backgroundButton.setText("背景不透明");
            findViewById(R.id.container).setBackgroundColor(Color.parseColor("#F1" + ColorUtils.toHexColor(PreferenceStore.getBackgroundColor(this))));
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_assets_image);

        imageView = (ZoomableImageView) findViewById(R.id.image);
        // The screen opens at alpha 0xF1, the same value the second branch of onClick applies.
        findViewById(R.id.container).setBackgroundColor(Color.parseColor("#F1" + ColorUtils.toHexColor(PreferenceStore.getBackgroundColor(this))));

        backgroundButton = (Button) findViewById(R.id.bg_btn);
        backgroundButton.setOnClickListener(this);
        imagePath = getIntent().getStringExtra("image");
        // Any touch the image view reports ends the activity and returns to the caller.
        imageView.setOnImageTouchedListener(new OnImageTouchedListener() {

            @Override
            public void onImageTouched() {
                finish();
            }

        });
        try {
            // On IOException the stack trace is printed, and the activity stays open with no
            // image.
            imageView.setImageBitmap(((BitmapDrawable) loadAssetDrawable(imagePath)).getBitmap());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
