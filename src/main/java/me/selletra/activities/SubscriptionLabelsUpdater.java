/*
 * Runs on the UI thread and fills the total and per-week labels of the four subscription plans
 * from cached prices in micros. Each plan's price is picked out of the list and formatted with
 * AppUtils.formatPrice. The second argument is 0 for the totals and for the one-week button. For
 * the one-, three- and twelve-month buttons it is 4, 12 and 48, which is each plan's week count at
 * four weeks per month. Finally an exclamation mark is added to the one-month and twelve-month
 * texts.
 */
package me.selletra.activities;

import java.util.List;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.model.ChatInfo;

class SubscriptionLabelsUpdater implements Runnable {
	final SubscriptionsLoadTask owner;

	/**
	 * Untyped list of price entries; each element is cast to ChatInfo in run, so any other type
	 * throws.
	 */
	final List list;

	SubscriptionLabelsUpdater(SubscriptionsLoadTask owner, List list) {
		this.owner = owner;
		this.list = list;
	}

	@Override
	public void run() {

		String currency = "";
		String totalLabel = this.owner.activity.getString(R.string.TOTAL);
		String spwLabel = this.owner.activity.getString(R.string.SPW_LABEL);
		String spmLabel = this.owner.activity.getString(R.string.SPM_LABEL);
		String weekText = this.owner.activity.getString(R.string.WEEK);

		// A plan missing from the list keeps 0 micros, so its labels show a zero price.
		long p1w = 0;
		long p1m = 0;
		long p3m = 0;
		long p12m = 0;

		for (Object object : this.list) {
			ChatInfo sub = (ChatInfo) object;

			String productId = sub.getProductId();
			// The currency is overwritten for each entry, so all labels use the currency code of
			// the last entry.
			currency = sub.getCurrencyCode();
			long priceMicros = sub.getPriceMicros();

			switch (productId) {
			case "sp1week":
				p1w = priceMicros;
				break;
			case "sp1month":
				p1m = priceMicros;
				break;
			case "sp3months":
				p3m = priceMicros;
				break;
			case "sp12months":
				p12m = priceMicros;
				break;
			}
		}

		this.owner.activity.oneMonthTotal.setText(totalLabel + ": "
				+ AppUtils.formatPrice(p1m, 0, currency));

		this.owner.activity.oneMonthButton.setText("1 " + spmLabel + " "
				+ AppUtils.formatPrice(p1m, 4, currency) + " / " + weekText);

		this.owner.activity.oneWeekTotal.setText(totalLabel + ": "
				+ AppUtils.formatPrice(p1w, 0, currency));
		this.owner.activity.oneWeekButton.setText("1 " + spwLabel + " "
				+ AppUtils.formatPrice(p1w, 0, currency) + " / " + weekText);

		this.owner.activity.threeMonthTotal.setText(totalLabel + ": "
				+ AppUtils.formatPrice(p3m, 0, currency));
		this.owner.activity.threeMonthButton.setText("3 " + spmLabel + " "
				+ AppUtils.formatPrice(p3m, 12, currency) + " / " + weekText);

		this.owner.activity.twelveMonthTotal.setText(totalLabel + ": "
				+ AppUtils.formatPrice(p12m, 0, currency));
		this.owner.activity.twelveMonthButton.setText("12 " + spmLabel + " "
				+ AppUtils.formatPrice(p12m, 48, currency) + " / " + weekText);

		// Each run adds one more "!" to whatever text the view holds at that moment.
		String freeTrialText = this.owner.activity.oneMonthText.getText()
				.toString() + "!";
		this.owner.activity.oneMonthText.setText(freeTrialText);

		String freeTrialText12m = this.owner.activity.twelveMonthText.getText()
				.toString() + "!";
		this.owner.activity.twelveMonthText.setText(freeTrialText12m);
	}
}
