/*
 * Runs on the UI thread and labels the five gift buttons. Each label is the "send for" text plus
 * that gift's price from the activity's cached gift list.
 */
package me.selletra.activities;

import java.util.List;

import me.selletra.R;
import me.selletra.model.ChatInfo;

class GiftLabelsUpdater implements Runnable {
	final InAppLoadTask task;

	GiftLabelsUpdater(InAppLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		String sendFor = task.activity.getString(R.string.SEND_FOR);

		// A gift missing from the list keeps an empty price, so its button shows only the "send
		// for" text and a space.
		String rosePrice = "";
		String teddyPrice = "";
		String heartPrice = "";
		String d1Price = "";
		String d10Price = "";

		for (ChatInfo gift : task.activity.giftList) {
			String giftType = gift.getProductId();
			String cost = gift.getPrice();

			// Unknown product ids fall through the switch and are ignored. If an id appears twice,
			// the later price wins.
			switch (giftType) {
			case "rose":
				rosePrice = cost;
				break;
			case "teddy":
				teddyPrice = cost;
				break;
			case "heart":
				heartPrice = cost;
				break;
			case "diamond":
				d1Price = cost;
				break;
			case "diamond10":
				d10Price = cost;
				break;
			}
		}

		task.activity.buyRoseButton.setText(sendFor + " " + rosePrice);
		task.activity.buyTeddyButton.setText(sendFor + " " + teddyPrice);
		task.activity.buyHeartButton.setText(sendFor + " " + heartPrice);
		task.activity.buyDiamondButton.setText(sendFor + " " + d1Price);
		task.activity.buyDiamond10xButton.setText(sendFor + " " + d10Price);
	}
}
