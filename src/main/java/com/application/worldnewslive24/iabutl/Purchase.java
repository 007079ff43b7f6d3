package com.application.worldnewslive24.iabutl;

/**
 * One in-app purchase as the billing helper reports it.
 */
public class Purchase {
	private String mDeveloperPayload = "";

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
