package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

/**
 * Immutable parcelable settings; ConfigManager uses level to decide whether one config may replace
 * another.
 */
public class Config extends ParcelableBase {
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
        int m = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, getLevel());
        ParcelWriter.writeBoolean(parcel, 2, isEnabled());
        ParcelWriter.writeBoolean(parcel, 3, isFlag());
        ParcelWriter.writeInt(parcel, 4, getLimit());
        ParcelWriter.writeInt(parcel, 5, getTimeout());
        ParcelWriter.finishHeader(parcel, m);
    }
}
