/*
 * Keeps two flags from the store's answers: whether the remove-ads SKU is on sale and whether the
 * user owns it. After each change it pushes both flags to MainActivity, but only between
 * activate() and deactivate(). Answers that arrive while inactive still update the flags, and the
 * next push made while active carries them.
 */
package com.application.worldnewslive24.AmazonIapUtil;

import java.util.Set;

import com.application.worldnewslive24.MainActivity;

/**
 * Keeps what the Amazon store reported for the remove-ads product and shows it on MainActivity.
 */
public class AmazonIapManager {
	private final MainActivity mainActivity;
	/**
	 * Starts false, so no answer reaches the activity until activate() has been called.
	 */
	private boolean active = false;
	private boolean productAvailable = false;
	private boolean purchased = false;

	public AmazonIapManager(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void activate() {
		active = true;
	}

	public void deactivate() {
		active = false;
	}

	public void setProductAvailable(Set<String> skus) {
		productAvailable = skus.contains(AmazonSku.REMOVE_ADS.getSku());
		refreshLevel2Availability();
	}

	public void setPurchasedSkus(Set<String> skus) {
		purchased = skus.contains(AmazonSku.REMOVE_ADS.getSku());
		refreshLevel2Availability();
	}

	public void handlePurchase(String sku, boolean isPurchased) {
		// Any SKU other than remove-ads is ignored entirely: no flag change, no message and no
		// refresh.
		if (!AmazonSku.REMOVE_ADS.getSku().equals(sku)) return;
		purchased = isPurchased;
		mainActivity.showMessage(isPurchased ? "Purchased: ads removed" : "Not purchased");
		refreshLevel2Availability();
	}

	private void refreshLevel2Availability() {
		if (active) {
			mainActivity.setLevel2Availbility(productAvailable, purchased);
		}
	}
}
