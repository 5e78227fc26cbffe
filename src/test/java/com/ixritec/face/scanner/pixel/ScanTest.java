/*
 * Tests the camera scan. A face reported by ShadowFaceDetector should frame it and offer analysis,
 * and analysis should give a verdict and a pixelated crop. Crops should be clamped at the frame
 * edge, and camera switching, the tilt hint and pause handling are checked too. Each test starts
 * the app and scanning, then feeds frames, sensor events or lifecycle steps.
 */
package com.ixritec.face.scanner.pixel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

public class ScanTest extends ActivityCase {

    @Test
    public void aFrameWithAFaceFramesItAndOffersAnalysis() throws Exception {
        start();
        startScan();
        assertFalse(shows(R.id.menu));
        assertTrue(shadowOf(camera()).isPreviewing());

        // A face at (100, 150) with eyes 40 apart; the analysis tests use the same face.
        ShadowFaceDetector.setFace(100, 150, 40);
        frame();
        assertTrue(shows(R.id.iv));
        assertTrue(shows(R.id.start_anal));
        assertFalse(shows(R.id.info_anal));

        // With no face the next frame must undo all three views.
        ShadowFaceDetector.reset();
        frame();
        assertFalse(shows(R.id.iv));
        assertFalse(shows(R.id.start_anal));
        assertTrue(shows(R.id.info_anal));
    }

    @Test
    public void analysisShowsAVerdictAndThePixelatedFaceThenTheShareButtons() throws Exception {
        start();
        startScan();
        frame();
        // Tapping analyse with no face found must not start analysis, so no mask is shown yet.
        tap(R.id.start_anal);
        assertFalse(shows(R.id.mask));

        analyseFace(100, 150, 40);
        String verdict = ((TextView) activity.findViewById(R.id.tresult)).getText().toString();
        // The verdict must be one of the q array's strings; which one is not fixed.
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.q)).contains(verdict));
        // With eyes 40 apart the crop is expected 150 by 150.
        assertEquals(150, cutface().getWidth());
        assertEquals(150, cutface().getHeight());
        assertTrue(shows(R.id.mask));
        assertTrue(shows(R.id.anal));

        idle(5000);
        assertFalse(shows(R.id.anal));
        assertTrue(shows(R.id.vk));
        assertTrue(shows(R.id.in));
    }

    @Test
    public void aCropAtTheEdgeIsClampedToTheFrame() throws Exception {
        start();
        startScan();
        int width = activity.findViewById(R.id.surface_camera).getWidth();
        analyseFace(width - 10, 20, 40);
        // A 150-wide crop centred 10 px from the right edge keeps 75 px left of the centre and the
        // 10 px up to the edge: 85. The height stays 150 though the centre is 20 px from the top.
        assertEquals(10 + 75, cutface().getWidth());
        assertEquals(150, cutface().getHeight());
    }

    @Test
    public void aDistantFaceNarrowerThanThePixelGridIsPixelatedToo() throws Exception {
        start();
        startScan();
        // With eyes 4 apart the crop is expected 15 wide; like 40 giving 150, that is 3.75 times
        // the eyes distance.
        analyseFace(100, 150, 4);
        assertEquals(15, cutface().getWidth());
    }

    @Test
    @Config(qualifiers = "land")
    public void aFaceIsFoundInLandscapeToo() throws Exception {
        start();
        startScan();
        ShadowFaceDetector.setFace(100, 150, 40);
        frame();
        assertTrue(shows(R.id.start_anal));
    }

    @Test
    public void switchingCameraReleasesOneAndOpensTheOther() throws Exception {
        // Two registered cameras make the switch available; ids 0 and 1.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        start();
        startScan();
        Camera first = camera();
        tap(R.id.useOtherCamera);
        assertTrue(shadowOf(first).isReleased());
        // The switch must open the other id, 1, after releasing the first.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void withOneCameraTheSwitchIsHidden() throws Exception {
        // With only id 0 registered the switch button must stay hidden.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        start();
        assertFalse(shows(R.id.useOtherCamera));
    }

    @Test
    public void tiltingSidewaysWhileScanningShowsTheHint() throws Exception {
        // The accelerometer is added before start so the activity finds it when it registers for
        // events.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start();
        // Outside a scan a sideways tilt must not show the hint.
        tilt(sensors, accelerometer, 6);
        assertFalse(shows(R.id.reset));

        startScan();
        tilt(sensors, accelerometer, 6);
        assertTrue(shows(R.id.reset));
        // x = 2 is small enough to hide the hint again, while -6 shows it, so tilt in either
        // direction counts.
        tilt(sensors, accelerometer, 2);
        assertFalse(shows(R.id.reset));
        tilt(sensors, accelerometer, -6);
        assertTrue(shows(R.id.reset));
    }

    /**
     * Sends x as the sideways pull, 0 on y and 9.8 on z, roughly gravity, to every registered
     * listener.
     */
    private static void tilt(SensorManager sensors, Sensor accelerometer, float x) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, 0, 9.8f}).setTimestamp(1).build());
    }

    @Test
    public void pausingReleasesTheCameraAndResumingOpensItAgain() throws Exception {
        start();
        startScan();
        Camera camera = camera();
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        // The activity must drop its camera field on pause, not only release it.
        assertNull(camera());

        controller.resume();
        // 700 ms gives the activity time to reopen and start the preview after resume.
        idle(700);
        assertTrue(shadowOf(camera()).isPreviewing());

        controller.pause().stop().destroy();
        // Destroy must leave no pending findUpdater run on findHdl.
        assertFalse(activity.findHdl.hasCallbacks(activity.findUpdater));
    }
}
