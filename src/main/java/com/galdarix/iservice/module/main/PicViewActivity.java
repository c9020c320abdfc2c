/*
 * Opens on the picture named by the "indexItem" extra within the "piclist" extra, and lets the two
 * buttons step through the list. Every move goes through show(). It records the index, enables
 * each button only where a neighbour exists, and loads that URL into the shared Glide target.
 */
package com.galdarix.iservice.module.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galdarix.iservice.R;

import java.util.ArrayList;

/**
 * Shows the pictures of "piclist" one at a time, from "indexItem"; the buttons move to the
 * previous and the next one.
 */
public class PicViewActivity extends Activity {
    private ArrayList<String> pictures;
    private int index;
    private ImageView ivPic;
    private View btnPrevious;
    private View btnNext;
    // One target for all pictures, so a new load cancels the one still running.
    private final CustomTarget<Drawable> picTarget = new CustomTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            ivPic.setImageDrawable(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            ivPic.setImageDrawable(placeholder);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_view);
        ivPic = findViewById(R.id.iv_pic);
        btnPrevious = findViewById(R.id.btn_pic_previous);
        btnNext = findViewById(R.id.btn_pic_next);
        btnPrevious.setOnClickListener(v -> show(index - 1));
        btnNext.setOnClickListener(v -> show(index + 1));
        pictures = getIntent().getStringArrayListExtra("piclist");
        // indexOf returns -1 when indexItem is missing or not in the list, and max turns that into
        // the first picture.
        show(Math.max(0, pictures.indexOf(getIntent().getStringExtra("indexItem"))));
    }

    private void show(int position) {
        index = position;
        btnPrevious.setEnabled(index > 0);
        // With one picture both buttons are disabled, because index 0 is neither above 0 nor below
        // size - 1 = 0.
        btnNext.setEnabled(index < pictures.size() - 1);
        // Loading through the application context ties the Glide request to the app's lifecycle
        // instead of this activity's.
        Glide.with(getApplicationContext()).load(pictures.get(index)).into(picTarget);
    }
}
