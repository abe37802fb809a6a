// Stand-in for the push SDK's action arguments: the situation and the value a push gave an action.
package com.urbanairship.actions;

public class ActionArguments {

    private final Situation situation;
    private final Object value;

    public ActionArguments(Situation situation, Object value) {
        this.situation = situation;
        this.value = value;
    }

    public Situation getSituation() {
        return situation;
    }

    public Object getValue() {
        return value;
    }
}
