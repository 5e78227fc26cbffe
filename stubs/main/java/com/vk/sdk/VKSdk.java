// Stand-in for the VK SDK's sign-in, which can't be had here: authorization grants a token at
// once, as if the person signed in.
package com.vk.sdk;

public class VKSdk {
    private static VKSdkListener sListener;
    private static VKAccessToken sToken;

    public static void initialize(VKSdkListener listener, String appId) {
        sListener = listener;
    }

    /**
     * Grants a token at once, where the VK SDK opens its sign-in screen first.
     */
    public static void authorize(String... scope) {
        sToken = new VKAccessToken();
        sListener.onReceiveNewToken(sToken);
    }

    public static boolean wakeUpSession() {
        return sToken != null;
    }
}
