package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Parcelable wrapper adding two flags, id arrays and a count to a Config.
 */
public class ExtendedConfig extends AbstractSafeParcelable {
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
        int m = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, getConfig(), i, false);
        SafeParcelWriter.writeBoolean(parcel, 2, isFlagA());
        SafeParcelWriter.writeBoolean(parcel, 3, isFlagB());
        SafeParcelWriter.writeIntArray(parcel, 4, getIds(), false);
        SafeParcelWriter.writeInt(parcel, 5, getCount());
        SafeParcelWriter.writeIntArray(parcel, 6, getExtras(), false);
        SafeParcelWriter.finishObjectHeader(parcel, m);
    }
}
