package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Immutable parcelable settings; ConfigManager uses level to decide whether one config may replace
 * another.
 */
public class Config extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Config> CREATOR = new ConfigCreator();

    private final int level;
    private final boolean enabled;
    private final boolean flag;
    private final int limit;
    private final int timeout;

    public Config(int level, boolean enabled, boolean flag,
                  int limit, int timeout) {
        this.level = level;
        this.enabled = enabled;
        this.flag = flag;
        this.limit = limit;
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isFlag() {
        return flag;
    }

    public int getLevel() {
        return level;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int m = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, getLevel());
        SafeParcelWriter.writeBoolean(parcel, 2, isEnabled());
        SafeParcelWriter.writeBoolean(parcel, 3, isFlag());
        SafeParcelWriter.writeInt(parcel, 4, getLimit());
        SafeParcelWriter.writeInt(parcel, 5, getTimeout());
        SafeParcelWriter.finishObjectHeader(parcel, m);
    }
}
