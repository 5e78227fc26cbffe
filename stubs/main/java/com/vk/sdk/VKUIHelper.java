// Stand-in for the VK SDK, which can't be had here: keeps the activity that its dialogs open on.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKUIHelper {
    private static Activity sTopActivity;

    public static void onCreate(Activity activity) {
        sTopActivity = activity;
    }

    public static void onResume(Activity activity) {
        sTopActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (sTopActivity == activity) {
            sTopActivity = null;
        }
    }

    /**
     * Ignores the result, which the VK SDK would use to finish signing in.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static Activity getTopActivity() {
        return sTopActivity;
    }
}
