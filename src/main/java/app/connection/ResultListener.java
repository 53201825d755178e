package app.connection;

import java.util.Set;

/**
 * Receives a result set with its account accessor, or a single ConnectionResult.
 */
public interface ResultListener
{

    public abstract void onResultsReady(auth.AccountAccessor accessor, Set set);

    public abstract void onSingleResult(common.ConnectionResult result);
}
