package com.galdarix.iservice.base;

import rx.subscriptions.CompositeSubscription;

/**
 * Holds the attached view and the requests made for it; detachView drops both.
 */
public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {
    protected V mView;
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        // clear unsubscribes the pending requests but leaves the composite usable, so a later
        // attach can add new ones.
        mCompositeSubscription.clear();
    }

    public abstract void loadData(boolean update);
}
