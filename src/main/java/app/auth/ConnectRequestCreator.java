/*
 * Writes a ConnectRequest as a safe-parcel object and reads one back. write puts each field under
 * a numbered id inside an object header that records the length. createFromParcel walks the field
 * headers up to that recorded end, fills one local per id, and then calls the constructor. The two
 * methods must agree on each id and its type, and a field missing on reading keeps 0, false or
 * null.
 */
package app.auth;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Field ids follow Google's GetServiceRequest, whose id 9 is unused.
 */
public final class ConnectRequestCreator implements Parcelable.Creator {
    static void write(ConnectRequest request, Parcel parcel, int flags) {
        // m marks the header; finishObjectHeader writes the object's length there, so every field
        // write must come between the two calls.
        int m = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, request.version);
        SafeParcelWriter.writeInt(parcel, 2, request.callbackId);
        SafeParcelWriter.writeInt(parcel, 3, request.status);
        // With the last argument false a null value writes no field at all, so the reader leaves
        // it null; ints and booleans are always written.
        SafeParcelWriter.writeString(parcel, 4, request.packageName, false);
        SafeParcelWriter.writeIBinder(parcel, 5, request.binder, false);
        SafeParcelWriter.writeTypedArray(parcel, 6, request.scopes, flags, false);
        SafeParcelWriter.writeBundle(parcel, 7, request.extras, false);
        SafeParcelWriter.writeParcelable(parcel, 8, request.account, flags, false);
        SafeParcelWriter.writeTypedArray(parcel, 10, request.requiredFeatures, flags, false);
        SafeParcelWriter.writeTypedArray(parcel, 11, request.optionalFeatures, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 12, request.ready);
        SafeParcelWriter.writeInt(parcel, 13, request.flags);
        SafeParcelWriter.writeBoolean(parcel, 14, request.initialized);
        // Field 15 is filled from getSessionId(), and createFromParcel passes it back as the
        // constructor's last argument.
        SafeParcelWriter.writeString(parcel, 15, request.getSessionId(), false);
        SafeParcelWriter.finishObjectHeader(parcel, m);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // n is the object's end position taken from its header, and fields are read until the
        // parcel reaches it.
        int n = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        int callbackId = 0;
        int status = 0;
        String packageName = null;
        IBinder binder = null;
        Scope[] scopes = null;
        Bundle extras = null;
        Account account = null;
        Feature[] requiredFeatures = null;
        Feature[] optionalFeatures = null;
        boolean ready = false;
        int flags = 0;
        boolean initialized = false;
        // Each local starts at the value kept when its field is absent; for example, an account
        // that write skipped as null stays null here.
        String sessionId = null;

        while (parcel.dataPosition() < n) {
            int i = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(i)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    callbackId = SafeParcelReader.readInt(parcel, i);
                    break;
                case 3:
                    status = SafeParcelReader.readInt(parcel, i);
                    break;
                case 4:
                    packageName = SafeParcelReader.createString(parcel, i);
                    break;
                case 5:
                    binder = SafeParcelReader.readIBinder(parcel, i);
                    break;
                case 6:
                    scopes = SafeParcelReader.createTypedArray(parcel, i, Scope.CREATOR);
                    break;
                case 7:
                    extras = SafeParcelReader.createBundle(parcel, i);
                    break;
                case 8:
                    account = SafeParcelReader.createParcelable(parcel, i, Account.CREATOR);
                    break;
                case 10:
                    requiredFeatures = SafeParcelReader.createTypedArray(parcel, i, Feature.CREATOR);
                    break;
                case 11:
                    optionalFeatures = SafeParcelReader.createTypedArray(parcel, i, Feature.CREATOR);
                    break;
                case 12:
                    ready = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 13:
                    flags = SafeParcelReader.readInt(parcel, i);
                    break;
                case 14:
                    initialized = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 15:
                    sessionId = SafeParcelReader.createString(parcel, i);
                    break;
                // Unknown ids, 9 included, are skipped by their size, so a parcel with fields this
                // reader does not know still loads.
                default:
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // Throws unless reading ended exactly at n.
        SafeParcelReader.ensureAtEnd(parcel, n);
        // Arguments follow the field ids 1 to 15 without 9, in the same order write uses.
        return new ConnectRequest(version, callbackId, status, packageName, binder, scopes, extras,
                account, requiredFeatures, optionalFeatures, ready, flags, initialized, sessionId);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of the given length with null slots, which Parcel fills when it reads
        // ConnectRequest arrays.
        return new ConnectRequest[i];
    }
}
