// Stand-in for the wazzapps ad SDK, which can't be had here: a blank ad that is ready once loaded
// and used up when shown.
package org.wazzapps.sdk;

public class WazzAdvertising {
    private boolean ready = false;

    public WazzAdvertising(WazzTrackedActivity activity) {
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
    }
}
