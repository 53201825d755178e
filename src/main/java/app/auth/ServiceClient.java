package app.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;

/**
 * Base of a client bound to a service: each binding outcome goes to its listener, and a client
 * that enables it may fall back once to a service of its own app.
 */
public abstract class ServiceClient {
    public interface BindingListener {
        void onBindingResult(ConnectionResult result);
    }

    public final BindingListener bindingListener;
    private final Context context;
    private ServiceConnection connection;
    private boolean fallbackStarted;

    protected ServiceClient(Context context, BindingListener bindingListener) {
        this.context = context;
        this.bindingListener = bindingListener;
    }

    /**
     * Off unless a client turns it on.
     */
    public boolean isFallbackEnabled() {
        return false;
    }

    /**
     * Action of the app's own service that the fallback binds; none by default.
     */
    protected String getLocalStartServiceAction() {
        return null;
    }

    /**
     * Told once a connection has failed for good.
     */
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * The fallback runs once, and only for a client that names its local service.
     */
    public static boolean canUseFallback(ServiceClient client) {
        return !client.fallbackStarted && !TextUtils.isEmpty(client.getLocalStartServiceAction());
    }

    /**
     * Binds the app's own service; its answer runs a ConnectFlow, which fails with code when no
     * binder comes or nothing could be bound.
     */
    public static void startFallback(final ServiceClient client, final int code) {
        // Set before binding, so canUseFallback returns false from here on even if the bind fails.
        client.fallbackStarted = true;
        client.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A null binder is reported with code; a present binder is passed on as status 0.
                new ConnectFlow(client, binder != null ? 0 : code, null).deliver();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The binding stays; Android connects it again when the service is back.
            }
        };
        // Limited to the app's own package; Android rejects a service intent naming neither a
        // component nor a package.
        Intent intent = new Intent(client.getLocalStartServiceAction()).setPackage(client.context.getPackageName());
        if (!client.context.bindService(intent, client.connection, Context.BIND_AUTO_CREATE)) {
            // When nothing could be bound, the failure is delivered at once with code; the
            // connection object stays set until unbind.
            new ConnectFlow(client, code, null).deliver();
        }
    }

    final void unbind() {
        // Null once unbound, so a second call does nothing.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }
}
