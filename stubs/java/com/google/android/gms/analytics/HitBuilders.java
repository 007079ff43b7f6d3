/* Stand-in for Google Analytics (not served): builds hit maps and keeps them in memory; sends nothing. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> map = new HashMap<String, String>();

        public EventBuilder setCategory(String v) { map.put("category", v); return this; }
        public EventBuilder setAction(String v) { map.put("action", v); return this; }
        public EventBuilder setLabel(String v) { map.put("label", v); return this; }
        public Map<String, String> build() { map.put("type", "event"); return map; }
    }

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "screenview");
            return map;
        }
    }
}
