package com.galdarix.iservice.module.login.view;

import com.galdarix.iservice.base.IBaseView;

/**
 * isForceUpdate is true only when the server flagged the version "Y". downloadUrl is passed
 * through unchanged.
 */
public interface UpdateVersionView extends IBaseView {
    /**
     * 准备升级
     * @param versionNo
     * @param updateShow
     * @param creationDate
     * @param isForceUpdate
     * @param downloadUrl
     */
    void readyUpdate(String versionNo, String updateShow, String creationDate, boolean isForceUpdate, String downloadUrl);
}
