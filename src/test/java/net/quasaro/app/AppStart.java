/*
 * Starts the backend server on the address in the api.url system property. It then builds
 * LaunchActivity through its lifecycle under Robolectric with native graphics and drains the main
 * looper. Finally it draws the window's decor view into a bitmap and writes that bitmap out as a
 * PNG file. The server is stopped in finally, so a failure while building or drawing still frees
 * the port.
 */
package net.quasaro.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The README's start (not a test: run it with mvn -B test -Dtest=AppStart): the stand-in backend,
 * then LaunchActivity under Robolectric, its first screen drawn to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(System.getProperty("api.url"));
        try {
            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // Runs the work posted during setup, such as layout and callbacks, so the decor view
            // has its real size before it is measured.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // The bitmap is sized from the laid-out decor view; createBitmap throws if either side
            // is still 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/launch.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("LaunchActivity is up; its first screen: " + file);
        } finally {
            server.stop();
        }
    }
}
