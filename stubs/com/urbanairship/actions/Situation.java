// Stand-in for the push SDK's situations in which an action runs.
package com.urbanairship.actions;

public enum Situation {
    PUSH_RECEIVED,
    PUSH_OPENED
}
