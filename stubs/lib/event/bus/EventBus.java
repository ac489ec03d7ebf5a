// Stand-in for the unpublished event bus library lib.event.bus: hands on to the default
// de.greenrobot EventBus, whose onEventMainThread(..) subscribers the app registers.
package lib.event.bus;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        de.greenrobot.event.EventBus.getDefault().register(subscriber);
    }

    public void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
