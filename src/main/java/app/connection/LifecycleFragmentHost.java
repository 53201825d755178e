/*
 * Forwards a fragment's lifecycle to keyed callbacks in the order they were added, and records the
 * last stage reached in lifecycleState. Saved state is split per key: onSaveInstanceState stores
 * one Bundle per key, and onCreate hands each callback back the Bundle under its key. A late
 * callback is caught up by a LifecycleCallbackTask that addCallback posts to the main thread.
 */
package app.connection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fragment that keeps LifecycleCallbacks by key and passes each of its lifecycle stages and
 * activity results on to them; a callback added once the host has started its lifecycle gets the
 * stages already passed.
 */
public final class LifecycleFragmentHost extends Fragment implements LifecycleFragment
{

    /**
     * Insertion order sets the order in which callbacks hear each stage; putting an existing key
     * replaces the older callback, which then hears no more stages.
     */
    private final Map<String, LifecycleCallback> callbacks = Collections.synchronizedMap(new LinkedHashMap<String, LifecycleCallback>());
    // 0 none, 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed.
    private int lifecycleState;
    private Bundle savedState;

    static int getLifecycleState(LifecycleFragmentHost host)
    {
        return host.lifecycleState;
    }

    static Bundle getSavedState(LifecycleFragmentHost host)
    {
        return host.savedState;
    }

    public void addCallback(String key, LifecycleCallback callback)
    {
        callbacks.put(key, callback);
        // At state 0, onCreate has not run yet and will reach this callback itself; from 1 on, a
        // task is posted to replay the stages already passed.
        if (lifecycleState > 0)
        {
            new Handler(Looper.getMainLooper()).post(new LifecycleCallbackTask(this, callback, key));
        }
    }

    public LifecycleCallback getCallback(String key, Class callbackClass)
    {
        // A missing key gives null, since casting null succeeds; a stored callback of another
        // class throws ClassCastException.
        return (LifecycleCallback) callbackClass.cast(callbacks.get(key));
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        lifecycleState = 1;
        savedState = bundle;
        for (Map.Entry<String, LifecycleCallback> entry : callbacks.entrySet())
        {
            // Each callback gets only the sub-bundle saved under its key, or null on a first
            // creation.
            entry.getValue().onCreate(bundle != null ? bundle.getBundle(entry.getKey()) : null);
        }
    }

    public void onStart()
    {
        super.onStart();
        lifecycleState = 2;
        for (LifecycleCallback callback : callbacks.values())
        {
            callback.onStart();
        }
    }

    public void onResume()
    {
        super.onResume();
        lifecycleState = 3;
        for (LifecycleCallback callback : callbacks.values())
        {
            callback.onResume();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every callback sees every result, whatever its request code, so each must check the code
        // itself.
        for (LifecycleCallback callback : callbacks.values())
        {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        for (Map.Entry<String, LifecycleCallback> entry : callbacks.entrySet())
        {
            // Each key gets a fresh bundle even if its callback writes nothing, so onCreate finds
            // one under every key present at save time.
            Bundle state = new Bundle();
            entry.getValue().onSaveInstanceState(state);
            bundle.putBundle(entry.getKey(), state);
        }
    }

    public void onStop()
    {
        super.onStop();
        lifecycleState = 4;
        for (LifecycleCallback callback : callbacks.values())
        {
            callback.onStop();
        }
    }

    public void onDestroy()
    {
        super.onDestroy();
        lifecycleState = 5;
        for (LifecycleCallback callback : callbacks.values())
        {
            callback.onDestroy();
        }
    }
}
