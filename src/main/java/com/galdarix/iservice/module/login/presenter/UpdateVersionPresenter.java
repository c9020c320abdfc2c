/*
 * Asks the server whether a newer app version exists and passes the answer to an
 * UpdateVersionView. requestUpdateVersion sends the local version name with a fixed system symbol.
 * The call runs on the IO scheduler and its result is handled on the main thread. The subscription
 * is added to the presenter's mCompositeSubscription. A success with update flag "Y" passes the
 * first listed version to readyUpdate, any other success shows a "latest version" toast, and a
 * failed result shows the server's message.
 */
package com.galdarix.iservice.module.login.presenter;

import android.text.TextUtils;

import com.galdarix.iservice.application.HsicsApplication;
import com.galdarix.iservice.base.BasePresenter;
import com.galdarix.iservice.data.net.constant.HttpConstant;
import com.galdarix.iservice.data.net.result.DataVersionResult;
import com.galdarix.iservice.data.net.retrofit.RetrofitFactory;
import com.galdarix.iservice.module.login.body.UpdateVersionBean;
import com.galdarix.iservice.module.login.body.UpdateVersionBody;
import com.galdarix.iservice.module.login.view.UpdateVersionView;
import com.galdarix.iservice.utils.ShowToast;
import com.galdarix.iservice.utils.SpUtils;
import com.galdarix.iservice.utils.VersionUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateVersionPresenter extends BasePresenter<UpdateVersionView>{

    @Override
    public void loadData(boolean update) {

    }

    /**
     *  请求版本更新服务
     */
    public void requestUpdateVersion() {
        UpdateVersionBody body = new UpdateVersionBody();
        body.setSysSymbol("ANDROID_TOB");
        body.setVersionNo(VersionUtil.getLocalVersionName(HsicsApplication.getContext()));

        mCompositeSubscription.add(RetrofitFactory.getInstance()
                .getCustomHaierApi(HttpConstant.URL_HOME)
                .updateVersion(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataVersionResult<UpdateVersionBean>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // setUpdateInfo(true) runs here on error and again at the start of every
                        // result. Its value therefore does not depend on what the server answered.
                        SpUtils.setUpdateInfo(true);
                    }

                    @Override
                    public void onNext(DataVersionResult<UpdateVersionBean> result) {
                        SpUtils.setUpdateInfo(true);

                        if (result.isSuccess()) {
                            if (result.getData() != null) {
                                UpdateVersionBean dataBean = result.getData();
                                if ("Y".equals(dataBean.getUpdateFlag())) {
                                    // Only the first entry of the returned list is offered to the
                                    // view.
                                    UpdateVersionBean.DataBean data = dataBean.getData().get(0);

                                    // "Y" 强制升级
                                    if (!TextUtils.isEmpty(data.getIsForceUpdate()) && "Y".equals(data.getIsForceUpdate())) {
                                        // The two readyUpdate calls differ only in the force flag.
                                        // It is true when isForceUpdate is exactly "Y", and false
                                        // for any other value, including empty or null.
                                        mView.readyUpdate(data.getVersionNo(),data.getUpdateShow(), data.getCreationDate(),true,data.getDownloadUrl() );
                                    } else {
                                        mView.readyUpdate(data.getVersionNo(),data.getUpdateShow(), data.getCreationDate(),false,data.getDownloadUrl());
                                    }

                                } else {
                                    // Reached when the update flag is anything but "Y", including
                                    // null.
                                    ShowToast.show("当前是最新版本");
                                }
                            }
                        } else {
                            // A non-success result shows the server's message as a toast and
                            // offers no update.
                            ShowToast.show(result.getMsg());
                            SpUtils.setUpdateInfo(true);
                        }
                    }
                }));
    }

}
