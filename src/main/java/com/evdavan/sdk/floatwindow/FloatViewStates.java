/*
 * Handles the float ball's edge-resting state. Drag and tap events move the owning
 * AbstractFloatView into another state, and onInit turns click and touch back on and marks the
 * shared state as ADSORB. It also provides six croppers; each cuts half of the ball bitmap for one
 * edge or corner and records that position in the shared location field, which getLocation
 * returns. Handler messages are removed on drag and release so pending ones do not act after the
 * state changes.
 */
package com.evdavan.sdk.floatwindow;

import android.graphics.Bitmap;
import android.os.Handler;

import com.evdavan.sdk.util.DensityUtil2;

/**
 * 悬浮球贴边状态
 * 
 */
public final class FloatViewStates implements FloatViewState {

  /** 悬浮球视图 */
  private AbstractFloatView floatView;

  /** 小化悬浮球在左上角 */
  private BitmapCropper leftTopCropper;

  /** 小化悬浮球在左下角 */
  private BitmapCropper leftBottomCropper;

  /** 小化悬浮球在正左边 */
  private BitmapCropper leftEdgeCropper;

  /** 小化悬浮球的右上角 */
  private BitmapCropper rightTopCropper;

  /** 小化悬浮球的右下角 */
  private BitmapCropper rightBottomCropper;

  /** 小化悬浮球的在正右边 */
  private BitmapCropper rightEdgeCropper;

  /** handler */
  private Handler handler;

  /** 悬浮窗口位置 */
  private AbstractFloatView.Location location;

  public final BitmapCropper getLeftTopCropper() {
    return leftTopCropper;
  }

  public final BitmapCropper getLeftBottomCropper() {
    return leftBottomCropper;
  }

  public final BitmapCropper getLeftEdgeCropper() {
    return leftEdgeCropper;
  }

  public final BitmapCropper getRightTopCropper() {
    return rightTopCropper;
  }

  public final BitmapCropper getRightBottomCropper() {
    return rightBottomCropper;
  }

  public final BitmapCropper getRightEdgeCropper() {
    return rightEdgeCropper;
  }

  public final AbstractFloatView.Location getLocation() {
    return location;
  }

  /**
   * The handler is fetched once here; onDrag and onUp both use this stored reference.
   */
  FloatViewStates(AbstractFloatView floatView) {
    this.floatView = floatView;
    handler = floatView.getHandler();
    // 构造各种小化后达位图裁剪类
    this.leftTopCropper = new LeftTopCropper();
    this.leftBottomCropper = new LeftBottomCropper();
    this.leftEdgeCropper = new LeftEdgeCropper();
    this.rightTopCropper = new RightTopCropper();
    this.rightBottomCropper = new RightBottomCropper();
    this.rightEdgeCropper = new RightEdgeCropper();
  }

  @Override
  public final void onDrag() {
    if (floatView.getFloatViewGroup().isExpanded()) {
      floatView.getFloatViewGroup().collapse();
    }

    // Only message 2 is cancelled on drag, while onUp cancels 0 and 1, so each event leaves the
    // other's messages queued.
    handler.removeMessages(2);
    
    // The state switch comes after the collapse, so the new state starts with the menu closed.
    floatView.setState(floatView.getActiveFoldMenuState());

  }

  @Override
  public final void onUp(boolean isClick) {

    if (floatView.getFloatViewGroup().isExpanded()) {
      floatView.getFloatViewGroup().collapse();
    }

    handler.removeMessages(1);
    handler.removeMessages(0);

    // A tap switches to the unfolded state, blocks touch and spreads the ball. A release after
    // dragging changes no state here.
    if (isClick) {
      floatView.setState(floatView.getActiveUnfoldMenuState());
      // 禁止触摸
      floatView.setCanTouch(false);
      // 弹出悬浮窗
      floatView.spread();
    }
    // 否则为拖动事件
  }

  /**
   * 小化后裁剪位图接口
   * 
   */
  interface BitmapCropper {

