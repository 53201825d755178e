/*
 * Contract for a host that stores LifecycleCallbacks by string key, exposes its Activity and can
 * start activities for results.
 */
package app.connection;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragment
{

    public abstract void addCallback(String key, LifecycleCallback callback);

    public abstract LifecycleCallback getCallback(String key, Class callbackClass);

    public abstract Activity getActivity();

    public abstract void startActivityForResult(Intent intent, int requestCode);
}
