package app.connection;

/**
 * The constructor ignores its argument and always stores the same fixed message.
 */
public abstract class ConnectionlessException extends api.ApiClient
{

    private final String message;

    public ConnectionlessException(String s)
    {
        message = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }
}
