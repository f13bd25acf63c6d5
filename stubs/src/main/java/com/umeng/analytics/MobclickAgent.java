// Stand-in for the umeng analytics SDK (com.umeng.analytics.MobclickAgent): events (sentEvents) and page /
// session marks (pageEvents) are recorded in memory and sent nowhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One recorded event: its id, the label (may be null) and the attributes (empty when none). */
    public static class Event {
        public final String eventId;
        public final String label;
        public final Map<String, String> attributes;

        public Event(String eventId, String label, Map<String, String> attributes) {
            this.eventId = eventId;
            this.label = label;
            this.attributes = attributes;
        }

        @Override
        public String toString() {
            return eventId + (label != null ? ":" + label : "") + (attributes.isEmpty() ? "" : attributes.toString());
        }
    }

    /** Every event recorded since the process started, oldest first; tests read and clear it. */
    public static final List<Event> sentEvents = Collections.synchronizedList(new ArrayList<Event>());

    /** Page and session marks in order, e.g. "page_start:MainActivity", "resume:MainActivity". */
    public static final List<String> pageEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void onPageStart(String pageName) {
        pageEvents.add("page_start:" + pageName);
    }

    public static void onPageEnd(String pageName) {
        pageEvents.add("page_end:" + pageName);
    }

    public static void onResume(Context context) {
        pageEvents.add("resume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        pageEvents.add("pause:" + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record(eventId, null, attributes);
    }

    private static void record(String eventId, String label, Map<String, String> attributes) {
        // The real SDK drops events without an id; so does this one.
        if (eventId == null || eventId.length() == 0) {
            return;
        }
        Map<String, String> copy = new HashMap<>();
        if (attributes != null) {
            copy.putAll(attributes);
        }
        sentEvents.add(new Event(eventId, label, Collections.unmodifiableMap(copy)));
    }
}
