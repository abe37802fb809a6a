// Stand-in for the push SDK's action registry: the entries by name, each with its default action.
// Take-off registers the SDK's default entry, deep_link_action, with no action of its own here.
package com.urbanairship.actions;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {

    private static ActionRegistry shared;

    private final Map<String, Entry> entries = new HashMap<>();

    public static void takeOff() {
        shared = new ActionRegistry();
        shared.entries.put("deep_link_action", new Entry());
    }

    public static ActionRegistry shared() {
        return shared;
    }

    public Entry getEntry(String name) {
        return entries.get(name);
    }

    public static class Entry {

        private Action defaultAction;

        public Action getDefaultAction() {
            return defaultAction;
        }

        public void setDefaultAction(Action action) {
            defaultAction = action;
        }
    }
}
