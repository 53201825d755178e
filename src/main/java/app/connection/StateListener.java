/*
 * Listener contract for receiving a Bundle and integer state changes.
 */
package app.connection;

import android.os.Bundle;

public interface StateListener
{

    public abstract void onBundleReceived(Bundle bundle);

    public abstract void onStateChanged(int i);
}
