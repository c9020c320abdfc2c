/*
 * Binds CustomActivity's views from a root view. It finds the back container, back icon, title and
 * web view by id and stores them in the activity's fields, and it routes back-icon clicks to
 * onViewClicked. unbind() clears those fields and the listener, and it can run only once.
 */
package com.galdarix.iservice.module.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.iservice.R;

public class CustomActivity_ViewBinding implements Unbinder {
  private CustomActivity target;

  private View ivBack;

  @UiThread
  public CustomActivity_ViewBinding(CustomActivity target) {
    // With no root view given, binds against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomActivity_ViewBinding(final CustomActivity target, View source) {
    this.target = target;

    View view;
    target.relBack = Utils.findRequiredViewAsType(source, R.id.rel_back, "field 'relBack'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept here so unbind() can still remove the click listener after the activity's field has
    // been cleared.
    ivBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relBack = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.webview = null;

    ivBack.setOnClickListener(null);
    ivBack = null;
  }
}
