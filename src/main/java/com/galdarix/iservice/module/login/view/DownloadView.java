package com.galdarix.iservice.module.login.view;

import com.galdarix.iservice.base.IBaseView;

/**
 * Order of calls from DownloadPresenterImpl: setMax once, then downLoading repeatedly, then either
 * downSuccess or showError.
 */
public interface DownloadView extends IBaseView {
    /**
     * 下载中
     * @param progress
     */
    void downLoading(int progress);

    /**
     * 下载成功
     * @param apk
     */
    void downSuccess(String apk);

    /**
     * 错误
     * @param error
     */
    void showError(String error);

    /**
     * 设置进度最大值
     * @param max
     */
    void setMax(long max);
}
