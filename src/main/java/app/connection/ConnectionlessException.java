/*
 * A GoogleApiClient whose connection-management methods refuse to work: each override declared
 * here throws UnsupportedOperationException carrying one shared message. Subclasses can be passed
 * wherever a GoogleApiClient is expected. Any attempt to connect, disconnect, query connection
 * state, register or unregister callbacks, or dump state fails at once instead of doing nothing.
 */
package app.connection;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

public abstract class ConnectionlessException extends GoogleApiClient
{

    /**
     * Shared text for every UnsupportedOperationException thrown below. It is set once in the
     * constructor and never changes.
     */
    private final String message;

    public ConnectionlessException(String s)
    {
        message = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }

    public ConnectionResult blockingConnect()
    {
        // Blocking connect is refused just like the timed variant below, so callers never get a
        // ConnectionResult from either one.
        throw new UnsupportedOperationException(message);
    }

    public ConnectionResult blockingConnect(long l, TimeUnit timeunit)
    {
        throw new UnsupportedOperationException(message);
    }

    /**
     * Per-API connection results are unavailable because this client never makes a connection.
     */
    public ConnectionResult getConnectionResult(Api api)
    {
        throw new UnsupportedOperationException(message);
    }

    public PendingResult clearDefaultAccountAndReconnect()
    {
        throw new UnsupportedOperationException(message);
    }

    /**
     * connect, disconnect and reconnect all throw, so code that manages a connection lifecycle
     * cannot drive this client.
     */
    public void connect()
    {
        throw new UnsupportedOperationException(message);
    }

    public void disconnect()
    {
        throw new UnsupportedOperationException(message);
    }

    public void dump(String s, FileDescriptor filedescriptor, PrintWriter printwriter, String[] as)
    {
        throw new UnsupportedOperationException(message);
    }

    public void reconnect()
    {
        throw new UnsupportedOperationException(message);
    }

    /**
     * Registering and unregistering listeners both throw, so this client never holds any
     * callbacks.
     */
    public void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks connectioncallbacks)
    {
        throw new UnsupportedOperationException(message);
    }

    public void registerConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener)
    {
        throw new UnsupportedOperationException(message);
    }

    public void stopAutoManage(FragmentActivity fragmentactivity)
    {
        throw new UnsupportedOperationException(message);
    }

    public void unregisterConnectionCallbacks(GoogleApiClient.ConnectionCallbacks connectioncallbacks)
    {
        throw new UnsupportedOperationException(message);
    }

    public void unregisterConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener)
    {
        throw new UnsupportedOperationException(message);
    }

    public boolean hasConnectedApi(Api api)
    {
        throw new UnsupportedOperationException(message);
    }

    /**
     * State queries throw rather than returning false, so callers must not probe a connectionless
     * client for its connection state.
     */
    public boolean isConnected()
    {
        throw new UnsupportedOperationException(message);
    }

    public boolean isConnecting()
    {
        throw new UnsupportedOperationException(message);
    }

    public boolean isConnectionCallbacksRegistered(GoogleApiClient.ConnectionCallbacks connectioncallbacks)
    {
        throw new UnsupportedOperationException(message);
    }

    public boolean isConnectionFailedListenerRegistered(GoogleApiClient.OnConnectionFailedListener listener)
    {
        throw new UnsupportedOperationException(message);
    }
}
