/*
 * Forwards each store callback unchanged to the AmazonIapManager it was built with. The user-data
 * answer is only logged, so the product, purchase and purchase-update answers are the only ones
 * that can change what MainActivity shows.
 */
package com.application.worldnewslive24.AmazonIapUtil;

import java.util.Set;

import com.amazon.device.iap.PurchasingListener;
import com.application.worldnewslive24.util.LogUtil;

/**
 * Passes the Amazon store's answers on to AmazonIapManager.
 */
public class AmazonPurchasingListener implements PurchasingListener {
	private static final String TAG = "AmazonPurchasingListener";
	private final AmazonIapManager iapManager;

	public AmazonPurchasingListener(AmazonIapManager iapManager) {
		this.iapManager = iapManager;
	}

	@Override
	public void onUserDataResponse(String userId) {
		LogUtil.d(TAG, "user: " + userId);
	}

	@Override
	public void onProductDataResponse(Set<String> availableSkus) {
		iapManager.setProductAvailable(availableSkus);
	}

	@Override
	public void onPurchaseResponse(String sku, boolean purchased) {
		iapManager.handlePurchase(sku, purchased);
	}

	/**
	 * Replaces the owned flag outright, so a set without the remove-ads SKU clears an earlier
	 * purchase.
	 */
	@Override
	public void onPurchaseUpdatesResponse(Set<String> purchasedSkus) {
		iapManager.setPurchasedSkus(purchasedSkus);
	}
}
