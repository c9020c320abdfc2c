/*
 * Checks that the picture viewer opens at the picture named by its intent and steps through the
 * list with its next and previous buttons, disabling each button at its end of the list. Each test
 * serves one-colour PNGs from a local HTTP server, so the colour of the shown bitmap's first pixel
 * tells which URL was loaded. shownColour idles the app until that colour appears, because the
 * picture loads asynchronously.
 */
package com.galdarix.iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.iservice.module.main.PicViewActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicViewActivityTest {
    private final AppRobot robot = new AppRobot();
    /**
     * Set by serve. tearDown stops it, so each test here calls serve first.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        robot.finishAll();
        server.stop(0);
        // Glide keeps this test's application; the next test starts it afresh.
        Glide.tearDown();
    }

    /**
     * Serves /<colour>.png, a picture of that one colour, on loopback.
     */
    private String serve(String... colours) throws Exception {
        // Port 0 asks the system for any free port, and the real port is read back from getAddress
        // when the base URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (String colour : colours) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(colour));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            // Each colour gets its own path. Its PNG bytes are encoded once, here, and written out
            // again on every request.
            server.createContext("/" + colour + ".png", exchange -> {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                // The byte count is known in advance, so the response goes out with a fixed
                // Content-Length.
                exchange.sendResponseHeaders(200, png.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    png.writeTo(out);
                }
            });
        }
        server.start();
        // For example, a server bound to port 51234 gives a base URL ending in :51234/, to which
        // callers append red.png.
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /**
     * Waits until the view holds a bitmap whose top-left pixel equals the expected colour. Every
     * pixel of a served picture has the same colour, so one pixel identifies it. A non-bitmap
     * drawable keeps it waiting.
     */
    private static void shownColour(ImageView image, int expected) {
        AppRobot.idleUntil(() -> {
            Drawable drawable = image.getDrawable();
            return drawable instanceof BitmapDrawable
                    && ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) == expected;
        });
    }

    @Test
    public void showsPicturesInOrderFromTheAskedOne() throws Exception {
        String base = serve("red", "green", "blue");
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(base + "red.png", base + "green.png", base + "blue.png"));
        // indexItem holds the URL of the picture to start at, and the test expects green, the
        // second entry, to be shown first.
        PicViewActivity viewer = robot.launch(PicViewActivity.class, new Intent()
                .putStringArrayListExtra("piclist", pictures).putExtra("indexItem", base + "green.png").putExtra("flag", 2));
        ImageView image = viewer.findViewById(R.id.iv_pic);
        shownColour(image, Color.GREEN);

        viewer.findViewById(R.id.btn_pic_next).performClick();
        shownColour(image, Color.BLUE);
        // Blue is the last entry, so next is disabled there.
        assertFalse(viewer.findViewById(R.id.btn_pic_next).isEnabled());

        viewer.findViewById(R.id.btn_pic_previous).performClick();
        shownColour(image, Color.GREEN);
        viewer.findViewById(R.id.btn_pic_previous).performClick();
        shownColour(image, Color.RED);
        // Back at the first entry, previous is disabled, while next is enabled again after leaving
        // the end.
        assertFalse(viewer.findViewById(R.id.btn_pic_previous).isEnabled());
        assertTrue(viewer.findViewById(R.id.btn_pic_next).isEnabled());
    }
}
