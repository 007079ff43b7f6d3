/* Stand-in for the Millennial Media SDK (not served): an inline request puts a labelled view in its container and "loads" at once; interstitials never fill. */
package com.millennialmedia;

import android.app.Activity;

public final class MMSDK {
    public static void initialize(Activity activity) {
    }
}
