/*
 * Renders the started app's window to a PNG so the first screen can be looked at. Native graphics
 * mode is needed because Robolectric's legacy mode draws no real pixels.
 */
package com.ixritec.face.scanner.pixel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, under Robolectric, lets the loading screen go and saves the
 * window as target/screen.png. Surefire's default run skips it: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = ActivityCase.launcher().setup().get();
        ActivityCase.idle(5000);
        View window = activity.getWindow().getDecorView();
        // The decor view is measured by the time setup and the 5 s idle are done, so its size is
        // the screen's.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, the project root under Maven.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
