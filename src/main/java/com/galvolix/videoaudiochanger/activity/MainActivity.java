package com.galvolix.videoaudiochanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

import app.ui.AdUnitIds;
import app.ui.SafeClickListener;

import com.galvolix.videoaudiochanger.R;

/**
 * The launcher: sets up ads and opens the changer, which opens the picker; the conversion screen
 * returns here.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdUnitIds.initializeAds(this);

        findViewById(R.id.open_changer).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                startActivity(new Intent(MainActivity.this, ConvertActivity.class));
            }
        });
    }
}
