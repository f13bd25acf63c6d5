// Stand-in for the analytics SDK's manager (lib.app.analytics.core.AnalyticsManager): hands out the event
// builders and records user properties; everything goes to d.j.d.a.b's in-memory record, nothing is sent.
package lib.app.analytics.core;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import d.j.d.a.event.core.Event;
import lib.app.analytics.core.event.LoginEvent;
import lib.app.analytics.core.event.RegisterEvent;
import lib.app.analytics.core.profile.UserProfileEvent;
import lib.app.analytics.core.profile.UserPropertyEvent;

public class AnalyticsManager {

    public static final String SET_USER_PROPERTIES = "$set_user_properties";

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public LoginEvent.Builder loginEvent() {
        return new LoginEvent.Builder();
    }

    public RegisterEvent.Builder registerEvent() {
        return new RegisterEvent.Builder();
    }

    public UserProfileEvent.Builder createUserProfile() {
        return new UserProfileEvent.Builder(UserProfileEvent.CREATE);
    }

    public UserProfileEvent.Builder updateUserProfile() {
        return new UserProfileEvent.Builder(UserProfileEvent.UPDATE);
    }

    public UserPropertyEvent.Builder userProperty() {
        return new UserPropertyEvent.Builder();
    }

    /** Records the user's properties (one entry per JSON key). */
    public void setUserProperties(JSONObject properties) {
        Map<String, Object> values = new LinkedHashMap<>();
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, properties.opt(key));
        }
        new Event(SET_USER_PROPERTIES, values, null).send();
    }
}
