package imaging;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options shared by the image loads.
 */
public final class ImageOptions
{
    /** The picker's thumbnails: cropped to fill their view. */
    public static final RequestOptions DEFAULT = RequestOptions.centerCropTransform();

    /** Album art: read from the local media store each time, so no copy is kept in the disk cache. */
    public static final RequestOptions ART_OPTIONS = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);

    /**
     * This class only holds constants and is never instantiated.
     */
    private ImageOptions()
    {
    }
}
