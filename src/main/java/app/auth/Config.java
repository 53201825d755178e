/*
 * Parcelable holder of five telemetry settings: a level, two switches for method invocation and
 * timing telemetry, a batch period in milliseconds and a batch size cap. Values are fixed at
 * construction and serialized with SafeParcelWriter under numbered field ids, while ConfigManager
 * compares configs by level.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class Config extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Config> CREATOR = new ConfigCreator();

    private final int level;
    private final boolean methodInvocationTelemetryEnabled;
    private final boolean methodTimingTelemetryEnabled;
    private final int batchPeriodMillis;
    private final int maxMethodInvocationsInBatch;

    public Config(int level, boolean methodInvocationTelemetryEnabled, boolean methodTimingTelemetryEnabled,
                  int batchPeriodMillis, int maxMethodInvocationsInBatch) {
        this.level = level;
        this.methodInvocationTelemetryEnabled = methodInvocationTelemetryEnabled;
        this.methodTimingTelemetryEnabled = methodTimingTelemetryEnabled;
        this.batchPeriodMillis = batchPeriodMillis;
        this.maxMethodInvocationsInBatch = maxMethodInvocationsInBatch;
    }

    public int getMaxMethodInvocationsInBatch() {
        return maxMethodInvocationsInBatch;
    }

    public boolean getMethodTimingTelemetryEnabled() {
        return methodTimingTelemetryEnabled;
    }

    public int getLevel() {
        return level;
    }

    public int getBatchPeriodMillis() {
        return batchPeriodMillis;
    }

    public boolean getMethodInvocationTelemetryEnabled() {
        return methodInvocationTelemetryEnabled;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Each value goes under its own field id between the header calls, so readers match fields
        // by ids 1 to 5; renumbering an id breaks parcels read by code that expects the old one.
        int m = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, getLevel());
        SafeParcelWriter.writeBoolean(parcel, 2, getMethodInvocationTelemetryEnabled());
        SafeParcelWriter.writeBoolean(parcel, 3, getMethodTimingTelemetryEnabled());
        SafeParcelWriter.writeInt(parcel, 4, getBatchPeriodMillis());
        SafeParcelWriter.writeInt(parcel, 5, getMaxMethodInvocationsInBatch());
        // Closing the header records the object's total size, which tells a reader where this
        // object ends.
        SafeParcelWriter.finishObjectHeader(parcel, m);
    }
}
