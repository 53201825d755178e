/*
 * Parcelable request sent when connecting to a service, holding a version, a callback id, a
 * status, the caller's package, an account accessor binder, scopes, extras, an account, feature
 * lists and flags. The full constructor takes every field and adapts the account by version, the
 * two-argument one starts a new request, and serialization goes through ConnectRequestCreator.
 */
package app.auth;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.AccountAccessor;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ConnectRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectRequest> CREATOR = new ConnectRequestCreator();

    final int version;

    final int callbackId;

    int status;

    String packageName;

    IBinder binder;

    Scope[] scopes;

    Bundle extras;

    Account account;

    Feature[] requiredFeatures;

    Feature[] optionalFeatures;

    boolean ready;

    boolean initialized;

    int flags;

    private String sessionId;

    ConnectRequest(int version, int callbackId, int status, String packageName, IBinder binder,
                   Scope[] scopes, Bundle extras,
                   Account account, Feature[] requiredFeatures,
                   Feature[] optionalFeatures, boolean ready,
                   int flags, boolean initialized, String sessionId) {

        this.version = version;
        this.callbackId = callbackId;
        this.status = status;
        if ("com.google.android.gms".equals(packageName)) this.packageName = "com.google.android.gms";
        else this.packageName = packageName;
        // Older versions carry the account only through the accessor binder.
        if (version < 2) {
            // For these versions the binder field is left null and only the account resolved
            // through it is kept, and a null binder gives a null account.
            this.account = binder != null ? AccountAccessor.getAccountBinderSafe(IAccountAccessor.Stub.asInterface(binder)) : null;
        } else {
            // From version 2 on, the binder and the account are stored as given, independently of
            // each other.
            this.binder = binder;
            this.account = account;
        }
        this.scopes = scopes;
        this.extras = extras;
        this.requiredFeatures = requiredFeatures;
        this.optionalFeatures = optionalFeatures;
        this.ready = ready;
        this.flags = flags;
        this.initialized = initialized;
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        ConnectRequestCreator.write(this, parcel, i);
    }


    /**
     * Starts a fresh request at version 6 with the status set to the client library's Play
     * services version code and ready set; scopes, extras, account, features and package stay null
     * until assigned.
     */
    public ConnectRequest(int callbackId, String sessionId) {
        version = 6;
        status = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        this.callbackId = callbackId;
        ready = true;
        this.sessionId = sessionId;
    }
}
