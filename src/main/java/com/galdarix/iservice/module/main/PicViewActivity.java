package com.galdarix.iservice.module.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows the pictures of "piclist" one at a time, from "indexItem"; a tap shows the next one.
 */
public class PicViewActivity extends Activity {
    private ArrayList<String> pictures;
    private int index;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictures = getIntent().getStringArrayListExtra("piclist");
        index = Math.max(0, pictures.indexOf(getIntent().getStringExtra("indexItem")));
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> show((index + 1) % pictures.size()));
        setContentView(imageView);
        show(index);
    }

    private void show(int position) {
        index = position;
        Glide.with(this).load(pictures.get(position)).into(imageView);
    }
}
