// Stand-in for the analytics SDK's event (package d.j.d.a.event.core): a name, its properties and the time it
// was made; send() hands it to d.j.d.a.b, which records it.
package d.j.d.a.event.core;

import java.util.LinkedHashMap;
import java.util.Map;

import d.j.d.a.b;

public class Event {

    public final String name;
    public final Map<String, Object> properties;
    public final long time = System.currentTimeMillis();

    /** properties and extra (either may be null) are copied, extra's entries last. */
    public Event(String name, Map<String, ?> properties, Map<String, ?> extra) {
        this.name = name;
        this.properties = new LinkedHashMap<>();
        if (properties != null) {
            this.properties.putAll(properties);
        }
        if (extra != null) {
            this.properties.putAll(extra);
        }
    }

    public void send() {
        b.getInstance().record(this);
    }

    @Override
    public String toString() {
        return name + properties;
    }
}
