package com.galvolix.videoaudiochanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

import app.ui.AdUnitIds;
import app.ui.SafeClickListener;

import com.galvolix.appspromoad.AppPromoAdDialog;
import com.galvolix.appspromoad.PromoAdManager;
import com.galvolix.inappbillingadfree.RemoveAdView;
import com.galvolix.videoaudiochanger.R;

/**
 * The launcher: sets up ads, shows the stored promo ad and the remove-ad view, and opens the
 * changer, which opens the picker; the conversion screen returns here.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Ads are set up before the remove-ad view and the promo dialog are shown.
        AdUnitIds.initializeAds(this);
        ((RemoveAdView) findViewById(R.id.remove_ad_view)).show();
        // The promo dialog opens only when a promo ad is stored.
        if (PromoAdManager.getInstance(this).hasPromoAd()) {
            AppPromoAdDialog.create(this, this, null).show();
        }

        findViewById(R.id.open_changer).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The changer is started on top of this screen, and this screen stays in the back
                // stack.
                startActivity(new Intent(MainActivity.this, ConvertActivity.class));
            }
        });
    }
}
