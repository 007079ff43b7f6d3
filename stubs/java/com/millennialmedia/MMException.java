/* Stand-in for the Millennial Media SDK (not served): an inline request puts a labelled view in its container and "loads" at once; interstitials never fill. */
package com.millennialmedia;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
