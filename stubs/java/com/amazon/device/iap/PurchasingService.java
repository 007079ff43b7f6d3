/* Stand-in for Amazon In-App Purchasing (not served): there is no store here, so every answer is "not purchased". */
package com.amazon.device.iap;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;
    private static PurchasingListener listener;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getUserData() {
        if (listener != null) listener.onUserDataResponse("local-user");
    }

    public static void getProductData(Set<String> productSkus) {
        if (listener != null) listener.onProductDataResponse(productSkus);
    }

    /** Nothing has ever been bought here: always an empty set. */
    public static void getPurchaseUpdates(boolean reset) {
        if (listener != null) listener.onPurchaseUpdatesResponse(new HashSet<String>());
    }

    /** There is no store to pay: every purchase answers "not purchased". */
    public static void purchase(String sku) {
        if (listener != null) listener.onPurchaseResponse(sku, false);
    }
}
