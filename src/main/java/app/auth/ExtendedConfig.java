package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * Parcelable wrapper adding two flags, id arrays and a count to a Config.
 */
public class ExtendedConfig extends ParcelableBase {
    public static final Parcelable.Creator<ExtendedConfig> CREATOR = new ExtendedConfigCreator();

    private final Config config;
    private final boolean flagA;
    private final boolean flagB;
    private final int[] ids;
    private final int count;
    private final int[] extras;

    public ExtendedConfig(Config config, boolean flagA, boolean flagB, int[] ids, int count, int[] extras) {
        this.config = config;
        this.flagA = flagA;
        this.flagB = flagB;
        this.ids = ids;
        this.count = count;
        this.extras = extras;
    }

    public int[] getIds() {
        return ids;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public int getCount() {
        return count;
    }

    public int[] getExtras() {
        return extras;
    }

    public final Config getConfig() {
        return config;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int m = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeParcelable(parcel, 1, getConfig(), i, false);
        ParcelWriter.writeBoolean(parcel, 2, isFlagA());
        ParcelWriter.writeBoolean(parcel, 3, isFlagB());
        ParcelWriter.writeIntArray(parcel, 4, getIds(), false);
        ParcelWriter.writeInt(parcel, 5, getCount());
        ParcelWriter.writeIntArray(parcel, 6, getExtras(), false);
        ParcelWriter.finishHeader(parcel, m);
    }
}
