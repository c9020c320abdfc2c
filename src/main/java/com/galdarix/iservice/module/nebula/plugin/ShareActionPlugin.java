/*
 * Shares from a web page into WeChat through explicit send intents. shareAction downloads the
 * page's image with Glide on an IO thread and copies it into the public Downloads folder. Then, on
 * the main thread, it launches WeChat's timeline or chat share screen with that image.
 * shareUrlAction builds a text of title, content and url and sends it as plain text to the same
 * screens. The activity taken from each bridge call backs the loading dialog, whose show and
 * dismiss calls are skipped once that activity is finishing or destroyed.
 */
package com.galdarix.iservice.module.nebula.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.galdarix.iservice.application.HsicsApplication;
import com.galdarix.iservice.module.main.bean.ShareActionBean;
import com.galdarix.iservice.module.main.bean.ShareTextAndUrlBean;
import com.galdarix.iservice.widget.ProcessDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享Action的插件,支持分享到朋友圈和微信好友
 */
public class ShareActionPlugin extends H5SimplePlugin {

    public static final String mShareAction = "shareAction";

    public static final String mShareUrlAction = "shareUrlAction";

    /**
     * Replaced on each image share; dismissLoading acts on whichever dialog this field holds at
     * that moment.
     */
    private ProcessDialog mProcessDialog;

