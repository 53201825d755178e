package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' initialization status (the SDK can't be had here). */
public interface InitializationStatus {
}
