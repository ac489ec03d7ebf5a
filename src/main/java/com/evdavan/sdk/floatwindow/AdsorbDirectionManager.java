package com.evdavan.sdk.floatwindow;

/**
 * The side the float button last snapped to and its height there (a fraction of the screen), so
 * that the menu opens on that side.
 */
public final class AdsorbDirectionManager {
    private static final AdsorbDirectionManager INSTANCE = new AdsorbDirectionManager();

    private AbstractFloatView.Direction direction = AbstractFloatView.Direction.LEFT;
    private float ratio;

    private AdsorbDirectionManager() {
    }

    public static AdsorbDirectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized AbstractFloatView.Direction getDirection() {
        return direction;
    }

    public synchronized void setDirection(AbstractFloatView.Direction direction) {
        if (direction != null) {
            this.direction = direction;
        }
    }

    public synchronized float getRatio() {
        return ratio;
    }

    public synchronized void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
