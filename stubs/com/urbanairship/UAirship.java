// Stand-in for the push SDK's entry point: the SDK itself isn't served by any registry and talks to
// a push server. takeOff keeps the application and makes the shared PushManager and ActionRegistry.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.push.PushManager;

public class UAirship {

    private static Application application;

    public static void takeOff(Application app) {
        application = app;
        PushManager.takeOff(app);
        ActionRegistry.takeOff();
    }

    public static String getPackageName() {
        return application.getPackageName();
    }
}
