package me.selletra.controller;

final class ProgressDialogDismisser implements Runnable {

    @Override
    public void run() {

        try {
            if (AppUtils.progressDialog != null) {
                AppUtils.progressDialog.cancel();
            }
        } catch (Exception e) {
        }
        // Cleared so the next creator builds a new dialog, also when cancel throws.
        AppUtils.progressDialog = null;
    }
}
