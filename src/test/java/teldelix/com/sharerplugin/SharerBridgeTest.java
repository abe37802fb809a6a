/*
 * Checks the chooser that the share bridge starts. install registers an app whose activity has an
 * ACTION_SEND filter for one MIME type. Each share call is then expected to start an
 * ACTION_CHOOSER from the Unity activity, whose EXTRA_INTENT is aimed at a matching app. chooser
 * returns that started intent, or null when none was started.
 */
package teldelix.com.sharerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SharerBridgeTest
{
    private Activity activity;

    @Before
    public void startUnity()
    {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    /** The device's part: an installed app whose activity takes ACTION_SEND of that type. */
    private void install(String packageName, String mimeType) throws Exception
    {
        // The activity name is the package plus .ShareActivity, so each package gets a component
        // of its own.
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType(mimeType);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    private Intent chooser()
    {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anImageGoesToTheAppsThatTakeItThroughTheFileProvider() throws Exception
    {
        install("com.example.photos", "image/png");
        File image = new File(activity.getFilesDir(), "shot.png");
        // An empty file is enough, since only the URI is checked and not the bytes.
        new FileOutputStream(image).close();

        SharerBridge.attemptToShareImage("My score", image.getPath());

        Intent chooser = chooser();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.photos", send.getPackage());
        assertEquals("image/png", send.getType());
        assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // A content scheme with this fixed authority means the image is shared through the
        // FileProvider, not as a raw file path.
        assertEquals("com.bririvio.mjhvisualise.fileprovider", stream.getAuthority());
    }

    @Test
    public void anEmptyPathSharesTheMessageAndUrlAsText() throws Exception
    {
        install("com.example.chat", "text/plain");

        SharerBridge.attemptToShare("My score", "", "https://example.com");

        Intent send = chooser().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("My score https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void includedAppNamesKeepOnlyTheAppsTheyName() throws Exception
    {
        install("com.example.chat", "text/plain");
        install("com.example.mail", "text/plain");

        // The name MAIL is expected to keep com.example.mail and drop com.example.chat.
        SharerBridge.performBasicShare("text/plain", new String[] {"MAIL"}, "", "", "My score");

        Intent chooser = chooser();
        assertEquals("com.example.mail", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // Only the named app is left, and it is the main target, so no extra choices are offered.
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void withNoAppThatTakesTheTypeNothingIsShown() throws Exception
    {
        install("com.example.photos", "image/png");

        // Only an image/png app is installed, so a text message has no app to take it and no
        // chooser is started.
        SharerBridge.attemptToShareMessage("My score");

        assertNull(chooser());
    }
}
