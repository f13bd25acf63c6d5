// Stand-in for the analytics SDK's user-profile event (lib.app.analytics.core.profile.UserProfileEvent): the
// profile fields set on the builder, recorded through d.j.d.a.b like every event of the stand-in.
package lib.app.analytics.core.profile;

import java.util.LinkedHashMap;
import java.util.Map;

import d.j.d.a.event.core.Event;

public class UserProfileEvent extends Event {

    public static final String CREATE = "$profile_create";
    public static final String UPDATE = "$profile_update";

    public static class Builder {
        private final String name;
        private final Map<String, Object> fields = new LinkedHashMap<>();

        /** name: CREATE for a new profile, UPDATE to change one. */
        public Builder(String name) {
            this.name = name;
        }

        public Builder uniqueID(String value) {
            fields.put("$unique_id", value);
            return this;
        }

        public Builder birthday(String value) {
            fields.put("$birthday", value);
            return this;
        }

        public Builder name(String value) {
            fields.put("$name", value);
            return this;
        }

        public Builder mobilePhone(String value) {
            fields.put("$mobile_phone", value);
            return this;
        }

        public Builder sex(String value) {
            fields.put("$sex", value);
            return this;
        }

        public Builder email(String value) {
            fields.put("$email", value);
            return this;
        }

        public Builder maritalState(String value) {
            fields.put("$marital_state", value);
            return this;
        }

        public Builder occupation(String value) {
            fields.put("$occupation", value);
            return this;
        }

        public Builder phone(String value) {
            fields.put("$phone", value);
            return this;
        }

        public UserProfileEvent build() {
            return new UserProfileEvent(name, fields);
        }
    }

    public UserProfileEvent(String name, Map<String, Object> fields) {
        super(name, fields, null);
    }
}
