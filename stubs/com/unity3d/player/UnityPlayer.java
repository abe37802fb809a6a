// Stand-in for Unity's player, which no registry serves: it holds the current activity and logs
// what the plug-ins send to the game's scripts, as "gameObject.method(message)" under the tag
// UnitySendMessage, and does nothing else.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("UnitySendMessage", gameObject + "." + method + "(" + message + ")");
    }
}