    /**
     * @param originBitmap
     *          待裁剪位图
     * @return 裁剪完成后位图
     */
    Bitmap cropBitmap(Bitmap originBitmap);
  }

  @Override
  public final void onInit() {
    // Entering this state turns touch back on, undoing the setCanTouch(false) made when a tap left
    // it.
    floatView.setCanClick(true);
    floatView.setCanTouch(true);
    AbstractFloatView.sCurrentState = AbstractFloatView.FloatStates.ADSORB;
  }

  /**
   * 小化悬浮球在左上角
   * 
   */
  public final class LeftTopCropper implements BitmapCropper {
    @Override
    public final Bitmap cropBitmap(Bitmap originBitmap) {
      // Each cropper sets location before cutting, so getLocation reports the side of the cropper
      // that ran most recently.
      location = AbstractFloatView.Location.LEFT_TOP;
      // This keeps the right half and a band around the middle. For a 100 x 100 bitmap it gives
      // x=50, y=40, width 50, height 60. The height must be at least 20, or y becomes negative and
      // createBitmap throws.
      return Bitmap.createBitmap(originBitmap, originBitmap.getWidth() / 2,
          originBitmap.getHeight() / 2 - 10, originBitmap.getWidth() / 2,
          originBitmap.getHeight() / 2 + 10);
    }
  }

  /**
   * 小化悬浮球在左下角
   * 
   */
  public final class LeftBottomCropper implements BitmapCropper {
    @Override
    public final Bitmap cropBitmap(Bitmap originBitmap) {
      location = AbstractFloatView.Location.LEFT_BOTTOM;
      // This keeps the right half and a top strip 20 dp tall, converted with the float view's
      // context. The bitmap must be at least that many pixels high.
      return Bitmap.createBitmap(originBitmap, originBitmap.getWidth() / 2, 0,
          originBitmap.getWidth() / 2, DensityUtil2.dpToPx(floatView.getFloatViewContext(),20));
    }
  }

  /**
   * 小化悬浮球的在正左边
   * 
   */
  public final class LeftEdgeCropper implements BitmapCropper {
    @Override
    public final Bitmap cropBitmap(Bitmap originBitmap) {
      location = AbstractFloatView.Location.LEFT_EDGE;
      // This keeps the right half at full height; 100 x 100 gives a 50 x 100 piece starting at
      // x=50. For an odd width such as 101, the last column is dropped.
      return Bitmap.createBitmap(originBitmap, originBitmap.getWidth() / 2, 0,
          originBitmap.getWidth() / 2, originBitmap.getHeight());
    }
  }

  /**
   * 小化悬浮球的右上角
   * 
   */
  public final class RightTopCropper implements BitmapCropper {
    @Override
    public final Bitmap cropBitmap(Bitmap originBitmap) {
      location = AbstractFloatView.Location.RIGHT_TOP;
      // This keeps the left half with the same middle band as LeftTopCropper: for 100 x 100, y=40
      // and height 60.
      return Bitmap.createBitmap(originBitmap, 0,
          originBitmap.getHeight() / 2 - 10, originBitmap.getWidth() / 2,
          originBitmap.getHeight() / 2 + 10);
    }
  }

  /**
   * 小化悬浮球的右下角
   * 
   */
  public final class RightBottomCropper implements BitmapCropper {
    @Override
    public final Bitmap cropBitmap(Bitmap originBitmap) {
      location = AbstractFloatView.Location.RIGHT_BOTTOM;
      // This keeps the left half and a top strip 20 dp tall; the bitmap needs at least that many
      // pixel rows.
      return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth() / 2, DensityUtil2.dpToPx(floatView.getFloatViewContext(),20));
    }
  }

  /**
   * 小化悬浮球的在正右边
   * 
   */
  public final class RightEdgeCropper implements BitmapCropper {
    @Override
    public final Bitmap cropBitmap(Bitmap originBitmap) {
      location = AbstractFloatView.Location.RIGHT_EDGE;
      // This keeps the left half at full height; 100 x 100 gives a 50 x 100 piece starting at x=0.
      return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth() / 2,
          originBitmap.getHeight());
    }
  }
}
