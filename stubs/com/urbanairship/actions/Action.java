// Stand-in for the push SDK's action: what a push runs for an action name it carries.
package com.urbanairship.actions;

public abstract class Action {

    public abstract ActionResult perform(String name, ActionArguments arguments);

    public boolean acceptsArguments(ActionArguments arguments) {
        return true;
    }
}
