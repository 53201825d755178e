/*
 * Converts a promo ad to a JSON string and back by going through a Parcel. serialize writes the ad
 * into a parcel, rewinds it, and reads the values back under JSON keys. deserialize writes the
 * JSON values into a parcel in that same order, rewinds it, and builds the ad from the parcel.
 * Each method obtains its own parcel and recycles it in finally, on both success and failure.
 */
package com.galvolix.appspromoad;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stores a promo ad as JSON. The fields go through the ad's parcel, in the order PromoAd and
 * ImagePromoAd write them; type 1 is a video ad, any other an image ad.
 */
class PromoAdSerializer {

    static String serialize(PromoAd promoAd) {
        Parcel parcel = Parcel.obtain();
        try {
            promoAd.writeToParcel(parcel, 0);
            // Rewinds to the first written value; without this, reads would start past the end of
            // the data.
            parcel.setDataPosition(0);
            JSONObject json = new JSONObject();
            json.put("priority", parcel.readInt());
            json.put("type", parcel.readInt());
            json.put("titles", readMap(parcel));
            json.put("descriptions", readMap(parcel));
            json.put("url", parcel.readString());
            json.put("imageUrl", parcel.readString());
            // Only 1 reads as true; any other int gives false.
            json.put("skippable", parcel.readInt() == 1);
            // Only an image ad writes the two size ints after the common fields.
            if (promoAd instanceof ImagePromoAd) {
                json.put("imageWidth", parcel.readInt());
                json.put("imageHeight", parcel.readInt());
            }
            return json.toString();
        } catch (JSONException e) {
            return "";
        } finally {
            parcel.recycle();
        }
    }

    /**
     * An empty or bad string gives null.
     */
    static PromoAd deserialize(String text) {
        Parcel parcel = Parcel.obtain();
        try {
            JSONObject json = new JSONObject(text);
            // type, url and imageUrl are required, so a missing one throws and gives null; the
            // other keys fall back to 0, false or an empty map.
            int type = json.getInt("type");
            parcel.writeInt(json.optInt("priority"));
            parcel.writeInt(type);
            writeMap(parcel, json.optJSONObject("titles"));
            writeMap(parcel, json.optJSONObject("descriptions"));
            parcel.writeString(json.getString("url"));
            parcel.writeString(json.getString("imageUrl"));
            parcel.writeInt(json.optBoolean("skippable") ? 1 : 0);
            // The size ints are written for every type; an ImagePromoAd reads them, and a missing
            // size gives 0.
            parcel.writeInt(json.optInt("imageWidth"));
            parcel.writeInt(json.optInt("imageHeight"));
            parcel.setDataPosition(0);
            return type == 1 ? new PromoAd(parcel) : new ImagePromoAd(parcel);
        } catch (JSONException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    private static JSONObject readMap(Parcel parcel) throws JSONException {
        JSONObject map = new JSONObject();
        // The layout is a count followed by that many key and value string pairs, as writeMap lays
        // them out; a count of 0 or less gives an empty map, and a repeated key keeps its last
        // value.
        for (int i = parcel.readInt(); i > 0; i--) {
            map.put(parcel.readString(), parcel.readString());
        }
        return map;
    }

    private static void writeMap(Parcel parcel, JSONObject map) throws JSONException {
        if (map == null) {
            // A missing titles or descriptions object becomes a count of 0, so the reader sees an
            // empty map.
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(map.length());
        for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
            String key = keys.next();
            parcel.writeString(key);
            parcel.writeString(map.getString(key));
        }
    }
}
