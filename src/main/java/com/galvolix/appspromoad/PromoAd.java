/*
 * A Parcelable promotional ad holds a priority, a type, titles and descriptions keyed by language,
 * a target URL, an image or video URL, and a flag marking it as already shown. writeToParcel and
 * the Parcel constructor must use the same order: priority, type, the title count and its
 * key/value pairs, the description count and its pairs, url, imageUrl, then skippable as an int.
 * The text getters try the requested language, then "en", then return an empty string.
 */
package com.galvolix.appspromoad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PromoAd implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected PromoAd(Parcel in) {
        skippable = false;
        priority = in.readInt();
        type = in.readInt();
        int titlesSize = in.readInt();
        titles = new HashMap<>(titlesSize);
        for (int i = 0; i < titlesSize; i++) {
            titles.put(in.readString(), in.readString());

        }
        int descriptionsSize = in.readInt();
        descriptions = new HashMap<>(descriptionsSize);
        for (int i = 0; i < descriptionsSize; i++) {
            descriptions.put(in.readString(), in.readString());
        }
        url = in.readString();
        imageUrl = in.readString();
        // Only the value 1 restores true; any other int reads as false.
        skippable = in.readInt() == 1;
    }

    public static final Creator<PromoAd> CREATOR = new Creator<PromoAd>() {
        @Override
        public PromoAd createFromParcel(Parcel in) {
            return new PromoAd(in);
        }

        @Override
        public PromoAd[] newArray(int size) {
            return new PromoAd[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeInt(type);
        dest.writeInt(titles.size());
        for (Map.Entry entry : (Set<Map.Entry>) titles.entrySet()) {
            dest.writeString((String) entry.getKey());
            dest.writeString((String) entry.getValue());
        }
        dest.writeInt(descriptions.size());
        for (Map.Entry entry : (Set<Map.Entry>) descriptions.entrySet()) {
            dest.writeString((String) entry.getKey());
            dest.writeString((String) entry.getValue());
        }
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeInt(skippable ? 1 : 0);
    }

    private int priority;
    private int type;
    /**
     * Maps a language code to text; the same layout is used for descriptions.
     */
    private Map titles;
    private Map descriptions;
    private String url;
    private String imageUrl;
    /**
     * True once the ad has been opened, and PromoAdManager then withholds the ad from the dialog.
     */
    private boolean skippable = false;
    

    /**
     * Example: with lang "de" absent and "en" present, the English title is returned; with neither
     * present, or no map at all, the result is "".
     */
    public String getTitle(String lang) {
        if (titles != null && titles.containsKey(lang)) {
            return (String) titles.get(lang);
        } else if (titles != null && titles.containsKey("en")) {
            return (String) titles.get("en");
        } else {
            return "";
        }
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Uses the same fallback as getTitle, applied to descriptions.
     */
    public String getDescription(String lang) {
        if (descriptions != null && descriptions.containsKey(lang)) {
            return (String) descriptions.get(lang);
        } else if (descriptions != null && descriptions.containsKey("en")) {
            return (String) descriptions.get("en");
        } else {
            return "";
        }
    }
}
