/*
 * Listener contract for either an account accessor with a set, or a single ConnectionResult.
 */
package app.connection;

import java.util.Set;

public interface ResultListener
{

    public abstract void onResultsReady(com.google.android.gms.common.internal.IAccountAccessor accessor, Set set);

    public abstract void onSingleResult(com.google.android.gms.common.ConnectionResult result);
}
