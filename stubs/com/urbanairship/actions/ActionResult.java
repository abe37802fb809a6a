// Stand-in for the push SDK's action result; only the empty result is used.
package com.urbanairship.actions;

public class ActionResult {

    public static ActionResult newEmptyResult() {
        return new ActionResult();
    }
}
