/*
 * Builds one equal-width text tab per ViewPager page and keeps the tabs and the pager in step.
 * setViewPager rebuilds the tabs from the adapter and listens for page changes. A tab tap notifies
 * the optional OnTabClickListener, then moves the pager, and the resulting page change marks the
 * tab through markSelected. The pager must have its adapter set before setViewPager is called.
 */
package com.galvolix.mediapicker.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one for each page of a ViewPager, titled with the adapter's page titles. Tapping
 * a tab shows its page; the shown page's tab is marked selected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private OnTabClickListener tabClickListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the container to the strip's width, so a few tabs still
        // span it.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        // Tabs from an earlier pager are dropped before the new adapter's tabs are added.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // 16dp in pixels: at density 2.0 this is 32px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(0xFFFFFFFF);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        // The listener hears the tap before the page changes.
                        tabClickListener.onTabClick(position);
                    }
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives each tab an equal share, so four tabs each take a
            // quarter.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // The page listener fires only on changes, so the starting page is marked here.
        markSelected(pager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            // Unselected tabs are dimmed to 60% opacity.
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
