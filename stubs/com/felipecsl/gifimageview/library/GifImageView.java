package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Stand-in for felipecsl's GifImageView (not served by the registries): an ImageView that plays
 * the frames of the GIF given to setBytes, decoded with glide's gifdecoder, at the GIF's delays
 * on the main thread.
 */
public class GifImageView extends ImageView implements Runnable {

    private GifDecoder decoder;
    private boolean animating;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        stopAnimation();
        decoder = new StandardGifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        if (decoder.read(bytes) != GifDecoder.STATUS_OK) {
            decoder = null;
        }
    }

    public void startAnimation() {
        if (decoder != null && !animating) {
            animating = true;
            post(this);
        }
    }

    public void stopAnimation() {
        animating = false;
        removeCallbacks(this);
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Shows the next frame and schedules the one after it. */
    @Override
    public void run() {
        if (!animating) {
            return;
        }
        decoder.advance();
        Bitmap frame = decoder.getNextFrame();
        if (frame != null) {
            setImageBitmap(frame);
        }
        postDelayed(this, decoder.getNextDelay());
    }
}
