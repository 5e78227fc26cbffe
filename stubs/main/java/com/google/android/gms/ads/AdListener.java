// Stand-in for Google Mobile Ads, which can't be had here: told when an ad loads or closes.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
