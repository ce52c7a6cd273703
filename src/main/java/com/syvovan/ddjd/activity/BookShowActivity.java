/*
 * Shows the certificate image whose server path arrives in the "certificate" intent extra.
 * onCreate reads the extra, finds the header and image views, starts an xUtils image load with a
 * touch listener on the image, then wires the back area. onDestroy clears the image manager's
 * memory cache.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.util.ImageTouchListener;

import org.xutils.ImageManager;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 显示授权书
 */
public class BookShowActivity extends BaseActivity {
    private RelativeLayout leftButton;
    private ImageView photoView;

    private ImageManager imageManager;
    private TextView titleView;
    private String certificate;

    private void bindListeners() {
        leftButton.setOnClickListener(new BookShowBackListener(this));
    }

    private void loadImage() {
        // xUtils' shared image manager is kept in a field so onDestroy can clear its memory cache.
        imageManager = x.image();
        // MATRIX scaling leaves the image transform to the touch listener set below, and the
        // loading picture also serves as the failure picture.
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.MATRIX)
                .setLoadingDrawableId(R.mipmap.img_loading)
                .setFailureDrawableId(R.mipmap.img_loading)
                .build();
        // The path is appended right after the port with no separator, so the extra must begin
        // with a slash; a missing extra puts the text "null" into the URL.
        imageManager.bind(photoView, "http://203.0.113.10:80" + certificate, options);
        photoView.setOnTouchListener(new ImageTouchListener());
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText("授权书");
        leftButton = (RelativeLayout) findViewById(R.id.rl_header_left);
        photoView = (ImageView) findViewById(R.id.iv_activity_book_show);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_show);
        Intent intent = getIntent();
        if (intent != null) {
            certificate = intent.getStringExtra("certificate");
        }
        initViews();
        loadImage();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageManager != null) {
            imageManager.clearMemCache();
            imageManager = null;
        }
    }
}
