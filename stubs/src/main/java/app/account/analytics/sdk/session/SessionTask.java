// Stand-in for the analytics SDK's session upload (app.account.analytics.sdk.session.SessionTask): execute()
// records a session-close event for the url through d.j.d.a.b; nothing is sent.
package app.account.analytics.sdk.session;

import java.util.LinkedHashMap;
import java.util.Map;

import d.j.d.a.event.core.Event;

public class SessionTask {

    public static final String NAME = "$session_close";

    /** Where sessions are uploaded. */
    public static class Config {
        public String url = "/session/close";
    }

    private final String url;
    private final Map<String, Object> extra;

    /** extra (may be null) is added to the upload. */
    public SessionTask(String url, Map<String, Object> extra) {
        this.url = url;
        this.extra = extra;
    }

    public void execute() {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("url", url);
        values.put("end_time", System.currentTimeMillis());
        new Event(NAME, values, extra).send();
    }
}
