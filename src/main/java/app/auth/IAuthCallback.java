/*
 * Binder callback interface that delivers status bundles, account binders and connection results,
 * each keyed by an id or status code.
 */
package app.auth;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IAuthCallback extends IInterface {
    void onStatus(int callbackId, Bundle result);

    void onAccountCallback(int callbackId, IBinder binder, Bundle data);

    void onConnectionResult(int statusCode, IBinder binder, ConnectionInfo result);
}
