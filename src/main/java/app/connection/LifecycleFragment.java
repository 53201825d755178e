package app.connection;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * Host that lets LifecycleCallback objects be registered by string key and that starts activities
 * for results.
 */
public interface LifecycleFragment
{

    public abstract void addCallback(String s, LifecycleCallback lifecyclecallback);

    public abstract LifecycleCallback getCallback(String s, Class callbackClass);

    public abstract Activity getActivity();

    public abstract void startActivityForResult(Intent intent, int i);
}
