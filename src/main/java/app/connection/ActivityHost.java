/*
 * Wraps an Activity and exposes it either as a plain Activity or as an androidx FragmentActivity,
 * with type checks so callers can pick an accessor whose cast will not fail.
 */
package app.connection;

import android.app.Activity;

public class ActivityHost
{

    public ActivityHost(Activity activity)
    {
        // A null activity is rejected here, so host is never null and isActivity always returns
        // true.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(activity, "Activity must not be null");
        host = activity;
    }

    public final Activity getActivity()
    {
        return (Activity)host;
    }

    public final androidx.fragment.app.FragmentActivity getFragment()
    {
        // Throws ClassCastException when the wrapped activity is not a FragmentActivity, so check
        // isFragment first.
        return (androidx.fragment.app.FragmentActivity)host;
    }

    public final boolean isActivity()
    {
        return host instanceof Activity;
    }

    public final boolean isFragment()
    {
        return host instanceof androidx.fragment.app.FragmentActivity;
    }

    private final Object host;
}
