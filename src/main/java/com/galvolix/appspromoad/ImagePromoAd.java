package com.galvolix.appspromoad;

import android.os.Parcel;

/**
 * A promo ad shown as an image; its size gives the image's aspect ratio.
 */
public class ImagePromoAd extends PromoAd {

    private final int imageWidth;
    private final int imageHeight;

    protected ImagePromoAd(Parcel in) {
        super(in);
        // Read after PromoAd's fields, in the order writeToParcel writes them; PromoAdSerializer
        // relies on the same order.
        imageWidth = in.readInt();
        imageHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
