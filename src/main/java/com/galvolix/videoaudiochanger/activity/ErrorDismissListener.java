/*
 * Finishes the activity held by its ShowErrorRunnable when the error dialog is dismissed, but only
 * if that runnable asked to finish.
 */
package com.galvolix.videoaudiochanger.activity;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnDismissListener {
    final ShowErrorRunnable runnable;

    ErrorDismissListener(ShowErrorRunnable r) {
        runnable = r;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (runnable.finishOnDismiss) {
            runnable.activity.finish();
        }
    }
}
