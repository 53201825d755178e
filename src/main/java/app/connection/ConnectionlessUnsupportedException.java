/*
 * Concrete connectionless client that fixes the refusal message and keeps the GoogleApi it was
 * built for.
 */
package app.connection;

public final class ConnectionlessUnsupportedException extends ConnectionlessException
{

    private final com.google.android.gms.common.api.GoogleApi client;

    /**
     * Any GoogleApi is accepted here without a null check.
     */
    public ConnectionlessUnsupportedException(com.google.android.gms.common.api.GoogleApi serviceApi)
    {
        super("Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.");
        // Keeps the GoogleApi that triggered the failure.
        client = serviceApi;
    }
}
