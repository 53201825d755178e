package app.auth;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * One answer of a bound service to its ServiceClient: status 0 is a success that the subclass
 * confirms; any other status, or a success it refuses, unbinds the client and is handled as a
 * failure carrying the bundle's resolution.
 */
public abstract class ConnectionTask {
    private final ServiceClient client;
    private final int statusCode;
    private final Bundle resolution;

    protected ConnectionTask(ServiceClient client, int statusCode, Bundle resolution) {
        this.client = client;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    /**
     * Unbinds before reporting, so a binding made while the failure is handled is left in place.
     */
    public final void deliver() {
        if (statusCode != 0) {
            client.unbind();
            // Without a bundle, or without its pendingIntent, the result carries no resolution.
            PendingIntent intent = resolution != null ? (PendingIntent) resolution.getParcelable("pendingIntent") : null;
            handleFailure(new ConnectionResult(statusCode, intent));
        } else if (!handleSuccess()) {
            client.unbind();
            // A refused success is reported as an internal error rather than as status 0.
            handleFailure(new ConnectionResult(ConnectionResult.INTERNAL_ERROR));
        }
    }

    protected abstract void handleFailure(ConnectionResult result);

    protected abstract boolean handleSuccess();
}
