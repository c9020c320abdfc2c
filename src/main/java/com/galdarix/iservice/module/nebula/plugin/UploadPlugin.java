/*
 * Handles the checkAppUpload action sent from an H5 page. It asks the home API whether a newer
 * version of this app exists, shows an update prompt, downloads the package behind a progress
 * dialog, and then offers to open the system installer. handleEvent stores the calling activity in
 * mActivity, which every later dialog and the install intent use, so it has to run before the
 * other steps. Control passes checkUpload → readyUpdate → downloadApp → downloadFile →
 * downSuccess, each step started by a network result or a button click. The progress dialog is
 * state shared by downloadApp, the download listener and the download subscriber.
 */
package com.galdarix.iservice.module.nebula.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.iservice.application.HsicsApplication;
import com.galdarix.iservice.data.net.constant.HttpConstant;
import com.galdarix.iservice.data.net.result.DataVersionResult;
import com.galdarix.iservice.data.net.retrofit.RetrofitFactory;
import com.galdarix.iservice.module.login.body.UpdateVersionBean;
import com.galdarix.iservice.module.login.body.UpdateVersionBody;
import com.galdarix.iservice.utils.DialogHelper;
import com.galdarix.iservice.utils.DownloadUtils;
import com.galdarix.iservice.utils.PushUtil;
import com.galdarix.iservice.utils.ShowToast;
import com.galdarix.iservice.utils.SpUtils;
import com.galdarix.iservice.utils.VersionUtil;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadPlugin extends H5SimplePlugin {
    /**
     * Action name registered in onPrepare and matched case-insensitively in handleEvent.
     */
    public static final String mCheckAppUpload  = "checkAppUpload" ;
    /**
     * Created anew in downloadApp before downloadFile starts, so the listener callbacks find it in
     * place.
     */
    private ProgressDialog mDownloadingDialog;
    /**
     * Activity of the page that last raised the action; each new call overwrites it.
     */
    private Activity mActivity;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Registering the action lets the container deliver it to handleEvent.
        filter.addAction(mCheckAppUpload);
    }

    @Override
    public boolean handleEvent(H5Event event,H5BridgeContext context) {
        boolean ret = false;

        String action = event.getAction();

        // Only this action returns true, marking it handled; any other action returns false and is
        // left for other plugins.
        if(mCheckAppUpload.equalsIgnoreCase(action)){
            // Stored before checkUpload because the asynchronous callbacks build their dialogs and
            // toasts on mActivity.
            mActivity = context.getActivity() ;

            checkUpload() ;

            ret = true;
        }
        return ret;
    }

    private void checkUpload() {
        UpdateVersionBody body = new UpdateVersionBody();
        // The platform symbol and the local version name let the server compare against its latest
        // release.
        body.setSysSymbol("ANDROID_TOB");
        body.setVersionNo(VersionUtil.getLocalVersionName(HsicsApplication.getContext()));

        // The request runs on the IO scheduler and results arrive on the main thread, where the
        // callbacks touch toasts and dialogs.
        RetrofitFactory.getInstance().getCustomHaierApi(HttpConstant.URL_HOME).updateVersion(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataVersionResult<UpdateVersionBean>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast toast = Toast.makeText(mActivity, "检查更新失败", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        // The update-info flag is set to true on error, on success and on a failed
                        // response, so it records that a check finished, not what it found.
                        SpUtils.setUpdateInfo(true);
                    }

                    @Override
                    public void onNext(DataVersionResult<UpdateVersionBean> response) {
                        SpUtils.setUpdateInfo(true);
                        if (response.isSuccess()){
                            if (response.getData() != null) {
                                UpdateVersionBean versionBean = response.getData();
                                // "Y" means a newer version exists; only the first entry of the
                                // returned list is used.
                                if ("Y".equals(versionBean.getUpdateFlag())) {//是否有新版
                                    UpdateVersionBean.DataBean updateVersionBean = versionBean.getData().get(0);
                                    // A forced flag that is empty or anything other than "Y" (for
                                    // example "N") leads to the optional prompt.
                                    if(!TextUtils.isEmpty(updateVersionBean.getIsForceUpdate())) {
                                        if ("Y".equals(updateVersionBean.getIsForceUpdate())) {//是否强制更新
                                            readyUpdate(updateVersionBean.getVersionNo(), updateVersionBean.getUpdateShow(), updateVersionBean.getCreationDate(), true, updateVersionBean.getDownloadUrl());//强制
                                        } else {
                                            readyUpdate(updateVersionBean.getVersionNo(), updateVersionBean.getUpdateShow(), updateVersionBean.getCreationDate(), false, updateVersionBean.getDownloadUrl());
                                        }
                                    }else {
                                        readyUpdate(updateVersionBean.getVersionNo(), updateVersionBean.getUpdateShow(), updateVersionBean.getCreationDate(), false, updateVersionBean.getDownloadUrl());

                                    }
                                } else {
                                    // A successful response with null data shows nothing at all.
                                    ShowToast.show("当前是最新版本");

                                }
                            }
                        } else {
                            ShowToast.show(response.getMsg());
                            SpUtils.setUpdateInfo(true);

                        }
                    }
                });
    }



    public void readyUpdate(String versionCodeStr, String desp, String date, boolean isForceUpdate,String url) {

        // Server fields are concatenated directly, so a null field shows up as the text "null".
        String message = "有新版本啦！\n\n最新版本：" + versionCodeStr + "\n更新描述：\n" + desp + "\n发布时间：" + date + "\n";

        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        // A forced update has only the update button and cannot be cancelled, so the user cannot
        // leave the dialog without starting the download.
        if (isForceUpdate) {//强制更新
            dialog.setTitle("更新提示");
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "立即更新", (dialogInterface, which) -> {
                VdsAgent.lambdaOnDialogClick(dialogInterface, which);
                downloadApp(url);
                dialog.dismiss();

            });

        } else {//非强制更新
            dialog.setMessage(message);
            dialog.setTitle("更新提示");
            // The optional prompt is also non-cancellable, so the user must pick Cancel or Update
            // explicitly.
            dialog.setCancelable(false);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (dialogInterface, which) -> {
                VdsAgent.lambdaOnDialogClick(dialogInterface, which);
                dialog.dismiss();
            });
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "立即更新", (dialogInterface, which) -> {
                VdsAgent.lambdaOnDialogClick(dialogInterface, which);
                downloadApp(url);
                dialog.dismiss();
            });
        }
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public void downloadApp(String url) {
        // Only URLs containing "http" start a download, which also covers "https"; any other value
        // is ignored without a message.
        if (url.contains("http")) {
            mDownloadingDialog = new ProgressDialog(mActivity);
            mDownloadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // An empty number format hides the numeric counter and leaves only the bar.
            mDownloadingDialog.setProgressNumberFormat("");
            mDownloadingDialog.setMessage("正在下载...");
            mDownloadingDialog.setCanceledOnTouchOutside(false);
            mDownloadingDialog.setProgress(0);
            mDownloadingDialog.show();
            VdsAgent.showDialog(mDownloadingDialog);
            downloadFile(url);
        }
    }



    private void downloadFile(String url) {
        String[] strs = url.split("/");
        String fileName = strs[strs.length - 1];

        String baseUrl = url.substring(0, url.indexOf(fileName));

        DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {
            @Override
            public void onStartDownload(long length) {
                // The total length becomes the bar maximum, in the same units as the counts passed
                // to onProgress.
                mDownloadingDialog.setMax((int) length);
            }

            @Override
            public void onProgress(int currentLength) {
                mDownloadingDialog.setProgress(currentLength);
            }

            // The end of a download, whole or failed, reaches the user once: from the subscriber,
            // on the main thread.
            @Override
            public void onFinishDownload() {
            }

            @Override
            public void onFail(String errorInfo) {
            }

        };
        DownloadUtils downloadUtils = new DownloadUtils(baseUrl, downloadListener);
        // The file is saved under PushUtil.getApkPath() with the same name; completion leads to
        // the install prompt, and an error closes the progress dialog and shows the message.
        downloadUtils.download(fileName, new File(PushUtil.getApkPath(), fileName), new Subscriber() {

            @Override
            public void onCompleted() {
                downSuccess(fileName);
            }

            @Override
            public void onError(Throwable e) {
                if (mDownloadingDialog != null && mDownloadingDialog.isShowing()) {
                    mDownloadingDialog.dismiss();
                }
                // Appending an empty string turns a null message into the text "null".
                ShowToast.show(e.getMessage() + "");

            }

            @Override
            public void onNext(Object t) {

            }
        });
    }


    private void downSuccess(String fileName) {
        // Dismiss only a dialog that exists and is still showing.
        if (null != mDownloadingDialog && mDownloadingDialog.isShowing()) {
            mDownloadingDialog.dismiss();
        }
        Dialog dowSuccess = DialogHelper.getDialogWithInfo(mActivity, false, "下载完成",
                "确定", "", "是否安装爱服务-商端？",
                3
                , view -> {
                    VdsAgent.lambdaOnClick(view);
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // The installer reads the file from external storage under "Hsics" with the
                    // downloaded name, independently of the PushUtil.getApkPath() location used
                    // for saving, so the two locations must agree.
                    String installUrl = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator)
                            .append("Hsics")
                            .append(File.separator)
                            .append(fileName).toString();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //7.0以上
                        // setFlags replaces any flags and addFlags then adds NEW_TASK, so both are
                        // set.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(mActivity, "com.galdarix.iservice.tob.fileprovider", new File(installUrl));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(installUrl)), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mActivity.startActivity(intent);
                }, view -> {
                    VdsAgent.lambdaOnClick(view);
                });

        dowSuccess.show();
        VdsAgent.showDialog(dowSuccess);
    }

}
