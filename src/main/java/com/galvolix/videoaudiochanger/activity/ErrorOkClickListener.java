/*
 * Handles the error dialog's OK button, finishing the runnable's activity only when
 * finishOnDismiss is set; dismissal also goes through ErrorDismissListener.
 */
package com.galvolix.videoaudiochanger.activity;

import android.content.DialogInterface;

class ErrorOkClickListener implements DialogInterface.OnClickListener {
    final ShowErrorRunnable runnable;

    ErrorOkClickListener(ShowErrorRunnable r) {
        runnable = r;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (runnable.finishOnDismiss) {
            runnable.activity.finish();
        }
    }
}
