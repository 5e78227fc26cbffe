// Stand-in for the VK SDK, which can't be had here: how an attached image is encoded.
package com.vk.sdk.api.photo;

public class VKImageParameters {

    public static VKImageParameters pngImage() {
        return new VKImageParameters();
    }
}
