/*
 * A picker screen with tabs for browsing, choosing and, when the device supports it, capturing
 * video or audio. It then either forwards the picked paths to a target activity or returns them as
 * its result. Callers build the launch intent with buildIntent or its two wrappers. onCreate marks
 * the result as canceled, sets up ad consent, shows a banner only when consent, a banner id and a
 * network all allow it, and builds the tabs from the media type. Fragments report selections
 * through onMediaPicked, a ConsentEvent re-runs the banner check, and adView is paused, resumed
 * and destroyed with the activity.
 */
package com.galvolix.mediapicker.view.activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.mediapicker.ui.BaseMediaFragment;
import app.mediapicker.ui.CaptureFragment;
import app.mediapicker.ui.MediaChooserFragment;
import app.mediapicker.ui.MediaGridFragment;
import app.mediapicker.ui.MediaListFragment;

import com.galvolix.mediapicker.view.widget.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import adfree.AdConsentUtils;
import events.ConsentEvent;
import res.Color;
import res.Id;
import res.Layout;
import res.Strings;
import utils.ActivityUtils;
import utils.AdLoader;
import base.BaseActivity;
import org.greenrobot.eventbus.Subscribe;

public class MediaPickActivity extends BaseActivity implements BaseMediaFragment.OnMediaClickListener {

    /** An intent key of media type */
    private static final String ARG_MEDIA_TYPE = "ARG_MEDIA_TYPE";
    /** An intent key of target class */
    private static final String ARG_TARGET_CLASS = "ARG_TARGET_CLASS";
    /** An intent key of target class extras */
    private static final String ARG_TARGET_EXTRAS = "ARG_TARGET_EXTRAS";
    /** An intent key of banner ad unit id */
    private static final String ARG_BANNER_ID = "ARG_BANNER_ID";
    /** An intent key of multi select */
    private static final String ARG_MULTI_SELECT = "ARG_MULTI_SELECT";
    /** An intent key of place holder */
    private static final String ARG_PLACE_HOLDER = "ARG_PLACE_HOLDER";

    /** An intent key of return data */
    public static final String ARG_RETURN_DATA = "ARG_RETURN_DATA";

    private PagerSlidingTabStrip tabStrip;
    private boolean pagerReady = false;

    private AdView adView;

    /**
     * Always single select; the banner shows only if bannerId is non-empty and the other checks in
     * loadBanner pass.
     */
    public static Intent createIntent(Context context, int mediaType,
                                      int placeHolderMediaId, Class targetClass,
                                      Bundle targetExtras, String bannerId) {
        return buildIntent(context, mediaType, placeHolderMediaId, targetClass, targetExtras, false, bannerId);
    }

    /**
     * Passes a null banner id, so loadBanner always takes its else branch and hides the banner
     * container.
     */
    public static Intent createIntentWithoutBanner(Context context, int mediaType,
                                      int placeHolderMediaId, Class targetClass,
                                      Bundle targetExtras, boolean multiSelect) {
        return buildIntent(context, mediaType, placeHolderMediaId, targetClass, targetExtras, multiSelect, null);
    }

    /**
     * Only context is validated here. A media type other than 0 or 1 fails later, in
     * setupViewPager, with IllegalArgumentException. targetClass is stored as a Serializable extra
     * and read back in onMediaPicked.
     */
    public static Intent buildIntent(Context context, int mediaType,
                                      int placeHolderMediaId, Class targetClass,
                                      Bundle targetExtras, boolean multiSelect, String bannerId){
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        Intent intent = new Intent(context, MediaPickActivity.class);
        intent.putExtra(ARG_MEDIA_TYPE, mediaType);
        intent.putExtra(ARG_TARGET_CLASS, targetClass);
        intent.putExtra(ARG_TARGET_EXTRAS, targetExtras);
        intent.putExtra(ARG_BANNER_ID, bannerId);
        intent.putExtra(ARG_MULTI_SELECT, multiSelect);
        intent.putExtra(ARG_PLACE_HOLDER, placeHolderMediaId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activityMediaPick);
        // Setting the result to canceled up front means that leaving without a pick reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, null);

        // Paired with AdConsentUtils.release in onDestroy; it runs before the first getConsent
        // call in loadBannerIfAllowed.
        AdConsentUtils.init(this);

        loadBannerIfAllowed();

        setupViewPager();
    }

