package com.tortatix.tiger.module.im.pic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.syvetro.util.LayoutUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.recyclerview.view.GridSpacingItemDecoration;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.util.DfgaUtils;
import java.util.ArrayList;
import java.util.List;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the views and click handlers of PhotoActivity. The fields are filled in the
 * constructor and cleared in unbind.
 */
public class PhotoActivity_ViewBinding implements Unbinder {
  private PhotoActivity target;

  private View viewTopReturn;
  private View viewTopRightIcon;
  private View viewSendBtn;

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoActivity_ViewBinding(final PhotoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_return, "field 'topReturn' and method 'onViewClicked'");
    target.topReturn = Utils.castView(view, R.id.top_return, "field 'topReturn'", TextView.class);
    viewTopReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_rightIcon, "field 'topRightIcon' and method 'onViewClicked'");
    target.topRightIcon = Utils.castView(view, R.id.top_rightIcon, "field 'topRightIcon'", ImageView.class);
    viewTopRightIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.picGrid = Utils.findRequiredViewAsType(source, R.id.pic_grid, "field 'picGrid'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.send_btn, "field 'sendBtn' and method 'onViewClicked'");
    target.sendBtn = Utils.castView(view, R.id.send_btn, "field 'sendBtn'", TextView.class);
    viewSendBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sendLayout = Utils.findRequiredViewAsType(source, R.id.send_layout, "field 'sendLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topReturn = null;
    target.topTitle = null;
    target.topRightIcon = null;
    target.picGrid = null;
    target.sendBtn = null;
    target.sendLayout = null;

    viewTopReturn.setOnClickListener(null);
    viewTopReturn = null;
    viewTopRightIcon.setOnClickListener(null);
    viewTopRightIcon = null;
    viewSendBtn.setOnClickListener(null);
    viewSendBtn = null;
  }
}
