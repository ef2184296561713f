// Stand-in for the event bus under its shortened name b.a.a.c_2: each call is handed on to the
// real de.greenrobot EventBus, which delivers onEventMainThread.
package b.a.a;

import de.greenrobot.event.EventBus;

public final class c_2 {
    private static final c_2 DEFAULT = new c_2();

    /** The default bus. */
    public static c_2 a() {
        return DEFAULT;
    }

    /** Registers the subscriber. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Tells whether the subscriber is registered. */
    public boolean b(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /** Unregisters the subscriber. */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
