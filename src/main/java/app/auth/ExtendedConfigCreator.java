/*
 * Rebuilds an ExtendedConfig from a safe-parcel object. Field headers are read up to the end that
 * the object header gives, and ids 1 to 6 fill the locals, which go to the constructor in id
 * order. Unknown ids are skipped by size, and an absent field leaves false, 0 or null.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ExtendedConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n = SafeParcelReader.validateObjectHeader(parcel);
        Config config = null;
        boolean methodInvocationTelemetryEnabled = false;
        boolean methodTimingTelemetryEnabled = false;
        int[] methodInvocationMethodKeyAllowlist = null;
        int maxMethodInvocationsLogged = 0;
        int[] methodInvocationMethodKeyDisallowlist = null;

        while (parcel.dataPosition() < n) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    // Field 1 is a whole nested Config parcel, read through Config.CREATOR; if it
                    // is absent, config stays null.
                    config = SafeParcelReader.createParcelable(parcel, i, Config.CREATOR);
                    break;
                case 2:
                    methodInvocationTelemetryEnabled = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 3:
                    methodTimingTelemetryEnabled = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 4:
                    // The allowlist and the disallowlist are each null, not empty, when their
                    // field is missing.
                    methodInvocationMethodKeyAllowlist = SafeParcelReader.createIntArray(parcel, i);
                    break;
                case 5:
                    maxMethodInvocationsLogged = SafeParcelReader.readInt(parcel, i);
                    break;
                case 6:
                    methodInvocationMethodKeyDisallowlist = SafeParcelReader.createIntArray(parcel, i);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // Throws unless reading ended exactly at n.
        SafeParcelReader.ensureAtEnd(parcel, n);
        return new ExtendedConfig(config, methodInvocationTelemetryEnabled, methodTimingTelemetryEnabled, methodInvocationMethodKeyAllowlist, maxMethodInvocationsLogged, methodInvocationMethodKeyDisallowlist);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ExtendedConfig[i];
    }
}
