/*
 * Holds one shared pair of banner and interstitial unit IDs, chosen by a position code. The
 * getters fall back to the mediation constants until a setter has run, and each setter chooses
 * between a mediation constant and ADMOB_ONLY_UNIT_ID.
 */
package com.application.worldnewslive24.AdsUtil;

public class AdIdUtil {

    private String admobBannerId;
    private String admobInterstitialId;

    public static final String ADMOB_MEDIATION_INTERSTITIAL_UNIT_ID = "YOUR_ADMOB_MEDIATION_INTERSTITIAL_UNIT_ID"; // common ad unit
    public static final String ADMOB_MEDIATION_BANNER_UNIT_ID = "YOUR_ADMOB_MEDIATION_BANNER_UNIT_ID"; // common ad unit
    public static final String ADMOB_ONLY_UNIT_ID = "YOUR_ADMOB_ONLY_UNIT_ID";

    private static AdIdUtil instance = null;

    private AdIdUtil() {

    }

    public static AdIdUtil getInstance() {
        if (instance == null) {
            instance = new AdIdUtil();
        }
        return instance;
    }

    public String getAdmobBannerId() {
        if (admobBannerId == null) {
            admobBannerId = ADMOB_MEDIATION_BANNER_UNIT_ID;
        }
        return admobBannerId;
    }

    public String getAdmobInterstitialId() {
        if (admobInterstitialId == null) {
            admobInterstitialId = ADMOB_MEDIATION_INTERSTITIAL_UNIT_ID;
        }
        return admobInterstitialId;
    }

    public void setAdmobBannerId(String position) {
        // "0" selects the mediation banner ID and any other value, such as "1", selects
        // ADMOB_ONLY_UNIT_ID; position must be non-null because equals is called on it.
        admobBannerId = position.equals("0") ? ADMOB_MEDIATION_BANNER_UNIT_ID : ADMOB_ONLY_UNIT_ID;
    }

    public void setAdmobInterstitialId(String position) {
        // The same rule as the banner setter: "0" keeps mediation and anything else switches to
        // the shared ADMOB_ONLY_UNIT_ID.
        admobInterstitialId = position.equals("0") ? ADMOB_MEDIATION_INTERSTITIAL_UNIT_ID : ADMOB_ONLY_UNIT_ID;
    }
}
