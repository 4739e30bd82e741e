/* Stand-in for the ad SDK, which no registry here serves: only the members the app calls. No ad ever fills. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Code 3: no fill. */
    public static final LoadAdError NO_FILL = new LoadAdError(3, "No fill");

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
