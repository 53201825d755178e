/*
 * A full-screen dialog shows the cached promotional ad, either as a YouTube video or as an image,
 * with a title and description in the device language. create takes the ad from PromoAdManager,
 * and the constructor registers the dialog on the given lifecycle and builds its views at once, so
 * content is filled in before show attaches it. Pressing the open button launches the ad's URL and
 * marks the ad as shown, which makes later create calls find no ad. Every dismiss notifies the
 * DismissListener, and lifecycle callbacks forward resume and stop to the player while the dialog
 * is showing and release the player on destroy.
 */
package com.galvolix.appspromoad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppPromoAdDialog extends AlertDialog implements DefaultLifecycleObserver {

    private final PromoAd promoAd;
    private final DismissListener listener;
    private View contentView;
    private TextView titleText;
    private TextView descriptionText;
    private YouTubePlayerView playerView;
    private AspectRatioImageView imageView;
    private YouTubePlayer youTubePlayer;


    /**
     * Returns the first 11-character id found after "v=", "v/", "vi=", "vi/" or "youtu.be/"; for
     * "watch?v=abcdefghijk&t=5" it returns "abcdefghijk", and it returns null when nothing
     * matches.
     */
    private static String extractVideoId(String url) {
        Pattern pattern = Pattern.compile("(?<=v=|v\\/|vi=|vi\\/|youtu.be\\/)[a-zA-Z0-9_-]{11}");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return null;
    }

    /**
     * With no cached ad and a listener, the listener is told at once and null is returned. With no
     * ad and no listener, a dialog is still built around a null ad: it dismisses itself during
     * construction and its show does nothing.
     */
    public static AppPromoAdDialog create(Context context, LifecycleOwner lifecycle, DismissListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        PromoAd promoAd = PromoAdManager.getInstance(context).getCachedPromoAd();
        if (promoAd == null && listener != null) {
            listener.onDismiss();
            return null;
        } else {
            return new AppPromoAdDialog(context, promoAd, lifecycle, listener, false);
        }
    }

    /**
     * A null context or URL is ignored. The flag is NEW_DOCUMENT on Lollipop and later and
     * NEW_TASK before that, and a URL that no activity can handle is only logged.
     */
    private static void openUrl(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Intent.FLAG_ACTIVITY_NEW_DOCUMENT : Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void updateContent() {
        // Type 1 is a video ad; any other type is shown as an image.
        if (promoAd.getType() == 1) {
            imageView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            // The player arrives asynchronously, and it is stored so that show can start playback
            // once the player exists.
            playerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
                @Override
                public void onYouTubePlayer(YouTubePlayer player) {
                    Log.d("AppPromoAdDialog", "onReady youTubePlayer");
                    AppPromoAdDialog.this.youTubePlayer = player;
                    String videoId = extractVideoId(promoAd.getImageUrl());
                    if (videoId != null) {
                        // While the dialog is visible, the video is loaded or cued according to
                        // the dialog's lifecycle. Otherwise it is only cued, and show calls play
                        // later.
                        if (AppPromoAdDialog.this.isShowing()) {
                            YouTubePlayerUtils.loadOrCueVideo(player, AppPromoAdDialog.this.getLifecycle(), videoId, 0.0F);
                        } else {
                            player.cueVideo(videoId, 0.0F);
                        }
                    } else {
                        // An unusable video URL hides the player but keeps its space, since
                        // INVISIBLE still takes part in layout.
                        playerView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            // Every ad whose type is not 1 is treated as an ImagePromoAd, which carries the image
            // size.
            ImagePromoAd imageAd = (ImagePromoAd) promoAd;
            playerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The ratio is width over height, so 1200 by 600 gives 2.0. If either size is zero or
            // negative, the view sizes itself without a fixed ratio.
            if (imageAd.getImageWidth() > 0 && imageAd.getImageHeight() > 0) {
                imageView.setAspectRatioEnabled(true);
                imageView.setAspectRatio(imageAd.getImageWidth() / (float) imageAd.getImageHeight());
            } else {
                imageView.setAspectRatioEnabled(false);
            }
            Glide.with(getContext()).load(promoAd.getImageUrl()).into(imageView);
        }
        // Only the language code of the default locale is used, and PromoAd falls back to English
        // and then to an empty string.
        String lang = Locale.getDefault().getLanguage();
        titleText.setText(promoAd.getTitle(lang));
        descriptionText.setText(promoAd.getDescription(lang));
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        // The player only hears resume and stop while the dialog is on screen.
        if (isShowing()) {
            playerView.onStateChanged(owner, Lifecycle.Event.ON_RESUME);
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        // playerView is released once the owning lifecycle is destroyed, whether or not the dialog
        // was ever shown.
        if (playerView != null) {
            playerView.release();
        }
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        if (isShowing()) {
            playerView.onStateChanged(owner, Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    /**
     * The layout is inflated without a parent and is only attached by setView in show, so
     * initViews must run before show.
     */
    public void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.app_promo_ad_dialog, null, false);
        playerView = contentView.findViewById(R.id.youtube_player_view);
        imageView = contentView.findViewById(R.id.promo_image);
        titleText = contentView.findViewById(R.id.promo_title);
        descriptionText = contentView.findViewById(R.id.promo_description);
        contentView.findViewById(R.id.promo_open_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the ad as shown makes PromoAdManager hide it from later lookups; only
                // the open button does this, while closing leaves the ad available.
                openUrl(v.getContext(), promoAd.getUrl());
                PromoAdManager.getInstance(getContext()).markPromoAdShown();
                dismiss();

            }
        });
        contentView.findViewById(R.id.promo_close_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A missing ad dismisses the dialog during construction, which also notifies the listener.
        if (promoAd == null) {
            dismiss();
        } else {
            updateContent();
        }
    }

    /**
     * The observer is registered before the views exist, and initViews runs last so that promoAd
     * is already set.
     */
    protected AppPromoAdDialog(Context context, PromoAd promoAd, LifecycleOwner lifecycle,
                            DismissListener listener, boolean cancelable) {
        super(context, R.style.FullScreenDialog);
        this.promoAd = promoAd;
        this.listener = listener;
        lifecycle.getLifecycle().addObserver(this);
        setCancelable(cancelable);
        initViews();
    }

    /**
     * The listener is called on every dismiss, including the close button, the open button and the
     * self-dismiss for a missing ad.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void show() {
        // Without an ad, initViews has dismissed the dialog before it was shown, so it stays hidden.
        if (promoAd == null) {
            return;
        }
        setView(contentView);
        super.show();
        // If the player was ready before showing, the cued video starts here; otherwise the ready
        // callback loads it.
        if (youTubePlayer != null) {
            youTubePlayer.play();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
