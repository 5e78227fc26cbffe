// Stand-in for the VK SDK's wall posting, which can't be had here: shows the post and calls the
// listener when it is sent or cancelled; nothing leaves the phone.
package com.vk.sdk.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog extends DialogFragment {
    private static int sPostId = 0;
    private CharSequence text;
    private String linkTitle;
    private String linkUrl;
    private VKUploadImage[] images;
    private VKShareDialogListener listener;

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();
    }

    public VKShareDialog setAttachmentImages(VKUploadImage[] attachmentImages) {
        images = attachmentImages;
        return this;
    }

    public VKShareDialog setText(CharSequence textToPost) {
        text = textToPost;
        return this;
    }

    public VKShareDialog setAttachmentLink(String title, String url) {
        linkTitle = title;
        linkUrl = url;
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener shareListener) {
        listener = shareListener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(text + "\n\n" + linkTitle + "\n" + linkUrl)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Posts nothing; the id is a local counter, not a post id from VK.
                        listener.onVkShareComplete(++sPostId);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onVkShareCancel();
                    }
                });
        if (images != null) {
            ImageView image = new ImageView(getActivity());
            // Only the first image is shown.
            image.setImageBitmap(images[0].mImageData);
            builder.setView(image);
        }
        return builder.create();
    }
}
