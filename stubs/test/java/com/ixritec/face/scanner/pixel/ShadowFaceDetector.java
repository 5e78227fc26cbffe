// Stand-in for the phone's face detection, which Robolectric lacks: the native detector reports
// the one face that whoever drives the camera has put in front of it, in the coordinates of the
// bitmap that findFaces receives, and like the phone's reads RGB_565 bitmaps only.
package com.ixritec.face.scanner.pixel;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
    private static boolean sFace = false;
    private static float sMidX;
    private static float sMidY;
    private static float sEyesDistance;

    public static void setFace(float midX, float midY, float eyesDistance) {
        sFace = true;
        sMidX = midX;
        sMidY = midY;
        sEyesDistance = eyesDistance;
    }

    public static void reset() {
        sFace = false;
    }

    @Implementation
    protected int fft_detect(Bitmap bitmap) {
        return sFace && bitmap.getConfig() == Bitmap.Config.RGB_565 ? 1 : 0;
    }

    @Implementation
    protected void fft_get_face(FaceDetector.Face face, int i) {
        ReflectionHelpers.setField(face, "mMidPointX", sMidX);
        ReflectionHelpers.setField(face, "mMidPointY", sMidY);
        ReflectionHelpers.setField(face, "mEyesDist", sEyesDistance);
        ReflectionHelpers.setField(face, "mConfidence", 1f);
    }
}
