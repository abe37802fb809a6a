/*
 * Application subclass that starts the Urban Airship SDK when the process starts, registers
 * IntentReceiver for push intents, and replaces the default action of the "deep_link_action"
 * registry entry. That action accepts its arguments only when a push was opened. It stores the
 * link value in UnityPlugin and then brings the app's launcher activity to the front.
 */
package com.urbanairship.unityplugin;

import android.app.Application;
import android.content.Intent;

import com.urbanairship.UAirship;
import com.urbanairship.actions.Action;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.actions.ActionResult;
import com.urbanairship.actions.Situation;
import com.urbanairship.push.PushManager;

public class UrbanAirshipApplication extends Application {
	
	@Override
    public void onCreate() {
        super.onCreate();

        // Must come before the PushManager and ActionRegistry calls below, which use the SDK that
        // takeOff starts.
        UAirship.takeOff(this);
        
        //Set the intent receiver
        PushManager.shared().setIntentReceiver(IntentReceiver.class);
                
        //register the default action for deep links
        ActionRegistry.Entry deepLinkEntry = ActionRegistry.shared().getEntry("deep_link_action");
        // Only the entry's default action is replaced.
        deepLinkEntry.setDefaultAction(new Action() {
            @Override
            public ActionResult perform(String name, ActionArguments arguments) {
            	//Stores the deep link
                UnityPlugin.shared().setDeepLink(String.valueOf(arguments.getValue()));
                
                //Bring up the app                
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(UAirship.getPackageName());             
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is required because the start comes from the Application context rather
                // than an activity; SINGLE_TOP reuses the activity if it is already on top.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(launchIntent);
                return ActionResult.newEmptyResult();
            }
            
            // Returns true only for PUSH_OPENED, so in any other situation the deep link is
            // neither stored nor acted on.
            @Override
            public boolean acceptsArguments(ActionArguments actionArgs) {
                //Only process the deep link when a push is opened.
                return Situation.PUSH_OPENED == actionArgs.getSituation();
            }
        });

        
    }

}
