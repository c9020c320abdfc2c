/*
 * Contract for a presenter that downloads a file from a given URL.
 */
package com.galdarix.iservice.module.login.presenter;

public interface DownloadPresenter {
    /**
     * 下载文件
     * @param downUrl
     */
    void downloadFile(String downUrl);
}
