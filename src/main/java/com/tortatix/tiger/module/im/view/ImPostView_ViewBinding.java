/*
 * Binds ImPostView's five view fields by id and attaches debouncing click listeners to the picture
 * and emotion buttons, which forward to onViewClicked. unbind sets the fields to null and detaches
 * those listeners.
 */
package com.tortatix.tiger.module.im.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortatix.tiger.R;
import com.tortatix.tiger.module.forum.view.InputEditView;

public class ImPostView_ViewBinding implements Unbinder {
  private ImPostView target;

  /**
   * Kept only so unbind can remove the click listener from the picture button; the next field does
   * the same for the emotion button.
   */
  private View view2131230825;

  private View view2131230823;

  @UiThread
  public ImPostView_ViewBinding(ImPostView target) {
    this(target, target);
  }

  @UiThread
  public ImPostView_ViewBinding(final ImPostView target, View source) {
    this.target = target;

    View view;
    // The button is first found as a plain View, so the same reference can be cast into the field
    // and also receive the listener.
    view = Utils.findRequiredView(source, R.id.bottom_pic, "field 'bottomPic' and method 'onViewClicked'");
    target.bottomPic = Utils.castView(view, R.id.bottom_pic, "field 'bottomPic'", ImageView.class);
    view2131230825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_emotion, "field 'bottomEmotion' and method 'onViewClicked'");
    target.bottomEmotion = Utils.castView(view, R.id.bottom_emotion, "field 'bottomEmotion'", ImageView.class);
    view2131230823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'inputView'", InputEditView.class);
    // bottomSpace is a plain View field, so it needs no cast.
    target.bottomSpace = Utils.findRequiredView(source, R.id.bottom_space, "field 'bottomSpace'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ImPostView target = this.target;
    // Calling unbind twice throws, because the first call sets the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomPic = null;
    target.bottomEmotion = null;
    target.editText = null;
    target.inputView = null;
    target.bottomSpace = null;

    // Removing the listeners drops their references to the target view before the stored views are
    // released.
    view2131230825.setOnClickListener(null);
    view2131230825 = null;
    view2131230823.setOnClickListener(null);
    view2131230823 = null;
  }
}
