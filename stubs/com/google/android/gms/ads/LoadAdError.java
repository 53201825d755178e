package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError: why an ad did not load. */
public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The stand-in's only answer: no ad to show (ERROR_CODE_NO_FILL). */
    static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }
}
