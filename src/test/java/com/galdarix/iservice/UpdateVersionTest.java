/*
 * Exercises the login screen's version check and APK download against AppRobot's local server.
 * launchAs overrides the installed version name in Robolectric's package manager before starting
 * the login screen. It then waits for the check's answer, so each test sees the dialog or toast
 * the check produced. installPrompts picks the install prompt out of every dialog shown so far,
 * which lets tests count prompts and catch duplicates. The download tests check the saved file,
 * the progress dialog, the install intent with its FileProvider URI, and the single error toast on
 * failure.
 */
package com.galdarix.iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import com.galdarix.iservice.data.net.constant.HttpConstant;
import com.galdarix.iservice.module.login.LoginActivity;
import com.galdarix.iservice.utils.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The version check on the login screen, against the releases of the server replacement's data
 * file (newest 1.0.3.2, 300000 bytes; 1.0.2.5 is forced).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {
    private final AppRobot robot = new AppRobot();

    @Before
    public void setUp() {
        AppRobot.startServer();
    }

    @After
    public void tearDown() {
        robot.finishAll();
    }

    /**
     * Opens the login screen with this version installed and waits for the check's answer.
     */
    private LoginActivity launchAs(String installedVersion) {
        Application app = RuntimeEnvironment.getApplication();
        // The version name is set on the mutable package info before the activity starts, so the
        // check compares the server's releases with this value rather than the build's own.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installedVersion;
        LoginActivity login = robot.launch(LoginActivity.class, new Intent());
        // idleUntil runs the loopers until SpUtils.getUpdateInfo returns true, that is, until the
        // check's reply has been handled.
        AppRobot.idleUntil(SpUtils::getUpdateInfo);
        return login;
    }

    /**
     * Filters ShadowDialog's record of shown dialogs, which still holds dismissed ones, by the
     * install prompt's title text. Dialogs without a tv_info view are skipped.
     */
    static List<Dialog> installPrompts() {
        List<Dialog> prompts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.tv_info);
            if (title != null && "下载完成".contentEquals(title.getText())) {
                prompts.add(dialog);
            }
        }
        return prompts;
    }

    @Test
    public void oldVersionDownloadsNewestAndPromptsOnceToInstallIt() throws InterruptedException {
        LoginActivity login = launchAs("1.0.3.0");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).getMessage().toString().contains("最新版本：1.0.3.2"));
        assertEquals("取消", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Clicking the neutral button is what starts the download here.
        update.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        AppRobot.idleUntil(() -> !installPrompts().isEmpty());
        // Index 1 assumes the update dialog was the first dialog shown and the progress dialog the
        // second.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(1);
        File saved = new File(Environment.getExternalStorageDirectory(), "Hsics/iservice-tob-1.0.3.2.apk");
        // All 300000 bytes of the newest release reach the file, and the progress bar's maximum
        // and final value both equal that length.
        assertEquals(300000, saved.length());
        assertEquals(300000, progress.getMax());
        assertEquals(300000, progress.getProgress());
        assertFalse(progress.isShowing());
        // The pause gives a late duplicate prompt from the download thread time to reach the main
        // looper before the count, so a second prompt would be caught.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, installPrompts().size());

        installPrompts().get(0).findViewById(R.id.btn_ok).performClick();
        // The install intent views the saved APK through the app's FileProvider authority with
        // read permission granted. The query below confirms that the URI resolves to the saved
        // file's name and size.
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.galdarix.iservice.tob.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = login.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(saved.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(login.isFinishing());
    }

    @Test
    public void newestVersionGetsNoDialog() {
        launchAs("1.0.3.2");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skippingForcedReleaseOffersNoCancel() {
        launchAs("1.0.2.0");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).getMessage().toString().contains("最新版本：1.0.3.2"));
        assertEquals("立即更新", update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, update.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
    }

    @Test
    public void failedDownloadShowsItsErrorOnce() throws InterruptedException {
        LoginActivity missing = launchAs("1.0.3.2");
        // downloadApp is called directly, with a path the server does not have, so the error toast
        // carries the HTTP status.
        missing.downloadApp(HttpConstant.URL_HOME + "download/missing.apk");
        AppRobot.idleUntil(missing::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));

        // The file cannot be written: a folder stands at its place.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Hsics/iservice-tob-1.0.2.5.apk").mkdirs());
        LoginActivity unwritable = robot.launch(LoginActivity.class, new Intent());
        // The count is taken after the launch, so only toasts from the download below are counted,
        // and exactly one more must appear.
        int toasts = ShadowToast.shownToastCount();
        unwritable.downloadApp(HttpConstant.URL_HOME + "download/iservice-tob-1.0.2.5.apk");
        AppRobot.idleUntil(unwritable::isFinishing);
        // As in the first test, the wait lets a duplicate error toast arrive before counting.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("iservice-tob-1.0.2.5.apk"));
        // The latest dialog has been dismissed after the failure, and no install prompt appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(installPrompts().isEmpty());
    }
}
