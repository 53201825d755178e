/*
 * Rebuilds a Config from a safe-parcel object. The object header gives the end position, each
 * field header up to that end is read, and its id picks which of the five locals it fills; the
 * locals then go to the Config constructor in id order. An absent field keeps 0 or false, and a
 * repeated id keeps its last value.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n = SafeParcelReader.validateObjectHeader(parcel);
        int level = 0;
        boolean methodInvocationTelemetryEnabled = false;
        boolean methodTimingTelemetryEnabled = false;
        int batchPeriodMillis = 0;
        int maxMethodInvocationsInBatch = 0;

        while (parcel.dataPosition() < n) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    level = SafeParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    methodInvocationTelemetryEnabled = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 3:
                    methodTimingTelemetryEnabled = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 4:
                    batchPeriodMillis = SafeParcelReader.readInt(parcel, i);
                    break;
                case 5:
                    maxMethodInvocationsInBatch = SafeParcelReader.readInt(parcel, i);
                    break;
                default:
                    // Any id other than 1 to 5 is skipped by the size in its header, so a parcel
                    // carrying extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // Throws unless reading stopped exactly at the end position that the header gave.
        SafeParcelReader.ensureAtEnd(parcel, n);
        return new Config(level, methodInvocationTelemetryEnabled, methodTimingTelemetryEnabled, batchPeriodMillis, maxMethodInvocationsInBatch);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Config[i];
    }
}
