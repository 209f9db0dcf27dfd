/*
 * Holds application-wide advertising settings as public static fields: an app ID, banner and
 * interstitial unit IDs, and an ad frequency that starts at one.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.app.Application;

public class AmharicApp extends Application {

    public static String adAppId = "ca-app-pub-0000000000000000~0000000000";
    public static String bannerAdUnitId = "ca-app-pub-0000000000000000/0000000000";

    public static String interstitialAdUnitId = "ca-app-pub-0000000000000000/1111111111";


    public static int adFrequency = 1;

}
