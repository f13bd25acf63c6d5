// Stand-in for the analytics SDK's login event (lib.app.analytics.core.event.LoginEvent): recorded through
// d.j.d.a.b like every event of the stand-in.
package lib.app.analytics.core.event;

import java.util.LinkedHashMap;
import java.util.Map;

import d.j.d.a.event.core.Event;

public class LoginEvent extends Event {

    public static final String NAME = "$login";

    /** Collects the event's properties (e.g. "$login_way"). */
    public static class Builder {
        public final Map<String, Object> properties = new LinkedHashMap<>();
    }

    /** extra (may be null) is added to properties. */
    public LoginEvent(Map<String, Object> properties, Map<String, Object> extra) {
        super(NAME, properties, extra);
    }
}
