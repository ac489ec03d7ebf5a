// Stand-in for the unpublished event.bus.core EventDispatcher: posts on the default
// de.greenrobot EventBus, where the app's onEventMainThread(..) subscribers listen.
package event.bus.core;

import de.greenrobot.event.EventBus;

public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
