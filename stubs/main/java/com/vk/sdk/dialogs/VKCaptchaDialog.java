// Stand-in for the VK SDK, which can't be had here: shows the captcha error in a plain dialog.
package com.vk.sdk.dialogs;

import android.app.AlertDialog;

import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;

public class VKCaptchaDialog {
    private final VKError error;

    public VKCaptchaDialog(VKError captchaError) {
        error = captchaError;
    }

    /**
     * A plain message here, where the VK SDK shows the captcha image with an answer field.
     */
    public void show() {
        new AlertDialog.Builder(VKUIHelper.getTopActivity()).setMessage(error.errorMessage).show();
    }
}
