/*
 * Builds the error dialog for ConvertActivity and stores it in the activity's dialog field, so
 * onStop and onDestroy can dismiss it; both listeners read finishOnDismiss from this runnable.
 */
package com.galvolix.videoaudiochanger.activity;

import androidx.appcompat.app.AlertDialog;

import com.galvolix.videoaudiochanger.R;

class ShowErrorRunnable implements Runnable {
    final ConvertActivity activity;
    final String message;
    final boolean finishOnDismiss;

    ShowErrorRunnable(ConvertActivity activity, String message, boolean finish) {
        this.activity = activity;
        this.message = message;
        finishOnDismiss = finish;
    }

    public void run() {
        AlertDialog.Builder b = new AlertDialog.Builder(activity, R.style.customAlert);
        b.setMessage(message)
                .setPositiveButton("Ok", new ErrorOkClickListener(this))
                .setCancelable(true);
        activity.dialog = b.create();

        // The dialog is created and stored even while finishing, but shown only otherwise; the
        // dismiss listener is attached after show and still fires on any later dismissal.
        if (!activity.isFinishing()) {
            activity.dialog.show();
        }

        activity.dialog.setOnDismissListener(new ErrorDismissListener(this));
    }
}
