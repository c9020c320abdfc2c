/*
 * Hosts a web page in a WebView and answers the page's native requests. The page asks by
 * navigating to URLs that contain "xuntong:<action>:<callback>:<json>". shouldOverrideUrlLoading
 * intercepts these URLs, and the activity replies by evaluating
 * window.XuntongJSBridge.handleMessageFromXT(callback, result) in the page. Picture requests share
 * state with onActivityResult: selectPic stores the split request in urlArray, cameraCaptuIntent
 * stores the photo's target in imageUri, and a web file input parks its ValueCallback in
 * mValueCallback. The page URL, the title and the title-bar visibility come from the launching
 * Intent, and onNewIntent reloads the page with a new Intent.
 */
package com.galdarix.iservice.module.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.collection.GrowingIO;
import com.galdarix.iservice.R;
import com.galdarix.iservice.module.eventmessage.TokenExpiredMessage;
import com.galdarix.iservice.utils.GrowIoUtil;
import com.galdarix.iservice.utils.L;
import com.galdarix.iservice.utils.SpUtils;
import com.galdarix.iservice.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomActivity extends Activity {
    /**
     * Request codes that let onActivityResult tell an album pick (1) from a camera capture (12).
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_CAMURE = 12;

    @BindView(R.id.rel_back)
    RelativeLayout relBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webview)
    WebView webview;
    //自定义导航页地址 这个是提供的测试地址url
    private String url = "https://test.example/test";
    /**
     * Target of the camera's photo. cameraCaptuIntent sets it before the camera starts, and
     * onActivityResult reads it back.
     */
    private Uri imageUri;
    /**
     * Pending answer for a web file input. It is set by onShowFileChooser and cleared once a
     * result or a cancel is delivered, so no callback is answered twice.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * The last selectPic request, split on ":". Element 0 decides whether a picture goes back
     * through the script bridge or to mValueCallback, and element 2 is the page's callback.
     */
    private String[] urlArray;

    //导航标题
    private String name = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 透明状体栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_iservice);
        ButterKnife.bind(this);
        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        // A missing extra hides the back bar.
        boolean isShowTitleBar = getIntent().getBooleanExtra("showTitleBar", false);
        if (isShowTitleBar) {
            relBack.setVisibility(View.VISIBLE);
        } else {
            relBack.setVisibility(View.GONE);
        }
        tvTitle.setText(name);
        // initData uses the views bound above, so it has to run after ButterKnife.bind.
        initData();
    }

    /**
     * Re-reads the same three extras as onCreate and runs initData again. That reapplies the
     * settings, registers the "ms" interface again and loads the new url.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        name = intent.getStringExtra("name");
        url = intent.getStringExtra("url");
        boolean isShowTitleBar = intent.getBooleanExtra("showTitleBar", false);
        if (isShowTitleBar) {
            relBack.setVisibility(View.VISIBLE);
        } else {
            relBack.setVisibility(View.GONE);
        }
        tvTitle.setText(name);
        initData();
    }

    /**
     * Configures the WebView, installs the URL and chrome clients, and then loads url. The clients
     * work on the activity's fields, so calling this again replaces them.
     */
    private void initData() {
        WebSettings webSettings = this.webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // Scripts in file URLs may not reach other files or other origins, though file and content
        // access themselves stay on.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        String defaultUserAgent = webSettings.getUserAgentString();
        // The marker is appended to the default user agent with no space between them.
        webSettings.setUserAgentString(defaultUserAgent + "android-iService");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks any http subresource on an https page. The setting exists only from Lollipop.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Makes MsJsInterface callable from page scripts as window.ms.
        webview.addJavascriptInterface(new MsJsInterface(), "ms");
        this.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When a page finishes, its own title replaces the Intent's name. An empty title
                // leaves the current text.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Actions are matched by substring, so they may appear anywhere in the URL. Each
            // handled action returns true so the WebView does not navigate to it. Splitting on ":"
            // expects "xuntong:action:callback:json"; for example "xuntong:getNetworkType:7" gives
            // callback "7".
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.contains("xuntong:getNetworkType")) {
                    getNetType(url);
                    return true;
                } else if (url.contains("xuntong:previewImage")) {
                    previewImage(url);
                    return true;
                } else if (url.contains("xuntong:selectPic")) {
                    selectPic(url);
                    return true;
                } else if (url.contains("xuntong:closeWebView")) {
                    //如果是学习要返回上一级
                    if("学习".equals(name)){
                        webview.goBack();
                    }else {
                        finish();
                    }
                    return true;
                } else if (url.contains("xuntong:getPersonInfo")) {
                    getPersonInfo(url);
                    return true;
                } else if(url.contains("xuntong:growingTrack") && !url.contains("xuntong:growingTrackWithNumber")){
                    //APP行为管理
                    String[] urlArray = url.split(":");
                    // The test above excludes growingTrackWithNumber because that action's name
                    // contains "growingTrack" and would otherwise land here without its number. A
                    // request with fewer than four parts is ignored but still consumed.
                    if (urlArray.length >= 4) {
                        String jsonString = urlArray[3];
                        try {
                            // The JSON is URL-decoded before parsing. A missing eventId makes
                            // getString throw, and the catch drops the event. With a variable
                            // object the event goes to growingIo, otherwise to setTrack.
                            JSONObject jsonObject = new JSONObject(URLDecoder.decode(jsonString));
                            String eventId = jsonObject.getString("eventId");
                            JSONObject variable = jsonObject.optJSONObject("variable");
                            if(!StringUtil.isEmpty(eventId)){
                                if(variable!=null){
                                    GrowIoUtil.growingIo(eventId,variable);
                                }else{
                                    GrowIoUtil.setTrack(eventId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returned even when the payload was malformed, so a tracking URL never
                    // navigates.
                    return true;
                }else if(url.contains("xuntong:growingTrackWithNumber")){
                    //APP行为管理 带数值
                    String[] urlArray = url.split(":");
                    if (urlArray.length >= 4) {
                        String jsonString = urlArray[3];
                        try {
                            JSONObject jsonObject = new JSONObject(URLDecoder.decode(jsonString));
                            String eventId = jsonObject.getString("eventId");
                            // number is required: getDouble throws when it is missing or not
                            // numeric, and the event is dropped. variable stays optional.
                            Double number = jsonObject.getDouble("number");
                            JSONObject variable = jsonObject.optJSONObject("variable");
                            if(!StringUtil.isEmpty(eventId)){
                                if(variable!=null){
                                    GrowingIO.getInstance().track(eventId, number, variable);
                                }else{
                                    GrowingIO.getInstance().track(eventId, number);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                // A dial link opens the phone dialer with the number filled in, and the WebView
                // does not load it.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } else if (url.contains("xuntong:logoutOrTokenExpired")) {
                    // Token expiry is posted on the EventBus as a TokenExpiredMessage. This method
                    // itself does not finish the activity.
                    EventBus.getDefault().post(new TokenExpiredMessage());
                    return true;
                }
                // Any other URL gets the default handling, which lets the WebView load it.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback that is still pending is answered with null first. The earlier
                // chooser thus ends as cancelled before the new one takes its place.
                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(null);
                }
                mValueCallback = filePathCallback;
                // An empty request leaves urlArray[0] empty. onActivityResult then sends the
                // chosen picture to mValueCallback and not through the script bridge.
                selectPic("");
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Skips null titles and any title found inside the current URL, so an address is
                // never shown as the heading.
                if (title == null || view.getUrl().contains(title)) {
                    return;
                }
                tvTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.loadUrl(url);
    }

    /**
     * 获取网络状态
     *
     * @param url
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getNetType(String url) {
        // The reply is fixed: success true and network_type "wifi", and no network state is
        // queried. For callback "7" the page runs
        // handleMessageFromXT(7,{"success":true,"data":{"network_type":"wifi"}}).
        String[] urlArray = url.split(":");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", true);
            JSONObject data = new JSONObject();
            data.put("network_type", "wifi");
            jsonObject.put("data", data);
            // If the callback fails the check in callback(), the exception is thrown inside this
            // try, and no script is run.
            webview.evaluateJavascript("window.XuntongJSBridge.handleMessageFromXT("
                            + callback(urlArray) + "," + jsonObject.toString() + ")",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            L.d("TAG=" + value);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取个人信息
     *
     * @param url
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getPersonInfo(String url) {
        // The token and identity go only to the site the screen was opened at (same scheme, host and port).
        if (!sameOrigin(webview.getUrl(), this.url)) {
            // Returns without any reply, so the page's callback is not called.
            return;
        }
        String[] urlArray = url.split(":");
        try {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("success", true);
            com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
            data.put("userName", SpUtils.getEnployeeNumber());
            data.put("token", SpUtils.getToken());
            data.put("orgCode", SpUtils.getOrgCode());
            // sysUser is taken from the data object of the stored login JSON. An empty object is
            // sent in its place when the login info, or its data, is missing.
            com.alibaba.fastjson.JSONObject loginInfo = com.alibaba.fastjson.JSONObject.parseObject(SpUtils.getLoginInfo());
            if (loginInfo != null) {
                if (loginInfo.getJSONObject("data") != null) {
                    com.alibaba.fastjson.JSONObject loginData = loginInfo.getJSONObject("data");
                    com.alibaba.fastjson.JSONObject sysUser = loginData.getJSONObject("sysUser");
                    data.put("sysUser", sysUser);
                } else {
                    data.put("sysUser", new com.alibaba.fastjson.JSONObject());
                }
            } else {
                data.put("sysUser", new com.alibaba.fastjson.JSONObject());
            }
            jsonObject.put("data", data);
            webview.evaluateJavascript("window.XuntongJSBridge.handleMessageFromXT("
                            + callback(urlArray) + "," + jsonObject.toString() + ")",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            L.d("TAG=" + value);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The page's callback (urlArray[2]) goes into the answer's script, so it may only be a name or number.
     */
    private static String callback(String[] urlArray) {
        // \w covers letters, digits and underscore, and "$" is added. "cb_1" and "12" pass, while
        // "a(b)" throws. With fewer than three parts, urlArray[2] throws
        // ArrayIndexOutOfBoundsException instead. Each caller runs this inside a try that catches
        // both exceptions.
        if (!urlArray[2].matches("[\\w$]+")) {
            throw new IllegalArgumentException("callback " + urlArray[2]);
        }
        return urlArray[2];
    }

    private static boolean sameOrigin(String pageUrl, String openedUrl) {
        // Missing URLs never match. The scheme is compared exactly and the host ignoring case. The
        // port is compared as Uri reports it, which is -1 when none is written, so ":443" written
        // out does not match an address with no port.
        if (pageUrl == null || openedUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri opened = Uri.parse(openedUrl);
        return TextUtils.equals(page.getScheme(), opened.getScheme()) && page.getHost() != null
                && page.getHost().equalsIgnoreCase(opened.getHost()) && page.getPort() == opened.getPort();
    }

    private void previewImage(String url) {
        // Expects the JSON at part 3 to hold a "urls" array. A missing part, bad JSON or a missing
        // array ends in the catch with images empty, and nothing is opened.
        String[] piclist = url.split(":");
        ArrayList<String> images = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(URLDecoder.decode(piclist[3]));
            JSONArray jsonArray = jsonObject.optJSONArray("urls");
            for (int i = 0; i < jsonArray.length(); i++) {
                images.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (images.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, PicViewActivity.class);
        intent.putExtra("indexItem", images.get(0));
        intent.putStringArrayListExtra("piclist", images);
        intent.putExtra("flag", 2);
        startActivity(intent);
    }


    private void selectPic(String url) {
        // Stored before any picker starts, because onActivityResult reads it to route the result.
        urlArray = url.split(":");
        String items[] = {"拍照", "相册", "取消"};
        // The dialog cannot be dismissed by the back key or a touch outside it, so one of the
        // three items always runs. The cancel item answers a pending mValueCallback with null.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setCancelable(false)
                .setItems(items, (dialogInterface, which) -> {
                    // 0 拍照，1 相册，其余为取消
                    if (which == 0) {
                        startActivityForResult(Intent.createChooser(cameraCaptuIntent(), "File Chooser"), FILECHOOSER_CAMURE);
                    } else if (which == 1) {
                        startActivityForResult(Intent.createChooser(createAlbumIntent("image/*"), "File Chooser"), FILECHOOSER_RESULTCODE);
                    } else {
                        if (mValueCallback != null) {
                            mValueCallback.onReceiveValue(null);
                            mValueCallback = null;
                        }
                    }
                }).create();
        dialog.show();
    }

    /**
     * 打开照相
     */
    private Intent cameraCaptuIntent() {
        // Builds a capture intent that writes a JPEG into the iService folder of external storage,
        // creating the folder if needed. The file is named after the current time in milliseconds.
        // On any exception the method returns null.
        try {
            Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            String storageState = Environment.getExternalStorageState();
            File storage = new File(
                    Environment.getExternalStorageDirectory().getPath(),
                    "iService");

            if (!storage.exists()) {
                storage.mkdirs();
            }

            String fileName = System.currentTimeMillis() + ".jpg";
            File mCurrentPhotoPath = new File(
                    Environment.getExternalStorageDirectory().getPath(),
                    "iService/" + fileName);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {    //安卓7.0需要做此判断，利用FileProvider
                captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(CustomActivity.this, "com.galdarix.iservice.tob.fileprovider", mCurrentPhotoPath);
            } else {
                imageUri = Uri.fromFile(mCurrentPhotoPath);
            }
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            return captureIntent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开相册
     *
     * @param mimeType
     */
    private Intent createAlbumIntent(String mimeType) {
        // The picked item arrives in onActivityResult as the returned Intent's data Uri.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        return intent;
    }

    /**
     * Each request code has two paths. A non-empty urlArray[0] means the page asked through the
     * bridge, and it receives the image as Base64 JPEG through its callback. Otherwise the result
     * goes to the web file input's mValueCallback.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //相机回调
        if (requestCode == FILECHOOSER_CAMURE) {
            if (urlArray != null && urlArray.length > 0 && !"".equals(urlArray[0])) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // The camera wrote the full photo to imageUri, so the photo is read from
                        // there and not from the returned Intent.
                        InputStream in = this.getContentResolver().openInputStream(imageUri);
                        Bitmap bm = BitmapFactory.decodeStream(in);
                        in.close();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] byteArray = baos.toByteArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("success", true);
                        JSONObject data = new JSONObject();
                        data.put("fileExt", "jpg");
                        // Base64.DEFAULT inserts line breaks, which JSONObject escapes inside the
                        // string.
                        data.put("fileData", Base64.encodeToString(byteArray, Base64.DEFAULT));
                        jsonObject.put("data", data);
                        webview.evaluateJavascript("window.XuntongJSBridge.handleMessageFromXT("
                                    + callback(urlArray) + "," + jsonObject.toString() + ")",
                        value -> {
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (mValueCallback == null) return;
                Uri result[] = null;
                if (resultCode == Activity.RESULT_OK) {
                    // && binds tighter than ||, so this reads: intent == null, or no data and no
                    // clip data. Either case means the camera was used, and the photo is the file
                    // at imageUri.
                    if (intent == null || intent.getData() == null && intent.getClipData() == null) {
                        result = new Uri[]{imageUri};
                    } else {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            result = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                result[i] = item.getUri();
                            }
                        }
                        // A single data Uri, when present, replaces the clip list built above.
                        if (dataString != null) {
                            result = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // A cancelled or failed result delivers null. The callback is then cleared so it
                // is not answered again.
                mValueCallback.onReceiveValue(result);
                mValueCallback = null;
            }
        }
        //相册回调
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (urlArray != null && urlArray.length > 0 && !"".equals(urlArray[0])) {
                Uri uri = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    uri = intent.getData();
                }
                // Bridge replies from the album are sent only from Lollipop; on older versions the
                // page gets nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // The picked image is decoded and re-encoded as JPEG at quality 100, so
                        // fileExt is "jpg" whatever the original format.
                        InputStream in = this.getContentResolver().openInputStream(uri);
                        Bitmap bm = BitmapFactory.decodeStream(in);
                        in.close();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] byteArray = baos.toByteArray();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("success", true);
                        JSONObject data = new JSONObject();
                        data.put("fileExt", "jpg");
                        data.put("fileData", Base64.encodeToString(byteArray, Base64.DEFAULT));
                        jsonObject.put("data", data);
                        webview.evaluateJavascript("window.XuntongJSBridge.handleMessageFromXT("
                                        + callback(urlArray) + "," + jsonObject.toString() + ")",
                                value -> {
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Uri uri = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    uri = intent.getData();
                }
                // From Lollipop the file input receives the picked Uri, and the pending callback
                // is cleared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mValueCallback != null) {
                    mValueCallback.onReceiveValue(new Uri[]{uri});
                    mValueCallback = null;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the page history first and leaves the screen only when there is no
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bound only to iv_back. It goes back in the page history, or finishes the activity when there
     * is no history.
     */
    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    public class MsJsInterface {
        @JavascriptInterface
        public void pushWindow(String url, String type, boolean showTitleBar) {
            runOnUiThread(() -> {
                webview.loadUrl(url);
            });
        }
    }
}
