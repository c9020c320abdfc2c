/*
 * Connects MyActivity's logout button to its onViewClicked handler through a debounced click
 * listener, and removes that link on unbind. The one-argument constructor searches the window's
 * decor view, and findRequiredView fails if the layout lacks the button id.
 */
package com.galdarix.iservice.module.my;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.iservice.R;

public class MyActivity_ViewBinding implements Unbinder {
    private MyActivity target;

    private View btnMyLogout;

    @UiThread
    public MyActivity_ViewBinding(MyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyActivity_ViewBinding(final MyActivity target, View source) {
        this.target = target;

        btnMyLogout = Utils.findRequiredView(source, R.id.btn_my_logout, "method 'onViewClicked'");
        btnMyLogout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listener drops the anonymous listener's reference to the activity.
        btnMyLogout.setOnClickListener(null);
        btnMyLogout = null;
    }
}
