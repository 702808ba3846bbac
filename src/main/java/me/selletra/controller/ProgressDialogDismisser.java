package me.selletra.controller;

final class ProgressDialogDismisser implements Runnable {

    @Override
    public void run() {

        try {
            if (AppUtils.progressDialog != null) {
                AppUtils.progressDialog.cancel();
            }


            // Cleared so the next creator builds a new dialog. This is skipped if cancel throws.
            AppUtils.progressDialog = null;
        } catch (Exception e) {
        }
    }
}
