package com.application.worldnewslive24.AmazonIapUtil;

/**
 * Products sold through Amazon In-App Purchasing.
 */
public enum AmazonSku {
	REMOVE_ADS("com.application.worldnewslive24.removeads");

	private final String sku;

	AmazonSku(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
