package com.galvolix.videoaudiochanger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that resizes itself to match a specified aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Width to height ratio; 0 or less disables the resizing in onMeasure.
     */
    private double aspectRatio = 16f / 9f; // 16:9

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Account for the padding.
        if (aspectRatio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // A zero height, e.g. from an UNSPECIFIED spec, leaves the height to follow the width.
            if (height <= 0) height = Integer.MAX_VALUE;
            int widthPaddings = getPaddingLeft() + getPaddingRight();
            int heightPaddings = getPaddingTop() + getPaddingBottom();
            width -= widthPaddings;
            height -= heightPaddings;
            double viewAspectRatio = (width) / (double) height;

            // Positive when the space is taller than the ratio wants. With a ratio of 16/9 and
            // 1000x1000 space the value is about 0.78, so height becomes 562.
            double aspectDifference = aspectRatio / viewAspectRatio - 1;

            // Differences under 1% keep the incoming specs, which avoids resizing on rounding
            // noise.
            if (!(Math.abs(aspectDifference) < 0.01)) {
                if (aspectDifference > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                width += widthPaddings;
                height += heightPaddings;
                // The corrected size is passed down as EXACTLY so children are measured against
                // it.
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set the aspect ratio that this {@link AspectRatioFrameLayout} should attempt to maintain.
     *
     * @param widthHeightRatio The width to height ratio.
     */
    public void setAspectRatio(double widthHeightRatio) {
        // Zero is accepted and turns the aspect fitting off.
        if (widthHeightRatio < 0) {
            throw new IllegalArgumentException();
        }
        // Layout is only requested when the ratio actually changes.
        if (this.aspectRatio != widthHeightRatio) {
            this.aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

}
