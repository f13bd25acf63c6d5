// Stand-in for the analytics SDK's entry point (obfuscated d.j.d.a.b): events are recorded in memory
// (sentEvents) and sent nowhere; while disabled nothing is recorded.
package d.j.d.a;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import d.j.d.a.event.core.Event;
import d.j.d.a.event.core.EventBuilder;

public class b {

    private static final b INSTANCE = new b();

    public static b getInstance() {
        return INSTANCE;
    }

    /** True when analytics is switched off: events are dropped and no device data is read. */
    public volatile boolean disabled;

    /** Every event sent since the process started, oldest first; tests read and clear it. */
    public final List<Event> sentEvents = Collections.synchronizedList(new ArrayList<Event>());

    /** A custom event; fill its params, then build().send(). */
    public EventBuilder newEvent() {
        return new EventBuilder();
    }

    /** Called by Event.send(). */
    public void record(Event event) {
        if (!disabled) {
            sentEvents.add(event);
        }
    }
}
