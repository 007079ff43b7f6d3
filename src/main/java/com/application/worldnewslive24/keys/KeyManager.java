/*
 * Holds endpoint URLs and a debug flag as static fields, filled once by a static initializer when
 * the class is first used. The fixed MODE_TYPE chooses which of three URL sets is loaded, so
 * changing that constant is the one switch between the develop, stage and product endpoints.
 */
package com.application.worldnewslive24.keys;

public class KeyManager {
    /**
     * Final and set to PRODUCT, so the initializer below takes the PRODUCT branch and DEBUGGABLE
     * ends up false.
     */
    public static final ModeType MODE_TYPE = ModeType.PRODUCT;
    public static boolean DEBUGGABLE;
    public static String UPDATE_CHECK_URL;
    public static String LIVEURL_URL;
    public static String OTHER_SURL_URL;
    public static String HEADLINE_NEWS_URL;
    /**
     * Unlike the other URLs it does not depend on the mode: it reads the JVM system property
     * youtube.search.url and falls back to the YouTube Data API search endpoint when that property
     * is unset.
     */
    public static String YOUTUBE_SEARCH_URL = System.getProperty("youtube.search.url", "https://www.googleapis.com/youtube/v3/search");

    static {
        switch (MODE_TYPE) {
            case DEVELOP:
                DEBUGGABLE = true;
                // 開発環境URL
                UPDATE_CHECK_URL = "http://www.api-host.example/develop/update_a.php";
                LIVEURL_URL = "http://www.api-host.example/develop/channelurl_android.php";
                OTHER_SURL_URL = "http://api-host.example/develop/surl.php";
                HEADLINE_NEWS_URL = "http://www.api-host.example/develop/headlinecontents.php";
                break;

            case STAGE:
                DEBUGGABLE = true;
                // ステージング環境URL
                UPDATE_CHECK_URL = "http://www.api-host.example/stage_api/update_a.php";
                LIVEURL_URL = "http://www.api-host.example/stage_api/channelurl_android.php";
                OTHER_SURL_URL = "http://api-host.example/stage_api/surl.php";
                HEADLINE_NEWS_URL = "http://www.api-host.example/stage_api/headlinecontents.php";
                break;

            case PRODUCT:
                DEBUGGABLE = false;
                // 本番URL
                UPDATE_CHECK_URL = "http://www.api-host.example/api/update_a.php";
                LIVEURL_URL = "http://www.api-host.example/api/channelurl_android.php";
                OTHER_SURL_URL = "http://api-host.example/api/surl.php";
                HEADLINE_NEWS_URL = "http://www.api-host.example/api/headlinecontents.php";
                break;

            default:
                DEBUGGABLE = false;
                UPDATE_CHECK_URL = "";
                LIVEURL_URL = "";
                OTHER_SURL_URL = "";
                HEADLINE_NEWS_URL = "";
                break;
        }
    }
}
