package com.galdarix.iservice.utils;

import com.galdarix.iservice.data.net.HsicsApi;
import com.galdarix.iservice.data.net.RetrofitHsicsFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Downloads one file from a base URL into a target file on the io thread, telling the listener
 * the length, the bytes written so far, and the end (onFinishDownload once the file is whole, or
 * onFail). The subscriber hears the end on the main thread: onCompleted, or onError.
 */
public class DownloadUtils {
    private static final int BUFFER = 8192;
    private final String baseUrl;
    private final DownloadListener listener;

    public interface DownloadListener {
        void onStartDownload(long length);

        void onProgress(int currentLength);

        void onFinishDownload();

        void onFail(String errorInfo);
    }

    public DownloadUtils(String baseUrl, DownloadListener listener) {
        this.baseUrl = baseUrl;
        this.listener = listener;
    }

    public void download(String name, final File target, Subscriber subscriber) {
        RetrofitHsicsFactory.getFactory(baseUrl).create(HsicsApi.class)
                .download(name)
                .subscribeOn(Schedulers.io())
                .map(body -> {
                    // This runs on the io thread because subscribeOn applies upstream; observeOn
                    // moves only the results to main.
                    write(body, target);
                    return target;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void write(ResponseBody body, File target) {
        // contentLength is -1 when the server gives no length.
        listener.onStartDownload(body.contentLength());
        // The target needs a parent path. mkdirs creates missing directories and does nothing when
        // they already exist.
        target.getParentFile().mkdirs();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[BUFFER];
            // An int, so the count holds only up to 2^31-1 bytes, about 2 GiB.
            int written = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                // Reports the running total, not the chunk size: chunks of 8192 and 4000 report
                // 8192, then 12192.
                listener.onProgress(written);
            }
        } catch (IOException e) {
            listener.onFail(e.getMessage());
            // Rethrown so the subscriber gets onError instead of onCompleted.
            throw new IllegalStateException(e);
        }
        // Reached only after try-with-resources has closed both streams, so the file is whole.
        listener.onFinishDownload();
    }
}
