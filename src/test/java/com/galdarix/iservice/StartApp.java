package com.galdarix.iservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a user would, on the server replacement: the launcher's screen, "allow" on the
 * permission request, then each screen the app opens, printed and saved as target/screens/N-Name.png.
 * With -Dlogin= and -Dpassword= it types them on the login screen and taps the button.
 * Run: mvn -B test -Dtest=StartApp [-Dlogin=ENGINEER01 -Dpassword=secret01]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final AppRobot robot = new AppRobot();
    private int screens;

    @Test
    public void start() throws Exception {
        AppRobot.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Each pass launches the screen the previous one opened; the walk ends when a screen
        // stays, or at login without -Dlogin.
        while (intent != null) {
            // The class comes from the intent, so the walk follows whatever screens the app itself
            // chooses.
            Activity activity = robot.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            show(activity);
            // Only a screen that requested permissions gets them, all granted at once, then a
            // pause and resume so it sees the answer.
            if (shadowOf(activity).getLastRequestedPermission() != null) {
                shadowOf(app).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
                robot.controller(activity).pause().resume();
            }
            if (activity.findViewById(R.id.btn_login) != null) {
                // Without -Dlogin there is nothing to type, so the walk stops at the login screen.
                if (System.getProperty("login") == null) {
                    return;
                }
                ((EditText) activity.findViewById(R.id.et_userName)).setText(System.getProperty("login"));
                ((EditText) activity.findViewById(R.id.et_psw)).setText(System.getProperty("password", ""));
                // Shown again so the filled-in fields are saved before the tap.
                show(activity);
                activity.findViewById(R.id.btn_login).performClick();
            }
            intent = next(activity);
        }
    }

    /**
     * The next screen, or null when the shown one stays (it neither finishes nor opens another).
     */
    private static Intent next(Activity current) {
        // Up to 10 s of real time, because work on background threads only reaches the screen once
        // the main looper runs their posts.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = AppRobot.nextScreen();
            if (next != null) {
                return next;
            }
            // Lets those background threads run between checks.
            Thread.yield();
        }
        System.out.println("stays on " + current.getClass().getSimpleName());
        return null;
    }

    private void show(Activity activity) throws IOException {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // Before layout the decor view can be 0 wide or high, which createBitmap rejects, so the
        // bitmap is at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The counter starts at 1 and rises per screen, giving names such as 1-SplashActivity.png
        // in the order shown.
        File file = new File("target/screens", ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file);
        printPages(decor);
    }

    /**
     * Robolectric has no web engine, so an H5 page draws blank: its URL is printed instead.
     */
    private static void printPages(View view) {
        if (view instanceof WebView) {
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
