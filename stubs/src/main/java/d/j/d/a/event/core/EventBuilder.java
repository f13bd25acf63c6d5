// Stand-in for the analytics SDK's custom-event builder (d.j.d.a.event.core.EventBuilder).
package d.j.d.a.event.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventBuilder {

    public static final String CUSTOM_EVENT = "$custom";

    public final Map<String, Object> params = new LinkedHashMap<>();

    public Event build() {
        return new Event(CUSTOM_EVENT, params, null);
    }
}
