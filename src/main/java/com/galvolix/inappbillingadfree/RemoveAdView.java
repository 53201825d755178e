/*
 * A horizontal banner view that inflates its own layout, plays a gif from assets and appears or
 * disappears with optional animations set in XML. The three-argument constructor reads the in and
 * out animation resources, hides the view without animation and only then inflates the children
 * and loads the gif. The gifLoaded flag records whether the asset could be read, so the attach and
 * detach callbacks start or stop gif playback only when there is a gif to play.
 */
package com.galvolix.inappbillingadfree;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;

import adfree.RemoveAdBackgrounds;
import adfree.StyleableAttrs;
import adfree.RemoveAdLayouts;
import adfree.RemoveAdIds;

import streams.StreamUtils;

public class RemoveAdView extends LinearLayout {

	private GifImageView gifView;
	private Animation outAnimation;
	private Animation inAnimation;
	private boolean gifLoaded = false;

	public RemoveAdView(Context context, AttributeSet attrs) {
		// Delegates with defStyleAttr 0, so every construction path runs the attribute and
		// inflation setup below.
		this(context, attrs, 0);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutDirection(LAYOUT_DIRECTION_LTR);
		setBackgroundResource(RemoveAdBackgrounds.removeAdBackground);
		LayoutInflater.from(context).inflate(RemoveAdLayouts.removeAdLayout, this);
		gifView = findViewById(RemoveAdIds.gifViewId);
		loadGif(context);
	}

	private void loadInAnimation(Context context, int anim) {
		setInAnimation(AnimationUtils.loadAnimation(context, anim));
	}

	private void loadOutAnimation(Context context, int anim) {
		setOutAnimation(AnimationUtils.loadAnimation(context, anim));
	}

	private void loadGif(Context context) {
		// Reset before the attempt, so a failed read leaves the flag false even if an earlier load
		// had succeeded.
		gifLoaded = false;
		AssetManager am = context.getAssets();
		try {
			byte[] buffer = StreamUtils.toByteArray(am.open("remove_ad.gif"));
			gifView.setVisibility(VISIBLE);
			gifView.setBytes(buffer);
			gifView.startAnimation();
			gifLoaded = true;
		} catch (IOException e){
			// When the asset can't be opened or read, the gif view is removed from the layout and
			// the rest of the banner still shows.
			gifView.setVisibility(GONE);
			gifLoaded = false;
		}
	}

	public void show() {
		show(true);
	}

	public void hide() {
		hide(true);
	}

	public void show(boolean animated) {
		if (this.getVisibility() != VISIBLE) {
			if (animated && inAnimation != null) {
				startAnimation(inAnimation);
			}
			setVisibility(VISIBLE);
		}
	}

	public void hide(boolean animated) {
		// The out animation plays only when the view is currently visible. Otherwise an in
		// animation that is still attached is cleared, so it cannot keep running on a view that is
		// about to become GONE.
		if (animated && outAnimation != null && getVisibility() == VISIBLE) {
			startAnimation(outAnimation);
		} else {
			Animation animation = getAnimation();
			if (animation == inAnimation) {
				clearAnimation();
			}
		}
		setVisibility(GONE);
	}

	public RemoveAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.styleable);
		final int inAnimResId = a.getResourceId(StyleableAttrs.inAnimationAttr, 0);
		// getResourceId returns the default 0 when the attribute is absent, so 0 means no
		// animation is set.
		if (inAnimResId > 0) {
			loadInAnimation(context, inAnimResId);
		}
		final int outAnimResId = a.getResourceId(StyleableAttrs.outAnimationAttr, 0);
		if (outAnimResId > 0) {
			loadOutAnimation(context, outAnimResId);
		}
		a.recycle();

		// hide by default
		hide(false);

		initView(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Runs gifView.startAnimation() again on reattach only when the gif loaded and isAnimating() is
		// false.
		if (gifLoaded && gifView != null) {
			if (!gifView.isAnimating()) {
				gifView.startAnimation();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Playback is stopped while the view is off the window and restarted in
		// onAttachedToWindow.
		if (gifLoaded && gifView != null && gifView.isAnimating()) {
			gifView.stopAnimation();
		}
	}

	public void setInAnimation(Animation inAnimation) {
		this.inAnimation = inAnimation;
	}

	public void setOutAnimation(Animation outAnimation) {
		this.outAnimation = outAnimation;
	}
}
