/*
 * Captures a context and a price list so that one ChatDatabase.savePrices call can run later on
 * whatever thread executes this Runnable.
 */
package me.selletra.controller;

import android.content.Context;

import java.util.List;

final class SavePricesRunnable implements Runnable {
    final Context context;
    final List prices;

    SavePricesRunnable(Context context, List prices) {
        this.context = context;
        this.prices = prices;
    }

    @Override
    public void run() {
        ChatDatabase.getInstance(context).savePrices(prices);
    }
}
