/*
 * Bridges the browser activity to a Unity scene: a static initializer registers a callback with
 * BrowserActivity when this class is first loaded, and each event it receives becomes a text
 * message sent to Unity. A CREATED event records its activity as the tracked instance, and the
 * matching DESTROYED event clears it. LaunchBrowser starts at most one activity at a time, while
 * CloseBrowser and NavigateBrowser act only on the tracked instance.
 */
package teldelix.com.inappbrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class BrowserBinding
{
    public static final String TAG = BrowserActivity.TAG;

    /**
     * While non-null, LaunchBrowser refuses to start another activity.
     */
    private static BrowserActivity trackedBrowser = null;
    /**
     * True from the launch request until a CREATED event arrives, blocking duplicate launches in
     * between.
     */
    private static boolean launchingBrowser = false;

    static
    {
        BrowserActivity.AddStaticEventCallback(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message message)
            {
                return HandleBrowserMessage(message);
            }
        });
    }

    static void ForwardMessageToUnity(String msg)
    {
        // Every text gets the "WVHBinding" prefix and goes to the MessageFromNative method of the
        // SystemMsgReceiver GameObject, e.g. "WVHBindingBrowserShown".
        String msgToSend = "WVHBinding"+msg;

        UnityPlayer.UnitySendMessage("SystemMsgReceiver", "MessageFromNative", msgToSend);
    }

    static boolean HandleBrowserMessage(Message message)
    {
        String msgToUnity = null;

        switch(message.arg1)
        {
            case BrowserActivity.MSG_CODE_BROWSER_CREATED:
                if(message.obj instanceof BrowserActivity)
                {
                    launchingBrowser = false;
                    trackedBrowser = (BrowserActivity) message.obj;
                }

                msgToUnity = "BrowserCreated";
                break;

            case BrowserActivity.MSG_CODE_BROWSER_SHOWN:
                msgToUnity = "BrowserShown";
                break;

            case BrowserActivity.MSG_CODE_BROWSER_HIDDEN:
                msgToUnity = "BrowserHidden";
                break;

            case BrowserActivity.MSG_CODE_BROWSER_DESTROYED:
                if(trackedBrowser == message.obj)
                    trackedBrowser = null;

                msgToUnity = "BrowserDestroyed";
                break;

            case BrowserActivity.MSG_CODE_BROWSER_NAVCOMPLETED:
            {
                Bundle data = message.peekData();
                String url = "";

                if (data != null)
                    url = data.getString("URL", url);

                msgToUnity = "BrowserNavCompleted:" + url;
                break;
            }

            case BrowserActivity.MSG_CODE_BROWSER_NAVFAILED:
            {
                Bundle data = message.peekData();
                String url = "";
                int errCode = 0;

                if (data != null)
                {
                    url = data.getString("URL");
                    errCode = data.getInt("ErrorCode");
                }

                msgToUnity = "BrowserNavFailed:" + url + ":" + errCode;
                break;
            }

            default:
                // Unrecognised codes are still forwarded, with the number after the colon.
                msgToUnity = "UnknownMessage:"+message.arg1;
                break;
        }

        if(msgToUnity != null)
            ForwardMessageToUnity(msgToUnity);

        // Always false, so this callback never claims a message for the dispatcher.
        return false;
    }

    public static void LaunchBrowser(String url, boolean persistent, boolean clearPrevHistory)
    {
        if(trackedBrowser != null)
            Log.d(TAG, "Already have a browser instance active, will ignore.");
        else if(launchingBrowser)
            Log.d(TAG, "Already attempting to launch a browser instance, will ignore.");
        else
        {
            // Set before startActivity so a second call made before CREATED arrives is ignored;
            // the nav buttons are always requested.
            launchingBrowser = true;
            Activity mainActivity = UnityPlayer.currentActivity;
            Intent intent = new Intent(mainActivity, BrowserActivity.class);

            intent.putExtra(BrowserActivity.INTENT_CONFIG_KEY_URL, url); /* Pass initial url */
            intent.putExtra(BrowserActivity.INTENT_CONFIG_KEY_PERSISTENT, persistent); /* Pass persistant state */
            intent.putExtra(BrowserActivity.INTENT_CONFIG_KEY_CLEARHISTORY, clearPrevHistory); /* Pass clear history flag */
            intent.putExtra(BrowserActivity.INTENT_CONFIG_KEY_NAVBUTTONS, true);

            mainActivity.startActivity(intent);
        }
    }

    public static void CloseBrowser()
    {
        if (trackedBrowser != null)
            trackedBrowser.CloseBrowser();
    }

    public static void NavigateBrowser(String url)
    {
        if (trackedBrowser != null)
            trackedBrowser.Navigate(url);
    }
}
