/*
 * Lets the normal measure pass run, then replaces only the height with width divided by the ratio.
 * Each setter requests a new layout so the change applies on the next pass.
 */
package com.galvolix.appspromoad;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose height follows its width at a fixed width to height ratio while enabled.
 */
public class AspectRatioImageView extends AppCompatImageView {

    private float aspectRatio;
    private boolean aspectRatioEnabled;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // While disabled or while the ratio is zero or less, the parent's measurement stands;
        // otherwise the height spec is not consulted.
        if (aspectRatioEnabled && aspectRatio > 0) {
            int width = getMeasuredWidth();
            // For example, a width of 300 with ratio 1.5 gives a height of Math.round(200.0) =
            // 200.
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }
}
