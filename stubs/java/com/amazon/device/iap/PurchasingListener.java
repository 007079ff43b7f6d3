/* Stand-in for Amazon In-App Purchasing (not served): there is no store here, so every answer is "not purchased". */
package com.amazon.device.iap;

import java.util.Set;

public interface PurchasingListener {
    void onUserDataResponse(String userId);

    void onProductDataResponse(Set<String> availableSkus);

    void onPurchaseResponse(String sku, boolean purchased);

    void onPurchaseUpdatesResponse(Set<String> purchasedSkus);
}
