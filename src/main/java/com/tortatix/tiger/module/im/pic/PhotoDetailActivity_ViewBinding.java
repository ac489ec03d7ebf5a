package com.tortatix.tiger.module.im.pic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.MultiTouchViewPager;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.util.ui.ToastManager;
import java.util.ArrayList;
import java.util.List;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the views and click handlers of PhotoDetailActivity. The fields are filled in the
 * constructor and cleared in unbind.
 */
public class PhotoDetailActivity_ViewBinding implements Unbinder {
  private PhotoDetailActivity target;

  private View viewTopReturn;
  private View viewTopRightIcon;

  @UiThread
  public PhotoDetailActivity_ViewBinding(PhotoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoDetailActivity_ViewBinding(final PhotoDetailActivity target, View source) {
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
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", MultiTouchViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topReturn = null;
    target.topTitle = null;
    target.topRightIcon = null;
    target.viewPager = null;

    viewTopReturn.setOnClickListener(null);
    viewTopReturn = null;
    viewTopRightIcon.setOnClickListener(null);
    viewTopRightIcon = null;
  }
}
