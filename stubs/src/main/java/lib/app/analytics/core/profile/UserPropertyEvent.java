// Stand-in for the analytics SDK's user-property event (lib.app.analytics.core.profile.UserPropertyEvent):
// the user's properties, with the keys every upload must carry (requiredKeys).
package lib.app.analytics.core.profile;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import d.j.d.a.event.core.Event;

public class UserPropertyEvent extends Event {

    public static final String NAME = "$user_property";

    public static class Builder {
        public final Map<String, Object> properties = new LinkedHashMap<>();
    }

    /** Keys a user-property upload must hold. */
    public final List<String> requiredKeys = Collections.unmodifiableList(Arrays.asList("$app_userid"));

    /** extra (may be null) is added to properties. */
    public UserPropertyEvent(Map<String, Object> properties, Map<String, Object> extra) {
        super(NAME, properties, extra);
    }
}
