/*
 * The app's home screen hosts an mPaaS H5 page inside the main layout, tells that page each time
 * the activity resumes, and reacts to bus events by opening a page activity or logging the user
 * out. It also acts as the view for two presenters: it shows an update prompt from readyUpdate and
 * a download progress dialog fed by the download callbacks. The EventBus registration made in
 * onCreate is undone in onDestroy. The progress dialog created in downloadApp must exist before
 * setMax or downLoading is called, because both use it directly.
 */
package com.galdarix.iservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.alibaba.sdk.android.push.popup.PopupNotifyClickListener;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.iservice.module.eventmessage.HomeMessage;
import com.galdarix.iservice.module.eventmessage.TokenExpiredMessage;
import com.galdarix.iservice.module.login.LoginActivity;
import com.galdarix.iservice.module.login.presenter.DownloadPresenterImpl;
import com.galdarix.iservice.module.login.presenter.UpdateVersionPresenter;
import com.galdarix.iservice.module.login.view.DownloadView;
import com.galdarix.iservice.module.login.view.UpdateVersionView;
import com.galdarix.iservice.module.main.CustomActivity;
import com.galdarix.iservice.utils.DialogHelper;
import com.galdarix.iservice.utils.GrowIoUtil;
import com.galdarix.iservice.utils.PushUtil;
import com.galdarix.iservice.utils.ShowToast;
import com.galdarix.iservice.utils.SpUtils;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends Activity implements DownloadView, UpdateVersionView {

    /**
     * Container from activity_main that receives the H5 page's content view.
     */
    private LinearLayout mMainLL;

    private static final String TAG = "MainActivity";
    private DownloadPresenterImpl downloadPresenter;
    private UpdateVersionPresenter updateVersionPresenter;
    /**
     * Created anew on each downloadApp call, read by the progress callbacks, and dismissed on
     * success or error.
     */
    private ProgressDialog downloadingDialog;
    /**
     * Stays null when no H5Service is found, which onResume checks before using the bridge.
     */
    private H5Page mH5Page;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, since window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The method needs API 21. Only above that level does the status bar get the tool colour;
        // API 21 itself gets a translucent status bar instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorTool));
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // attachView hands this activity to each presenter as the view whose callback methods
        // appear below.
        downloadPresenter = new DownloadPresenterImpl(this, this);
        downloadPresenter.attachView(this);
        updateVersionPresenter = new UpdateVersionPresenter();
        updateVersionPresenter.attachView(this);
        setContentView(R.layout.activity_main);
        // Paired with unregister in onDestroy, because the default bus holds a reference to every
        // registered subscriber until it is unregistered.
        EventBus.getDefault().register(this);
        // The version check is requested only when the stored update flag reads false.
        if (!SpUtils.getUpdateInfo())
            updateVersionPresenter.requestUpdateVersion();


        mMainLL = (LinearLayout) findViewById(R.id.main_ll);
        // The service is looked up by interface name in the mPaaS micro-application context and
        // may be null.
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());

        H5Bundle bundle = new H5Bundle();
        Bundle params = new Bundle();
        // mPaas_APP_ID is an int, so it is turned into its decimal string; for example, 20210925
        // becomes "20210925".
        params.putString("appId", String.valueOf(BuildConfig.mPaas_APP_ID));
        params.putString("allowsBounceVertical", "NO");
        bundle.setParams(params);
        if (h5Service != null) {
            // createPage builds the page from the bundle params, and its content view is then
            // added to fill the container with no margins.
            mH5Page = h5Service.createPage(this, bundle);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0,0,0,0);
            mMainLL.addView(mH5Page.getContentView(),layoutParams);
        }

        /*处理点击推送通知打开应用时携带的推送消息*/
        PopupNotifyClick popupNotifyClick = new PopupNotifyClick(new PopupNotifyClickListener() {

            @Override
            public void onSysNoticeOpened(String title, String content, Map<String, String> extraMap) {
                Log.d("PUSH-CLick", "Receive notification, title: , extraMap: " + extraMap);

            }

        });
        popupNotifyClick.onCreate(this, getIntent());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, and sends a "resume"
        // event with an empty JSON object and no callback to the page's web side.
        if (mH5Page!=null){
            JSONObject param = new JSONObject();
            mH5Page.getBridge().sendDataWarpToWeb("resume",param,null);
        }

    }

    /**
     * MAIN thread mode delivers the event on the UI thread whatever thread posted it, so starting
     * an activity here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeMessage event) {
        Intent intent = new Intent(MainActivity.this, CustomActivity.class);
        // With CLEAR_TOP, if a CustomActivity is already in the task, the activities above it are
        // removed. The name extra is always empty, and the other extras come from the event.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("name", "");
        intent.putExtra("url", event.getUrl());
        intent.putExtra("showTitleBar", event.getShowTitleBar());
        intent.putExtra("isTopSafeAreaPadding", event.isTopSafeAreaPadding());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenExpiredMessage event) {
        GrowIoUtil.clearUserId();
        // The alias is unbound with the employee number read before it is cleared below; reversing
        // these steps would unbind an empty alias.
        PushUtil.unBindAlias(SpUtils.getEnployeeNumber());
        PushUtil.turnOffPush();
        SpUtils.setSourceId("");
        SpUtils.setEnployeeNumber("");
        SpUtils.setId("");
        SpUtils.setToken("");
        SpUtils.setLoginName("");
        SpUtils.setOrgCode("");
        SpUtils.setLoginInfo("");
        SpUtils.setUserInfo("");
        startActivity(new Intent(this, LoginActivity.class));
        // finish removes this screen so it does not stay under LoginActivity.
        finish();
    }

    /**
     * Builds one text block from the version, description and publish time, then shows it in a
     * dialog whose buttons depend on isMandatory.
     */
    @Override
    public void readyUpdate(String serveversion, String desc, String time, boolean isMandatory, String downloadurl) {
        String updateDesc = "有新版本啦！\n\n" + "最新版本：" + serveversion + "\n" + "更新描述：\n" + desc + "\n" +
                "发布时间：" + time + "\n";

        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // Neither variant is cancelable, so back or an outside touch won't close it. With
        // isMandatory true, the positive update button is the only way out.
        if (isMandatory) {
            dlg.setTitle("更新提示");
            dlg.setMessage(updateDesc);
            dlg.setCancelable(false);
            dlg.setButton(Dialog.BUTTON_POSITIVE, "立即更新", (dialog, which) -> {
                // VdsAgent calls report the click and the dialog display to the GrowingIO SDK.
                VdsAgent.lambdaOnDialogClick(dialog, which);
                downloadApp(downloadurl);
                dlg.dismiss();
            });
        } else {
            dlg.setMessage(updateDesc);
            dlg.setTitle("更新提示");
            dlg.setCancelable(false);
            dlg.setButton(Dialog.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
                VdsAgent.lambdaOnDialogClick(dialog, which);
                dlg.dismiss();
            });
            // In this variant, update sits on the neutral button beside the negative cancel
            // button.
            dlg.setButton(Dialog.BUTTON_NEUTRAL, "立即更新", (dialog, which) -> {
                VdsAgent.lambdaOnDialogClick(dialog, which);
                downloadApp(downloadurl);
                dlg.dismiss();
            });
        }
        dlg.show();
        VdsAgent.showDialog(dlg);
    }


    public void downloadApp(String downloadurl) {
        if (downloadurl.contains("http")) {
            downloadingDialog = new ProgressDialog(this);
            downloadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // An empty number format blanks the count text, leaving the bar and its percentage.
            downloadingDialog.setProgressNumberFormat("");
            downloadingDialog.setMessage("正在下载...");
            downloadingDialog.setCanceledOnTouchOutside(false); // 设置在点击dialog外是否取消dialog进度条
            downloadingDialog.setProgress(0);
            // The dialog is shown before downloadFile starts, because setMax and downLoading use
            // it without a null check.
            downloadingDialog.show();
            VdsAgent.showDialog(downloadingDialog);

            downloadPresenter.downloadFile(downloadurl);

        }

    }


    @Override
    public void showError(String info) {
        // Dismisses the progress dialog if it is showing and shows the message; a null info
        // becomes the text "null" through the concatenation. The activity is then closed.
        if (downloadingDialog != null && downloadingDialog.isShowing())
            downloadingDialog.dismiss();
        ShowToast.show(info + "");
        finish();
    }

    @Override
    public void downLoading(int progress) {
        // Posted to the UI thread because nothing here fixes the caller's thread. Progress is in
        // the same unit as the max from setMax, so 5,000,000 of 20,000,000 shows 25%.
        runOnUiThread(() -> downloadingDialog.setProgress(progress));
    }

    @Override
    public void downSuccess(String file) {
        if (downloadingDialog != null && downloadingDialog.isShowing())
            downloadingDialog.dismiss();

        // Only the confirm action installs; the other button's action just reports the click.
        Dialog showDialog = DialogHelper.getDialogWithInfo(this, false, "下载完成", "确定", "", "是否安装爱服务-商端？", 3, view -> {
            VdsAgent.lambdaOnClick(view);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The APK is expected at the external storage root, then Hsics, then the file name;
            // for example, file "a.apk" gives .../Hsics/a.apk.
            File apkFile = new File(new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("Hsics").append(File.separator).append(file).toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile throws IllegalArgumentException if the authority has no provider
                // or the file lies outside the provider's configured paths.
                Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "com.galdarix.iservice.tob.fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

            } else {
                intent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            // The activity finishes right after handing the APK to the installer.
            finish();
        }, view -> {
            VdsAgent.lambdaOnClick(view);
        });
        showDialog.show();
        VdsAgent.showDialog(showDialog);


    }

    @Override
    public void setMax(long totalLength) {
        // setMax takes an int, so totalLength is narrowed and only fits up to Integer.MAX_VALUE.
        runOnUiThread(() -> downloadingDialog.setMax((int) totalLength));
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms. A press at 10,000 sets exitTime; a press at
        // 11,500 (gap 1,500) exits, while one at 12,500 (gap 2,500) shows the toast again and
        // resets the time.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出爱服务-商端", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            exitTime = System.currentTimeMillis();
        } else {
            // Exceptions from the default back handling are printed rather than crashing the app.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable e) {

    }
}
