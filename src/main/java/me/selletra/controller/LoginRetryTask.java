/*
 * Runnable that calls AppUtils.retryLogin each time it runs.
 */
package me.selletra.controller;

final class LoginRetryTask implements Runnable {

    @Override
    public void run() {
        AppUtils.retryLogin();
    }
}
