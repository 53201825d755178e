package options;

import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.TimeUnit;

/** Glide options that pick the frame of a video to show. */
public class FrameOptions extends RequestOptions {

    /**
     * Glide's frame() takes microseconds, so 1500 ms becomes 1500000.
     */
    public RequestOptions frameAt(long millis) {
        return frame(TimeUnit.MILLISECONDS.toMicros(millis));
    }
}
