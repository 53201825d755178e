/*
 * Runnable that brings a newly added LifecycleCallback up to the lifecycle stage its
 * LifecycleFragmentHost has already reached. It reads the host's stage number and saved Bundle
 * through static accessors on that host. It then calls the callback's methods in lifecycle order.
 */
package app.connection;

import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

final class LifecycleCallbackTask
    implements Runnable
{

    final LifecycleCallback callback;
    final String key;
    final LifecycleFragmentHost owner;

    LifecycleCallbackTask(LifecycleFragmentHost host, LifecycleCallback callback, String key)
    {
        owner = host;
        this.callback = callback;
        this.key = key;
    }

    // Replays every lifecycle stage the host has already reached on the new callback.
    public void run()
    {
        // Each check uses a rising threshold. For example, at stage 3 the callback gets onCreate,
        // onStart and onResume, and at stage 5 it gets all five calls.
        if (LifecycleFragmentHost.getLifecycleState(owner) > 0)
        {
            Bundle bundle;
            // Saved state is looked up by this callback's key; when the host has no saved Bundle,
            // onCreate receives null.
            if (LifecycleFragmentHost.getSavedState(owner) != null)
            {
                bundle = LifecycleFragmentHost.getSavedState(owner).getBundle(key);
            } else
            {
                bundle = null;
            }
            callback.onCreate(bundle);
        }
        if (LifecycleFragmentHost.getLifecycleState(owner) >= 2)
        {
            callback.onStart();
        }
        if (LifecycleFragmentHost.getLifecycleState(owner) >= 3)
        {
            callback.onResume();
        }
        if (LifecycleFragmentHost.getLifecycleState(owner) >= 4)
        {
            callback.onStop();
        }
        if (LifecycleFragmentHost.getLifecycleState(owner) >= 5)
        {
            callback.onDestroy();
        }
    }
}
