// Stand-in for Google Mobile Ads, which can't be had here: a request for a blank ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The device id is dropped here; Google Mobile Ads records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
