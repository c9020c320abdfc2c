/*
 * Downloads a file into the app's APK folder and reports on it to a DownloadView. downloadFile
 * splits the URL into a base and a file name, then gives the base and a progress listener to
 * DownloadUtils. It starts the transfer with a Subscriber. The listener forwards the total size
 * and the running progress. The Subscriber reports success with the file name, or reports the
 * error text.
 */
package com.galdarix.iservice.module.login.presenter;

import android.content.Context;

import com.galdarix.iservice.base.BasePresenter;
import com.galdarix.iservice.module.login.view.DownloadView;
import com.galdarix.iservice.utils.DownloadUtils;
import com.galdarix.iservice.utils.PushUtil;

import java.io.File;

import rx.Subscriber;

public class DownloadPresenterImpl extends BasePresenter<DownloadView> implements DownloadPresenter{

    private Context context;
    /**
     * Kept from the constructor, and called directly by the listener and the Subscriber in
     * downloadFile.
     */
    private DownloadView downloadView;

    public DownloadPresenterImpl(Context context, DownloadView downloadView) {
        this.context=context;
        this.downloadView=downloadView;
    }

    @Override
    public void loadData(boolean update) {

    }

    @Override
    public void downloadFile(String downUrl) {
        // The file name is the part after the last slash, and the base keeps that slash:
        // "host/a/app.apk" gives apk "app.apk" and url "host/a/".
        String[] downUrls = downUrl.split("/");
        final String apk = downUrls[downUrls.length - 1];
        int index = downUrl.indexOf(apk);
        String url = downUrl.substring(0, index);
        DownloadUtils downloadUtils = new DownloadUtils(url, new DownloadUtils.DownloadListener() {
            @Override
            public void onStartDownload(long length) {
                downloadView.setMax(length);
            }

            @Override
            public void onProgress(int currentLength) {
                downloadView.downLoading(currentLength);
            }

            // The end of a download, whole or failed, reaches the view once: from the subscriber,
            // on the main thread.
            @Override
            public void onFinishDownload() {
            }

            @Override
            public void onFail(String errorInfo) {
            }
        });
        // The file is saved under PushUtil.getApkPath() with the same name it had in the URL.
        downloadUtils.download(apk, new File(PushUtil.getApkPath(), apk),
                new Subscriber() {
                    @Override
                    public void onCompleted() {
                        downloadView.downSuccess(apk);
                    }

                    @Override
                    public void onError(Throwable e) {
                        downloadView.showError("onError:" + e);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }
}
