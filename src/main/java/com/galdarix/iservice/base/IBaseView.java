/*
 * View contract through which presenters report failures as a throwable.
 */
package com.galdarix.iservice.base;

/**
 * View层接口
 */
public interface IBaseView {

    void onFailure(Throwable throwable);
}
