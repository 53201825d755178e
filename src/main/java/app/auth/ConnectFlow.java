/*
 * Connection task for a ServiceClient that reports the outcome to the client's binding listener,
 * or on failure switches to a fallback path when the client allows it.
 */
package app.auth;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectFlow extends ConnectionTask {
    final ServiceClient owner;

    public ConnectFlow(ServiceClient client, int statusCode, Bundle bundle) {
        owner = client;
        super(client, statusCode, null);
    }

    @Override
    protected final void handleFailure(ConnectionResult result) {
        // Taking the fallback passes API_UNAVAILABLE instead of the original result, and neither
        // the listener nor onConnectionFailed is called.
        if (owner.isFallbackEnabled() && ServiceClient.canUseFallback(owner)) {
            ServiceClient.startFallback(owner, ConnectionResult.API_UNAVAILABLE);
        } else {
            owner.bindingListener.onBindingResult(result);
            owner.onConnectionFailed(result);
        }
    }

    @Override
    protected final boolean handleSuccess() {
        owner.bindingListener.onBindingResult(ConnectionResult.RESULT_SUCCESS);
        return true;
    }
}
