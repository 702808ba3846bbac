/*
 * Second step after ProgressDialogCreator: it shows the shared progress dialog only if it exists
 * and the creator's activity is not finishing, and any exception is printed and dropped.
 */
package me.selletra.controller;

class ProgressDialogShower implements Runnable {
    final ProgressDialogCreator creator;

    ProgressDialogShower(ProgressDialogCreator creator) {
        this.creator = creator;

    }

    @Override
    public void run() {
        try {
            if (AppUtils.progressDialog != null && !creator.activity.isFinishing()) {
                AppUtils.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
