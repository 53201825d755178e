package app.connection;

/**
 * Callback that receives a single ConnectionResult.
 */
public interface ResultCallback
{

    public abstract void onResult(common.ConnectionResult result);
}
