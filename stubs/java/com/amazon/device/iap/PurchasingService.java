/* Stand-in for Amazon In-App Purchasing (not served): there is no store here, so every answer is "not purchased". */
package com.amazon.device.iap;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;
    /** false: nothing is ever bought. Only test code in this package changes it. */
    static boolean paid = false;
    private static PurchasingListener listener;
    private static final Set<String> skus = new HashSet<String>();

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getUserData() {
        if (listener != null) listener.onUserDataResponse("local-user");
    }

    public static void getProductData(Set<String> productSkus) {
        skus.addAll(productSkus);
        if (listener != null) listener.onProductDataResponse(productSkus);
    }

    public static void getPurchaseUpdates(boolean reset) {
        if (listener != null) listener.onPurchaseUpdatesResponse(paid ? skus : new HashSet<String>());
    }

    public static void purchase(String sku) {
        if (listener != null) listener.onPurchaseResponse(sku, paid);
    }
}