    private void loadBannerIfAllowed() {
        // Without consent the container is hidden, and loadBanner is not reached, so no AdView is
        // created.
        if (AdConsentUtils.getConsent(this).canShowAds()) {
            loadBanner();
        } else {
            findViewById(Id.bannerContainer).setVisibility(View.GONE);
        }
    }

    /**
     * True when some installed activity handles RECORD_SOUND_ACTION; it decides whether the audio
     * picker gets a capture tab.
     */
    private boolean hasAudioRecorder() {
        //Check if we can perform call to record audio
        Intent recorderIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        return recorderIntent.resolveActivity(getPackageManager()) != null;
    }

    private boolean hasCamera() {
        // Check if we can perform call to capture video
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Both conditions must hold: an app must handle video capture, and the device must report
        // camera hardware of some kind.
        return captureIntent.resolveActivity(getPackageManager()) != null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    private void loadBanner() {
        String bannerId = getIntent().getStringExtra(ARG_BANNER_ID);

        // Both a non-empty banner id and a connected network are required; a null id, as from
        // createIntentWithoutBanner, lands in the else branch.
        if (!TextUtils.isEmpty(bannerId) && isNetworkAvailable(this)) {
            int adContainer = Id.bannerContainer;
            findViewById(adContainer).setVisibility(View.VISIBLE);
            // A banner loaded before is replaced, so it is destroyed first.
            if (adView != null) adView.destroy();
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(bannerId);

            final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adViewLayoutParams.gravity = Gravity.CENTER;
            final FrameLayout bannerContainer = findViewById(adContainer);
            // Clearing the container first keeps only one AdView in it when a ConsentEvent calls
            // loadBanner again.
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView, adViewLayoutParams);

            AdLoader.loadAd(adView, new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The cast assumes the banner container's parent is a LinearLayout; on load
                    // its height is set to wrap the ad.
                    adView.setVisibility(View.VISIBLE);
                    ((LinearLayout.LayoutParams) bannerContainer.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            });
        } else {
            findViewById(Id.bannerContainer).setVisibility(View.GONE);
        }
    }

    private void setupViewPager() {

        // Defaults to -1 when the extra is missing, which reaches the throw below.
        final int mediaType = getIntent().getIntExtra(ARG_MEDIA_TYPE, -1);

        tabStrip = findViewById(Id.tabStrip);
        final ViewPager viewPager = findViewById(Id.viewPager);
        final TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager());

        Bundle extras = new Bundle();
        boolean allowMultiSelect = getIntent().getBooleanExtra(ARG_MULTI_SELECT, false);
        // The multi-select flag is passed to the browse fragment's arguments under the same key as
        // the intent extra.
        extras.putBoolean(ARG_MULTI_SELECT, allowMultiSelect);

        // media type 0 is video, 1 is audio
        if (mediaType == 1) {
            final MediaGridFragment mediaFragment = new MediaGridFragment();
            int placeHolder = getIntent().getIntExtra(ARG_PLACE_HOLDER, 0);
            extras.putInt(ARG_PLACE_HOLDER, placeHolder);
            mediaFragment.setArguments(extras);
            adapter.addFragment(mediaFragment, getString(Strings.gridTab));
        } else if (mediaType == 0) {
            final MediaListFragment mediaFragment = new MediaListFragment();
            mediaFragment.setArguments(extras);
            adapter.addFragment(mediaFragment, getString(Strings.listTab));
        } else {
            throw new IllegalArgumentException(mediaType + " is unknown data type");
        }

        // Tab order is browse, chooser, then an optional capture tab, so there are two or three
        // tabs; for example, video on a device without a camera gives two.
        adapter.addFragment(MediaChooserFragment.newInstance(mediaType), getString(Strings.chooserTab));

        if (mediaType == 0 && hasCamera()) {
            adapter.addFragment(CaptureFragment.newInstance(0), getString(Strings.captureTab));
        } else if (mediaType == 1 && hasAudioRecorder()) {
            adapter.addFragment(CaptureFragment.newInstance(1), getString(Strings.captureTab));
        }