    /**
     * Overwritten by every handled event, including ones for other actions, and read by isRunning.
     */
    private Activity mActivity;

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(mShareAction);
        filter.addAction(mShareUrlAction);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        mActivity = context.getActivity();
        if (mShareAction.equalsIgnoreCase(action)) {
            String paramStr = event.getParam().toJSONString();
            try {
                // Only parsing and the synchronous start are covered by this catch; download and
                // copy failures arrive later in the observer's onError, after true has been
                // returned.
                final ShareActionBean shareActionBean = JSONObject.parseObject(paramStr, ShareActionBean.class);
                shareToTimeLineByIntent(shareActionBean);
                return  true;
            } catch (Exception e) {
                e.printStackTrace();
                return  false;
            }
        } else if (mShareUrlAction.equalsIgnoreCase(action)){
            String paramStr = event.getParam().toJSONString();
            try {
                final ShareTextAndUrlBean shareTextAndUrlBean = JSONObject.parseObject(paramStr, ShareTextAndUrlBean.class);
                // If WeChat is not installed, startActivity throws and this catch returns false.
                shareUrlToWx(shareTextAndUrlBean);
                return  true;
            } catch (Exception e) {
                e.printStackTrace();
                return  false;
            }
        }
        return false;
    }

    /**
     * Worked text: title T, content C and url U give T\nC\nU; without content, T\nU; without
     * title, C\nU; with neither, just U.
     */
    private void shareUrlToWx(ShareTextAndUrlBean shareTextAndUrlBean){
        Intent intent = new Intent();
        // Any share type other than FRIEND_CIRCLE goes to the chat share screen instead of the
        // timeline.
        ComponentName cop = new ComponentName("com.tencent.mm",
                shareTextAndUrlBean.getShareType() == ShareActionBean.ShareType.FRIEND_CIRCLE ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" :  "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setAction(Intent.ACTION_SEND);
        intent.setComponent(cop);
        intent.setType("text/plain");
        String shareText = shareTextAndUrlBean.getUrl();
        if (!TextUtils.isEmpty(shareTextAndUrlBean.getTitle())){
            shareText = shareTextAndUrlBean.getTitle() + "\n" + shareTextAndUrlBean.getUrl();
        }
        if (!TextUtils.isEmpty(shareTextAndUrlBean.getContent())){
            shareText = (TextUtils.isEmpty(shareTextAndUrlBean.getTitle()) ? "" : shareTextAndUrlBean.getTitle() + "\n")
                    + shareTextAndUrlBean.getContent() + "\n" + shareTextAndUrlBean.getUrl();
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The flag is needed because the activity is started from the application instance, not
        // from mActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HsicsApplication.getInstance().startActivity(intent);
    }

    public void shareToTimeLineByIntent(final ShareActionBean shareActionBean) {
        mProcessDialog = new ProcessDialog(mActivity);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<File> emitter) throws Exception {
                File shareFileFromGlide;
                FileInputStream shareFileInputStream = null;
                FileOutputStream shareFileOutputStream = null;
                try {
                    // get blocks until Glide has the file, which is why the whole body runs on the
                    // IO scheduler.
                    shareFileFromGlide = Glide.with(HsicsApplication.getContext())
                            .load(shareActionBean.getImage())
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    // 复制失败时回调onError
                    try {
                        String shareFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                        shareFileInputStream = new FileInputStream(shareFileFromGlide);
                        // A timestamped name keeps successive shares from overwriting each other's
                        // copy.
                        File shareFileTempJpg = new File(shareFilePath + File.separator + "share_" + System.currentTimeMillis() + ".jpg");
                        shareFileOutputStream = new FileOutputStream(shareFileTempJpg);
                        int length = 0;// 读取的字节个数
                        byte[] buffer = new byte[1024];
                        // Copies up to 1024 bytes at a time until read returns -1 at end of file.
                        while ((length = shareFileInputStream.read(buffer)) > 0) {
                            shareFileOutputStream.write(buffer, 0, length);
                        }
                        // Exactly one file is emitted and onComplete is not called on success, so
                        // onNext is where the dialog is closed.
                        emitter.onNext(shareFileTempJpg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    } finally {
                        // Both streams are closed whether or not the copy succeeded; a close
                        // failure is only logged.
                        try {
                            if (shareFileInputStream != null) {
                                shareFileInputStream.close();
                            }
                            if (shareFileOutputStream != null) {
                                shareFileOutputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Runs when the subscription starts, before any download work, so the dialog shows
                // while the image is fetched.
                showLoading();
            }

            @Override
            public void onNext(@NonNull File file) {
                dismissLoading();
                final int targetSDKVersion = HsicsApplication.getInstance()
                        .getApplicationInfo().targetSdkVersion;
                Uri imgUri = Uri.fromFile(file);
                // When both the app's target SDK and the device are at Android 7.0 or above, a
                // file URI may not be handed to another app. The image is therefore inserted into
                // MediaStore and its content URI is shared instead.
                if (targetSDKVersion >= Build.VERSION_CODES.N) {
                    //安卓7.0以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            String uriStr = MediaStore.Images.Media.insertImage(HsicsApplication.getInstance().getContentResolver(),
                                    file.getAbsolutePath(), file.getName(), "null");
                            // A failed insert, including a null result that makes Uri.parse throw,
                            // abandons the share silently; the dialog is already dismissed by
                            // then.
                            imgUri = Uri.parse(uriStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
                //分享功能
                Intent intent = new Intent();
                ComponentName cop = new ComponentName("com.tencent.mm",
                        shareActionBean.getShareType() == ShareActionBean.ShareType.FRIEND_CIRCLE ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" :  "com.tencent.mm.ui.tools.ShareImgUI");

                intent.setAction(Intent.ACTION_SEND);
                intent.setComponent(cop);
                // Kdescription carries the bean's content alongside the image.
                intent.putExtra("Kdescription", shareActionBean.getContent());
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imgUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HsicsApplication.getInstance().startActivity(intent);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                // Only logs and dismisses the dialog; the page is not told about the failure.
                dismissLoading();
            }

            @Override
            public void onComplete() {
                dismissLoading();
            }
        });
    }


    public void showLoading() {
        showLoading(null, false);
    }

    /**
     * A null or empty message skips setTitle; the no-argument overload passes null and cancelable
     * false.
     */
    public void showLoading(String message, boolean cancelable) {
        if (!isRunning()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            mProcessDialog.showDialog(cancelable);
        } else {
            mProcessDialog.setTitle(message).showDialog(cancelable);
        }
    }

    public void dismissLoading() {
        if (!isRunning()) {
            return;
        }
        if (mProcessDialog != null) {
            mProcessDialog.dismiss();
        }
    }

    protected boolean isRunning() {
        // Returns true only while the activity is neither destroyed nor finishing, which keeps
        // dialog calls off a window that is going away.
        if (this.mActivity.isDestroyed()) {
            return false;
        } else if (this.mActivity.isFinishing()) {
            return false;
        }
        return !this.mActivity.isFinishing();
    }

}
