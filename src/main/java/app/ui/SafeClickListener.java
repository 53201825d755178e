package app.ui;

import android.view.View;

// Ignores further clicks on any listener of this type until the debounce delay has passed.
public abstract class SafeClickListener implements View.OnClickListener
{
    /**
     * This flag is static, so one click blocks every SafeClickListener in the process until the
     * delay ends.
     */
    static boolean enabled = true;
    private long debounceMs = 200L;
    private static final Runnable reEnableRunnable = new Runnable() { @Override public void run() { enabled = true; } };

    /**
     * The re-enable step is posted before onSafeClick runs, so clicks are re-enabled even if the
     * handler throws.
     */
    @Override public final void onClick(View view) { if (enabled) { enabled = false; view.postDelayed(reEnableRunnable, debounceMs); onSafeClick(view); } }
    public abstract void onSafeClick(View view);
}
