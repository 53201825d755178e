/*
 * Single-method callback contract that receives a ConnectionResult.
 */
package app.connection;

public interface ResultCallback
{

    public abstract void onResult(com.google.android.gms.common.ConnectionResult result);
}
