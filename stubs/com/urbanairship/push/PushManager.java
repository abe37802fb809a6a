// Stand-in for the push SDK's push manager. deliverPush plays the push service: it hands the app's
// intent receiver the intent for the situation, then runs the default action of each action the
// push names that the registry holds, when that action accepts the arguments.
package com.urbanairship.push;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.urbanairship.actions.Action;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.actions.Situation;

import java.util.Map;

public class PushManager {

    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";

    private static PushManager shared;

    private final Application application;
    private Class<? extends BroadcastReceiver> intentReceiver;

    private PushManager(Application application) {
        this.application = application;
    }

    public static void takeOff(Application application) {
        shared = new PushManager(application);
    }

    public static PushManager shared() {
        return shared;
    }

    public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
        intentReceiver = receiver;
    }

    public void deliverPush(Situation situation, Map<String, Object> actions) {
        String intentAction = situation == Situation.PUSH_OPENED ? ACTION_NOTIFICATION_OPENED : ACTION_PUSH_RECEIVED;
        if (intentReceiver != null) {
            try {
                intentReceiver.getDeclaredConstructor().newInstance()
                        .onReceive(application, new Intent(intentAction).setPackage(application.getPackageName()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        for (Map.Entry<String, Object> named : actions.entrySet()) {
            ActionRegistry.Entry entry = ActionRegistry.shared().getEntry(named.getKey());
            Action action = entry == null ? null : entry.getDefaultAction();
            ActionArguments arguments = new ActionArguments(situation, named.getValue());
            if (action != null && action.acceptsArguments(arguments)) {
                action.perform(named.getKey(), arguments);
            }
        }
    }
}
