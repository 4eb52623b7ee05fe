/*
 * Holds a prepared dialog builder and, when run, creates and shows the dialog, so it can be posted
 * to the UI thread.
 */
package com.wellelia.pixelengine;

import android.app.AlertDialog;

class AlertDialogRunnable implements Runnable {

    private final AlertDialog.Builder builder;

    AlertDialogRunnable(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        builder.create().show();
    }
}
