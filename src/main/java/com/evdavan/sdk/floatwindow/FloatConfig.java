/*
 * Holds an unchangeable set of float-window settings: a side, a ratio, a snap flag and a type
 * code. They are built through the nested Builder, which starts from LEFT, 0.3 and snap on. Each
 * setter returns the builder so calls can be chained. build() copies the current values, so setter
 * calls made later do not alter configs that were already built.
 */
package com.evdavan.sdk.floatwindow;

import com.evdavan.sdk.bean.FloatViewType;

public final class FloatConfig {

  private final AbstractFloatView.Direction direction;
  private final float     ratio;
  private final boolean   snap;
  private final short     type;

  private FloatConfig(Builder builder) {
    this.direction = builder.direction;
    this.ratio     = builder.ratio;
    this.snap      = builder.snap;
    this.type      = builder.type;
  }

  public AbstractFloatView.Direction getDirection() {
    return direction;
  }

  public float getRatio() {
    return ratio;
  }

  public boolean getSnap() {
    return snap;
  }
  
  public short getType() {
    return type;
  }
  
  public static final class Builder {
    private AbstractFloatView.Direction direction;
    private float     ratio;
    private boolean   snap;
    private short     type;

    /**
     * The default type from FloatViewType is assigned and then at once replaced by the argument,
     * so the caller's type is the one kept.
     */
    public Builder(short type) {
      this.direction = AbstractFloatView.Direction.LEFT;
      this.ratio     = 0.3f;
      this.snap      = true;
      this.type      = FloatViewType.getDefaultFloatViewType();
      this.type      = type;
    }
    
    /**
     * There is no range check; any float, including a negative one, is stored as given.
     */
    public Builder setRatio(float ratio) {
      this.ratio = ratio;
      return this;
    }
    
    public Builder setDirection(AbstractFloatView.Direction direction) {
      this.direction = direction;
      return this;
    }

    public Builder setSnap(boolean snap) {
      this.snap = snap;
      return this;
    }
        
    public FloatConfig build() {
      return new FloatConfig(this);
    }
  }
}
