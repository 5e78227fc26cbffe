/*
 * Robolectric base for the app's tests. It builds the launcher activity from the manifest, runs it
 * through its lifecycle, taps views, advances the paused main looper and hands preview frames to
 * the camera. Call start first, because it fills controller and activity and every other helper
 * reads activity. frame and analyseFace also need startScan to have opened the camera.
 */
package com.ixritec.face.scanner.pixel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.vk.sdk.VKSdk;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the manifest's launcher activity, as Android starts the app, and plays its host. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityCase {
    /**
     * Filled by start, or by a test that steps the lifecycle itself; tests pause, resume and
     * destroy through it.
     */
    ActivityController<? extends Activity> controller;
    /**
     * The controller's activity cast to MainActivity so tests can read its fields; the cast fails
     * if the manifest launches another class.
     */
    MainActivity activity;

    /**
     * The reported face and the VK stub's token are static, so they could carry over from an
     * earlier test; clearing both gives no face in view and a signed-out session.
     */
    @Before
    public void noFaceAndNoSession() {
        ShadowFaceDetector.reset();
        ReflectionHelpers.setStaticField(VKSdk.class, "sToken", null);
    }

    /**
     * Builds whatever class the manifest marks as launcher, with the same intent Android would
     * use; asSubclass throws ClassCastException if that class is not an Activity.
     */
    static ActivityController<? extends Activity> launcher() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(main, intent);
    }

    /** Starts the app and waits until the loading screen has gone. */
    void start() throws ClassNotFoundException {
        controller = launcher();
        // setup runs create, start, postCreate, resume and visible, so views are laid out before
        // the looper is advanced.
        activity = (MainActivity) controller.setup().get();
        idle(5000);
    }

    /**
     * Moves the main looper's clock forward and runs every task due by then; idle(0) runs only
     * what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
    }

    boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Starts scanning and lets the watchdog bind the preview. */
    void startScan() {
        tap(R.id.menu_start);
        idle(200);
    }

    Bitmap cutface() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cutface)).getDrawable()).getBitmap();
    }

    Camera camera() {
        // Read by reflection on each call, so it follows camera switches; after pause the tests
        // expect null.
        return ReflectionHelpers.getField(activity, "mCam");
    }

    /** Hands one NV21 preview frame to the camera's callback, after the 200 ms frame gate. */
    void frame() {
        idle(200);
        Camera.Size size = camera().getParameters().getPreviewSize();
        // NV21 is a full-size luma plane plus a quarter-size interleaved chroma pair, so 640x480
        // needs 640*480*3/2 = 460800 bytes.
        shadowOf(camera()).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // Runs the work the callback posted, so asserts see its effect.
        idle(0);
    }

    /** Puts a face in front of the camera, lets a frame find it and taps analyse. */
    void analyseFace(float midX, float midY, float eyesDistance) {
        ShadowFaceDetector.setFace(midX, midY, eyesDistance);
        frame();
        tap(R.id.start_anal);
    }

    /** Scans a face in front of the camera and waits for the result to be captured. */
    void analyse() throws ClassNotFoundException {
        start();
        startScan();
        analyseFace(100, 150, 40);
        idle(5000);
    }
}
