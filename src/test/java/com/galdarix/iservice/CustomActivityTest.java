/*
 * Drives the WebView screen through the hooks Robolectric's WebView shadow exposes. Commands
 * arrive as URLs handed to the screen's WebViewClient, and answers are read back from the last
 * JavaScript the screen evaluated. AppRobot launches screens and follows the intents they start;
 * for tests that need a login, it also starts the local server and stores a session. Picture flows
 * go through an item dialog whose choice starts a chooser for a result. The test then plays the
 * camera or gallery side, writing the photo file or registering a content stream before it
 * delivers the result. tearDown unregisters every launched screen from EventBus.
 */
package com.galdarix.iservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.h5container.api.H5Bridge;
import com.galdarix.iservice.module.login.LoginActivity;
import com.galdarix.iservice.module.main.CustomActivity;
import com.galdarix.iservice.module.main.PicViewActivity;
import com.galdarix.iservice.utils.SpUtils;
import com.growingio.android.sdk.collection.GrowingIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
    /**
     * The page is only recorded by the shadow as loaded, never fetched, so loopback port 1 is
     * enough.
     */
    private static final String PAGE = "http://127.0.0.1:1/kingdee/index.html";
    /**
     * JUnit makes a new test instance per test, so each test gets a new AppRobot, whose
     * constructor clears FileProvider's cached roots.
     */
    private final AppRobot robot = new AppRobot();
    private CustomActivity screen;
    private WebView webview;

    @After
    public void tearDown() {
        // Runs pending main-thread posts and unregisters launched screens from EventBus, so no
        // screen from this test receives the next test's events.
        robot.finishAll();
    }

    /**
     * Builds the three extras the screen reads: display name, page URL and whether the title bar
     * is shown.
     */
    private static Intent intent(String name, String url, boolean showTitleBar) {
        return new Intent().putExtra("name", name).putExtra("url", url).putExtra("showTitleBar", showTitleBar);
    }

    private void open(String name) {
        screen = robot.launch(CustomActivity.class, intent(name, PAGE, true));
        webview = screen.findViewById(R.id.webview);
    }

    /**
     * The page navigates to a xuntong command, as its JS does, and the WebView asks the screen.
     */
    private boolean command(String command, String callback, String json) throws Exception {
        // The URL has the form scheme:command:callback:encoded-json; for example,
        // command("getNetworkType", "7", "{}") sends xuntong:getNetworkType:7:%7B%7D. The return
        // value says whether the client handled the URL itself.
        return shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview,
                "xuntong:" + command + ":" + callback + ":" + URLEncoder.encode(json, "UTF-8"));
    }

    /**
     * What the screen last handed to the page's XuntongJSBridge for this callback.
     */
    private JSONObject answer(String callback) throws Exception {
        // The shadow keeps only the latest evaluated script, so the answer must be read right
        // after the command that produced it.
        String js = shadowOf(webview).getLastEvaluatedJavascript();
        String prefix = "window.XuntongJSBridge.handleMessageFromXT(" + callback + ",";
        assertTrue(js, js.startsWith(prefix) && js.endsWith(")"));
        // Cuts off the prefix and the closing parenthesis; "…handleMessageFromXT(7,{…})" leaves
        // just the JSON object.
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    /**
     * Encodes a solid red bitmap of the given size as PNG, so the screen's re-encoding to JPEG can
     * be checked by its size.
     */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void assertJpegOf(int width, int height, JSONObject answer) throws Exception {
        assertTrue(answer.getBoolean("success"));
        assertEquals("jpg", answer.getJSONObject("data").getString("fileExt"));
        byte[] jpeg = Base64.decode(answer.getJSONObject("data").getString("fileData"), Base64.DEFAULT);
        // Every JPEG starts with the bytes FF D8, so this shows the PNG input was re-encoded
        // rather than passed through.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Width and height are compared as one "WxH" string, so swapped dimensions show plainly in
        // the failure message.
        assertEquals(width + "x" + height, picture.getWidth() + "x" + picture.getHeight());
    }

    /**
     * Picks the dialog's item and returns the chooser the screen then starts for its result.
     */
    private ShadowActivity.IntentForResult choose(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The three items have a fixed order; in the tests below, item 0 leads to a capture intent
        // and item 1 to a gallery pick.
        assertEquals(Arrays.asList("拍照", "相册", "取消"), Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(item);
        // The screen starts the chooser for a result, and returning it lets the test answer
        // through receiveResult.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void openKingdeeH5FromMainPageOpensScreen() {
        // The main page needs the local server; startServer does nothing after its first call in
        // the JVM.
        AppRobot.startServer();
        MainActivity main = robot.launch(MainActivity.class, new Intent());
        // The main page's WebView is the first child of main_ll, and its "H5Bridge" JavaScript
        // interface is what page script calls.
        WebView page = (WebView) ((LinearLayout) main.findViewById(R.id.main_ll)).getChildAt(0);
        H5Bridge bridge = (H5Bridge) shadowOf(page).getJavascriptInterface("H5Bridge");
        // The third argument is the callback name, so the answer comes back as done({...}).
        bridge.call("openKingdeeH5", "{\"url\":\"" + PAGE + "\",\"showTitleBar\":true}", "done");
        ShadowLooper.idleMainLooper();
        assertEquals("done({\"success\":true})", shadowOf(page).getLastEvaluatedJavascript());

        Intent opened = AppRobot.nextStarted();
        assertEquals(CustomActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isTopSafeAreaPadding", false));
        // Robolectric only records started activities, so the recorded intent is launched by hand.
        screen = robot.launch(CustomActivity.class, opened);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_back).getVisibility());
        assertEquals(PAGE, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());

        // Without showTitleBar the screen opens without its title bar.
        bridge.call("openKingdeeH5", "{\"url\":\"" + PAGE + "\"}", "done");
        ShadowLooper.idleMainLooper();
        // If the extra were missing, getBooleanExtra would return the default true and this would
        // fail, so the screen must be opened with an explicit false.
        assertFalse(AppRobot.nextStarted().getBooleanExtra("showTitleBar", true));
    }

    @Test
    public void showsPageWithTitleBarOnlyWhenAsked() {
        screen = robot.launch(CustomActivity.class, intent("", PAGE, false));
        webview = screen.findViewById(R.id.webview);
        assertEquals(View.GONE, screen.findViewById(R.id.rel_back).getVisibility());
        assertEquals(PAGE, shadowOf(webview).getLastLoadedUrl());
        assertTrue(webview.getSettings().getUserAgentString().endsWith("android-iService"));

        String next = "http://127.0.0.1:1/kingdee/list.html";
        // newIntent reaches the running screen without recreating it, and it must apply the new
        // name, URL and title-bar setting.
        robot.controller(screen).newIntent(intent("工单", next, true));
        TextView title = screen.findViewById(R.id.tv_title);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_back).getVisibility());
        assertEquals("工单", title.getText().toString());
        assertEquals(next, shadowOf(webview).getLastLoadedUrl());

        // A page title reported through the chrome client replaces the name taken from the intent.
        shadowOf(webview).getWebChromeClient().onReceivedTitle(webview, "工单列表");
        assertEquals("工单列表", title.getText().toString());
        shadowOf(webview).getWebViewClient().onPageFinished(webview, next);
        assertEquals(webview.getTitle(), title.getText().toString());
    }

    @Test
    public void getNetworkTypeAnswersWifi() throws Exception {
        open("");
        assertTrue(command("getNetworkType", "7", "{}"));
        // The whole answer is compared as text, so key names and nesting must match exactly.
        assertEquals("{\"success\":true,\"data\":{\"network_type\":\"wifi\"}}", answer("7").toString());
    }

    @Test
    public void getPersonInfoAnswersStoredLogin() throws Exception {
        AppRobot.startServer();
        // Logs in against the local server and stores the token, org code and source id in
        // SpUtils, which getPersonInfo reads back.
        AppRobot.storeSession("ENGINEER01", "secret01");
        open("");
        assertTrue(command("getPersonInfo", "cb", "{}"));
        JSONObject data = answer("cb").getJSONObject("data");
        assertEquals("ENGINEER01", data.getString("userName"));
        assertEquals(SpUtils.getToken(), data.getString("token"));
        // ORG01 and guid-1001 are the values the local server returned for this login when
        // storeSession ran.
        assertEquals("ORG01", data.getString("orgCode"));
        assertEquals("guid-1001", data.getJSONObject("sysUser").getString("sourceId"));
    }

    @Test
    public void previewImageOpensViewerFromFirstPicture() throws Exception {
        open("");
        assertTrue(command("previewImage", "cb", "{\"urls\":[\"http://127.0.0.1:1/a.png\",\"http://127.0.0.1:1/b.png\"]}"));
        Intent viewer = AppRobot.nextStarted();
        assertEquals(PicViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"),
                viewer.getStringArrayListExtra("piclist"));
        // The viewer opens at the first URL of the list.
        assertEquals("http://127.0.0.1:1/a.png", viewer.getStringExtra("indexItem"));
        assertEquals(2, viewer.getIntExtra("flag", 0));

        // Without a url list there is nothing to show.
        assertTrue(command("previewImage", "cb", "{}"));
        // nextScreen does not wait; null means the command without urls started nothing.
        assertNull(AppRobot.nextScreen());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectPicAnswersJpegFromCameraOrGallery() throws Exception {
        open("");
        assertTrue(command("selectPic", "camera", "{}"));
        ShadowActivity.IntentForResult chooser = choose(0);
        // The request code tells the screen which branch handles the result; FILECHOOSER_CAMURE is
        // the camera branch.
        assertEquals(CustomActivity.FILECHOOSER_CAMURE, chooser.requestCode);
        Intent capture = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galdarix.iservice.tob.fileprovider", output.getAuthority());
        // The output URI goes through the app's FileProvider under /iService/, and the photo is
        // written at that same path under external storage.
        assertTrue(output.getPath(), output.getPath().startsWith("/iService/"));
        // The camera app writes the photo where the URI points and answers without data.
        Files.write(new File(Environment.getExternalStorageDirectory(), output.getPath()).toPath(), png(6, 4));
        // The result carries no data, so the screen must read the photo from the output file it
        // chose; the 6x4 PNG must come back as a 6x4 JPEG under callback "camera".
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertJpegOf(6, 4, answer("camera"));

        assertTrue(command("selectPic", "gallery", "{}"));
        chooser = choose(1);
        assertEquals(CustomActivity.FILECHOOSER_RESULTCODE, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery answers with a content URI, and the shadow resolver serves these 3x5 PNG
        // bytes for it.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(3, 5)));
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertJpegOf(3, 5, answer("gallery"));
    }

    @Test
    public void pageFileChooserGetsPickedUri() {
        open("");
        Uri[][] received = new Uri[1][];
        // onShowFileChooser must return true to take the request; the lambda records the Uri array
        // the screen passes back.
        assertTrue(shadowOf(webview).getWebChromeClient().onShowFileChooser(webview, value -> received[0] = value, null));
        ShadowActivity.IntentForResult chooser = choose(1);
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);

        // The camera app answers with an intent without data: the photo is where the screen asked for it.
        shadowOf(webview).getWebChromeClient().onShowFileChooser(webview, value -> received[0] = value, null);
        chooser = choose(0);
        Uri photo = ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result intent has no data, so the screen falls back to the EXTRA_OUTPUT URI it put
        // in the capture intent.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{photo}, received[0]);

        // The screen is made anew while the gallery is open: the picked picture has no page to go to.
        shadowOf(webview).getWebChromeClient().onShowFileChooser(webview, value -> received[0] = value, null);
        choose(1);
        // The recreated instance never opened the chooser; delivering the gallery result to it
        // must not throw, and that is all this step checks.
        CustomActivity again = robot.controller(screen).recreate().get();
        shadowOf(again).callOnActivityResult(CustomActivity.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void closeWebViewGoesBackOnStudyPageElseFinishes() throws Exception {
        // With this screen name, closeWebView goes back one history entry instead of finishing.
        open("学习");
        shadowOf(webview).pushEntryToHistory(PAGE);
        shadowOf(webview).pushEntryToHistory(PAGE + "#lesson");
        assertTrue(command("closeWebView", "cb", "{}"));
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // Under a different name, the same command finishes the screen.
        robot.controller(screen).newIntent(intent("工单", PAGE, true));
        assertTrue(command("closeWebView", "cb", "{}"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void growingTrackCommandsReachGrowingIO() throws Exception {
        open("");
        List<Object[]> events = GrowingIO.getInstance().getEvents();
        // Cleared so that only the events from the two commands below are counted.
        events.clear();
        command("growingTrack", "cb", "{\"eventId\":\"open_order\",\"variable\":{\"order\":\"A1\"}}");
        command("growingTrackWithNumber", "cb", "{\"eventId\":\"pay\",\"number\":12.5}");
        assertEquals(2, events.size());
        assertEquals("open_order", events.get(0)[0]);
        assertEquals("A1", ((JSONObject) events.get(0)[2]).getString("order"));
        // Each event is recorded as [eventId, number, variables]; the numeric event has null
        // variables, while the first event carries its variables object at index 2.
        assertArrayEquals(new Object[]{"pay", 12.5, null}, events.get(1));
    }

    @Test
    public void logoutOrTokenExpiredLogsOut() throws Exception {
        AppRobot.startServer();
        AppRobot.storeSession("ENGINEER01", "secret01");
        // MainActivity is launched so the test can check that logging out finishes it.
        MainActivity main = robot.launch(MainActivity.class, new Intent());
        open("");
        command("logoutOrTokenExpired", "cb", "{}");
        ShadowLooper.idleMainLooper();
        // Logging out leaves an empty stored token and starts the login screen.
        assertEquals("", SpUtils.getToken());
        assertEquals(LoginActivity.class.getName(), AppRobot.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void telOpensDialer() {
        open("");
        // The screen handles tel: URLs itself and turns them into ACTION_DIAL with the same URI.
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "tel:4006999999"));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4006999999", dial.getDataString());
    }

    @Test
    public void pushWindowLoadsUrl() throws Exception {
        open("");
        // The "ms" interface is fetched untyped and its pushWindow(String, String, boolean) is
        // invoked by reflection, as page script would call it.
        Object ms = shadowOf(webview).getJavascriptInterface("ms");
        String next = "http://127.0.0.1:1/kingdee/detail.html";
        ms.getClass().getMethod("pushWindow", String.class, String.class, boolean.class).invoke(ms, next, "", true);
        // The load happens in a main-thread post, so the looper is idled before checking.
        ShadowLooper.idleMainLooper();
        assertEquals(next, shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void backIconAndKeyGoBackInPageThenClose() {
        open("");
        ShadowWebView page = shadowOf(webview);
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory(PAGE + "#1");
        page.pushEntryToHistory(PAGE + "#2");
        // With three history entries, the back icon and the back key each go back once, giving the
        // two invocations checked below, and the screen stays open.
        screen.findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper();
        // onKeyDown returns true because the key was consumed by going back.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, page.getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // With only one entry left, the icon can no longer go back and finishes the screen.
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
