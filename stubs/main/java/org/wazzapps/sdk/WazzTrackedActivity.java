// Stand-in for the wazzapps ad SDK, which can't be had here: an activity that names itself.
package org.wazzapps.sdk;

public interface WazzTrackedActivity {
    String getActivityName();
}
