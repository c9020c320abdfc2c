/*
 * Presenter contract: attach a view first, detach it when finished.
 */
package com.galdarix.iservice.base;

/**
 * Presenter层接口
 */
public interface IBasePresenter<V extends IBaseView> {

    void attachView(V view);

    void detachView();
}
