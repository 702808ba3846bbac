/*
 * Calls checkAndSend for a purchase and treats 0 as success. On failure it retries, and it posts
 * ConsumeFailureRunnable to the UI thread if every attempt fails.
 */
package me.selletra.activities;

class GiftConsumeRetryRunnable implements Runnable {
    final SendGiftActivity activity;
    final String productId;
    final String purchaseToken;
    final String purchaseData;

    GiftConsumeRetryRunnable (SendGiftActivity activity, String product, String token, String purchase){
        this.activity = activity;
        productId = product;
        purchaseToken = token;
        purchaseData = purchase;
    }

    @Override
    public void run() {
        int response = activity.checkAndSend(productId, purchaseToken, purchaseData);

        if (response != 0) {
            int i = 0;

            // Allows up to five more calls after the first, six in all; the failure runnable runs
            // only when i reaches 5 and the last response is still nonzero.
            while ((i < 5) && response != 0) {
                response = activity.checkAndSend(productId, purchaseToken, purchaseData);
                i++;
            }

            if ((i > 4) && response != 0) {
                activity.runOnUiThread(new ConsumeFailureRunnable(this));
            }
        }
    }
}
