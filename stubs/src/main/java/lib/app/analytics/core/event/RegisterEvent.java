// Stand-in for the analytics SDK's register event (lib.app.analytics.core.event.RegisterEvent): recorded through
// d.j.d.a.b like every event of the stand-in.
package lib.app.analytics.core.event;

import java.util.LinkedHashMap;
import java.util.Map;

import d.j.d.a.event.core.Event;

public class RegisterEvent extends Event {

    public static final String NAME = "$register";

    /** Collects the event's properties (e.g. "$regist_way"). */
    public static class Builder {
        public final Map<String, Object> properties = new LinkedHashMap<>();
    }

    /** extra (may be null) is added to properties. */
    public RegisterEvent(Map<String, Object> properties, Map<String, Object> extra) {
        super(NAME, properties, extra);
    }
}
