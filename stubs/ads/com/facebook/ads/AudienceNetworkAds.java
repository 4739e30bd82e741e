/* Stand-in for the ad SDK, which no registry here serves: only the members the app calls. No ad ever fills. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