        // A limit equal to the tab count keeps every page alive when switching between tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                ActivityUtils.hideKeyboard(MediaPickActivity.this);
                // Every tab's search is cleared on a page change, so each added fragment must be a
                // BaseMediaFragment or the cast throws.
                List<Fragment> fragments = adapter.getFragments();
                for (int j = 0; j < fragments.size(); j++) {
                    ((BaseMediaFragment) fragments.get(j)).clearSearch();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // A tap on the tab that is already showing scrolls that page to the top; getItem
                // returns the stored instance, not a new fragment.
                if (viewPager.getCurrentItem() == position) {
                    ((BaseMediaFragment) adapter.getItem(position)).scrollToTop();
                }
            }
        });
        pagerReady = true;
    }

    @Override
    public void onMediaPicked(String... paths) {
        ActivityUtils.hideKeyboard(this);
        // A null pick finishes with the RESULT_CANCELED set in onCreate.
        if (paths == null) {
            finish();
            return;
        }
        Class targetClass = (Class) getIntent().getSerializableExtra(ARG_TARGET_CLASS);

        // With a target class, the picker starts that activity and stays open; without one, it
        // returns the paths as RESULT_OK and finishes.
        if (targetClass != null) {
            Bundle targetExtras = getIntent().getBundleExtra(ARG_TARGET_EXTRAS);

            Intent intent = new Intent(this, targetClass);

            if(targetExtras != null) {
                intent.putExtras(targetExtras);
            }
            // Single select passes only paths[0] as the intent data, so at least one path is
            // required. Multi select passes every path as a string list under "data".
            if (!getIntent().getBooleanExtra(ARG_MULTI_SELECT, false)) {
                intent.setData(Uri.parse(paths[0]));
            } else {
                intent.putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(paths)));
            }
            intent.putExtra(ARG_RETURN_DATA, true);

            startActivity(intent);
        } else {
            Intent intent = new Intent();

            if (!getIntent().getBooleanExtra(ARG_MULTI_SELECT, false)) {
                intent.setData(Uri.parse(paths[0]));
            } else {
                intent.putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(paths)));
            }
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    }

    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        // When an action mode starts, the tab strip fades from the primary color to the
        // action-mode color over 300 ms. On API 21 and later, the status bar switches at once, not
        // animated. animateBackgroundColor reverses both changes.
        ActionMode actionMode = super.startSupportActionMode(callback);
        if (actionMode != null) {
            final int colorFrom = ContextCompat.getColor(this, Color.colorPrimary);
            final int colorTo = ContextCompat.getColor(this, Color.colorActionMode);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(300);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    tabStrip.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final Window window = getWindow();
                if (window != null) {
                    window.setStatusBarColor(ContextCompat.getColor(this, Color.colorStatusBarActionMode));
                }
            }
            colorAnimation.start();
        }
        return actionMode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsentEvent event) {
        loadBannerIfAllowed();
    }

    boolean isNetworkAvailable(final Context context) {
        // If getActiveNetworkInfo throws a RuntimeException, the network is treated as available
        // and the banner load still runs. A null network info counts as offline.
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo networkInfo;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return true;
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Titles and fragments are kept in two parallel lists; addFragment appends to both, so a
     * position indexes the same tab in each.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new java.util.ArrayList();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private List<Fragment> getFragments() {
            return fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Out-of-range positions return null rather than throwing, which the casts in the
            // pager listeners do not check for.
            if (position >= fragments.size()) {
                return null;
            }
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String tabTitle) {
            fragments.add(fragment);
            titles.add(tabTitle);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged,
            // so the pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Reverses the action-mode colors: the tab strip fades from the action-mode color back to
     * primary over 300 ms, and on API 21 and later the status bar returns to its normal color.
     */
    public void animateBackgroundColor() {
        final int colorFrom = ContextCompat.getColor(this, Color.colorActionMode);
        final int colorTo = ContextCompat.getColor(this, Color.colorPrimary);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(300);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                tabStrip.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            if (window != null) {
                window.setStatusBarColor(ContextCompat.getColor(this, Color.colorStatusBar));
            }
        }
        colorAnimation.start();
    }

    @Override
    public void finish() {
        // Hides the keyboard on every path that closes the picker, including the picks in
        // onMediaPicked.
        ActivityUtils.hideKeyboard(this);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the consent setup made in onCreate and destroys any banner before the activity
        // goes away.
        AdConsentUtils.release(this);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the banner with the activity; onResume resumes it. Both skip the call when no
        // banner was ever created.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
