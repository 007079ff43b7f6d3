/* Stand-in for the InMobi SDK (not served): a labelled banner view that "loads" at once; interstitials never fill and report NO_FILL. */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    public static void init(Context context, String accountId) {
    }
}
