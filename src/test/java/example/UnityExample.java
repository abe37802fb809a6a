/*
 * Runs each plug-in once, in sequence, on one UnityPlayerActivity and prints what happens. Each
 * section first sets up the device side its plug-in needs: a dialog to click, an in-memory media
 * store stream, an installed app that takes image/png, a started BrowserActivity, or an opened
 * push. The main looper is idled after steps that post work to it. Because ShadowLog.stream points
 * at standard output, the UnitySendMessage lines appear between the section headings.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayerActivity;
import com.urbanairship.actions.Situation;
import com.urbanairship.push.PushManager;
import com.urbanairship.unityplugin.UnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import alriza.unity.UnityDialogBridge;
import com.fenmezo.UnityGallerySavePlugin;
import teldelix.com.inappbrowser.BrowserActivity;
import teldelix.com.inappbrowser.BrowserBinding;
import teldelix.com.sharerplugin.SharerBridge;

/**
 * The start: plays the game's scripts once against each plug-in, with Robolectric as Android, and
 * prints the log, where all that reaches Unity shows under UnitySendMessage. An example, not a test:
 * it asserts nothing, and only -Dtest=UnityExample runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playTheGameScripts() throws Exception
    {
        // This is set before the activity starts, so log output from its creation is printed too.
        ShadowLog.stream = System.out;
        Activity unity = Robolectric.setupActivity(UnityPlayerActivity.class);

        System.out.println("== Alert dialog: shown, then OK pressed");
        UnityDialogBridge.Binding_SetUnityReceiverName("DialogReceiver");
        // Id 1 and an empty neutral label; pressing OK should log
        // DialogReceiver.AlertDismissed(OK|1), in the format the dialog test expects.
        UnityDialogBridge.Binding_ShowDialog(1, "Progress", "Save your progress?", "Cancel", "OK", "");
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        System.out.println("== Save to gallery: a screenshot, as JPEG");
        File screenshot = new File(unity.getFilesDir(), "screenshot.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(screenshot))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The device's part: the media store's new image is written to memory.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The same id 1 is used on both calls, which ties the next insert to the in-memory stream
        // registered below.
        shadowOf(unity.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(unity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        // Format 1 asks for a JPEG at quality 90, so the byte count printed is that of the
        // re-encoded 8 by 8 image, not of the PNG file.
        System.out.println("saveToGallery: " + UnityGallerySavePlugin.instance().saveToGallery(screenshot.getPath(), "Screenshot", 90, 1)
                + ", " + gallery.size() + " bytes written to the gallery");

        System.out.println("== Share: the screenshot, with one photo app installed");
        ComponentName photos = new ComponentName("com.example.photos", "com.example.photos.ShareActivity");
        ShadowPackageManager packageManager = shadowOf(unity.getPackageManager());
        // Without an activity whose filter takes ACTION_SEND of image/png, no chooser would start,
        // and reading its extra below would fail on null.
        packageManager.addActivityIfNotPresent(photos);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/png");
        packageManager.addIntentFilterForActivity(photos, filter);
        SharerBridge.attemptToShareImage("My screenshot", screenshot.getPath());
        Intent chooser = shadowOf(unity).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT; its stream extra is the URI of
        // the shared file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("started: " + chooser + "\n  for: " + send + "\n  stream: " + send.getParcelableExtra(Intent.EXTRA_STREAM));

        System.out.println("== In-app browser: opened, then closed");
        BrowserBinding.LaunchBrowser("https://example.com/", false, false);
        ActivityController<BrowserActivity> browser =
                Robolectric.buildActivity(BrowserActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        idle();
        BrowserBinding.CloseBrowser();
        // CloseBrowser only leaves the activity finishing; the lifecycle is driven to destroy
        // here, as in BrowserBindingTest, where the hidden and destroyed events are expected after
        // it.
        browser.pause().stop().destroy();
        idle();

        System.out.println("== Push: opened, with a deep link");
        PushManager.shared().deliverPush(Situation.PUSH_OPENED, Map.of("deep_link_action", "game://level/3"));
        System.out.println("UnityPlugin.shared().getDeepLink(): " + UnityPlugin.shared().getDeepLink());
        // The launch is started on the application context, so it is read from the application's
        // shadow, not the activity's.
        System.out.println("started: " + shadowOf(unity.getApplication()).getNextStartedActivity());
    }
}
