// Stand-in for the VK SDK, which can't be had here: an image attached to a post.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    public final Bitmap mImageData;

    /**
     * The parameters are dropped; the VK SDK keeps them for the upload.
     */
    public VKUploadImage(Bitmap data, VKImageParameters parameters) {
        mImageData = data;
    }
}
