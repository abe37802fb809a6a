/*
 * Checks the in-app browser binding against a BrowserActivity under Robolectric. launch calls
 * LaunchBrowser, takes the intent that was started from the Unity activity and builds the activity
 * from it. Tests then drive the WebView client's callbacks and history by hand and compare what
 * reaches Unity, where each event reads SystemMsgReceiver.MessageFromNative with a WVHBinding
 * prefix. The browser field is shared by launch, destroy and the @After hook, so any browser a
 * test builds must be stored there to be cleaned up.
 */
package teldelix.com.inappbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BrowserBindingTest
{
    private static final String PAGE = "https://example.com/";

    private Activity unity;
    private ActivityController<BrowserActivity> browser;

    @Before
    public void startUnity()
    {
        unity = Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    /** BrowserBinding's state is static: every test leaves no browser behind. */
    @After
    public void destroyBrowser()
    {
        // isDestroyed keeps the hook from destroying a browser again after a test has already
        // called destroy.
        if (browser != null && !browser.get().isDestroyed())
            destroy();
    }

    /** LaunchBrowser, then Android's part: the activity that was asked for is started. */
    private BrowserActivity launch(boolean persistent, boolean clearHistory)
    {
        BrowserBinding.LaunchBrowser(PAGE, persistent, clearHistory);
        Intent started = shadowOf(unity).getNextStartedActivity();
        // This fails at once if the binding started nothing, as it does while another browser
        // exists.
        assertNotNull(started);
        // setup runs create, start and resume; the idle that follows lets work posted during them
        // run.
        browser = Robolectric.buildActivity(BrowserActivity.class, started).setup();
        idle();
        return browser.get();
    }

    private void destroy()
    {
        // The tests expect BrowserHidden and BrowserDestroyed only once this lifecycle has run,
        // since CloseBrowser alone just leaves the activity finishing.
        browser.pause().stop().destroy();
        idle();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sentToUnity()
    {
        idle();
        return ShadowLog.getLogsForTag("UnitySendMessage").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static String event(String name)
    {
        return "SystemMsgReceiver.MessageFromNative(WVHBinding" + name + ")";
    }

    private static WebView webView(BrowserActivity activity)
    {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void launchNavigateAndCloseReachUnity()
    {
        BrowserActivity activity = launch(false, false);
        assertEquals(PAGE, shadowOf(webView(activity)).getLastLoadedUrl());

        BrowserBinding.NavigateBrowser(PAGE + "next");
        assertEquals(PAGE + "next", shadowOf(webView(activity)).getLastLoadedUrl());

        BrowserBinding.CloseBrowser();
        assertTrue(activity.isFinishing());
        destroy();

        // Created and shown come from launch, hidden and destroyed from destroy; no navigation
        // event is expected because the client's callbacks are never called in this test.
        assertEquals(List.of(event("BrowserCreated"), event("BrowserShown"), event("BrowserHidden"), event("BrowserDestroyed")),
                sentToUnity());
    }

    @Test
    public void onlyOneBrowserAtATime()
    {
        BrowserBinding.LaunchBrowser(PAGE, false, false);
        BrowserBinding.LaunchBrowser(PAGE, false, false);
        Intent first = shadowOf(unity).getNextStartedActivity();
        // Two launches before any browser exists: only the first starts an activity, so a launch
        // that is still pending already blocks a second one.
        assertNull(shadowOf(unity).getNextStartedActivity());

        browser = Robolectric.buildActivity(BrowserActivity.class, first).setup();
        idle();
        BrowserBinding.LaunchBrowser(PAGE, false, false);
        // While the built browser is alive, a launch starts nothing.
        assertNull(shadowOf(unity).getNextStartedActivity());

        destroy();
        // After destroy a launch works again, and launch's assertNotNull checks it.
        launch(false, false);
    }

    @Test
    public void pageEventsSetTheTitleAndReachUnity()
    {
        BrowserActivity activity = launch(false, false);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        TextView title = activity.findViewById(R.id.text_title);
        // The launch events are cleared, so only the page events are compared below.
        ShadowLog.clear();

        client.onPageStarted(webView, PAGE, null);
        assertEquals(activity.getString(R.string.viewText_loading), title.getText().toString());

        client.onPageFinished(webView, PAGE);
        assertEquals(webView.getTitle(), title.getText().toString());

        client.onReceivedError(webView, -2, "host not found", PAGE + "gone");
        String error = activity.getString(R.string.viewText_error);
        // The expected title fills the !ERR_CODE!, !ERR_DESC! and !ERR_URL! placeholders of
        // viewText_error with -2, the description and the URL.
        assertEquals(error.replace("!ERR_CODE!", "-2").replace("!ERR_DESC!", "host not found").replace("!ERR_URL!", PAGE + "gone"),
                title.getText().toString());

        // NavFailed carries the URL, then the code after a colon; onPageStarted is expected to
        // send nothing, since only two events are listed.
        assertEquals(List.of(event("BrowserNavCompleted:" + PAGE), event("BrowserNavFailed:" + PAGE + "gone:-2")), sentToUnity());
    }

    @Test
    public void navButtonsFollowTheHistory()
    {
        BrowserActivity activity = launch(false, false);
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View back = activity.findViewById(R.id.browser_but_back);
        View forward = activity.findViewById(R.id.browser_but_forward);
        // With an empty history, the back button starts hidden.
        assertEquals(View.GONE, back.getVisibility());

        shadowOf(webView).pushEntryToHistory(PAGE);
        shadowOf(webView).pushEntryToHistory(PAGE + "next");
        // The history holds two entries with the second one current, so after this callback back
        // is expected enabled and forward disabled.
        client.onPageFinished(webView, PAGE + "next");
        assertEquals(View.VISIBLE, back.getVisibility());
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        back.performClick();
        // After going back, the buttons are checked once onPageStarted is called for the first
        // page: back disabled, forward enabled and shown.
        client.onPageStarted(webView, PAGE, null);
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        assertEquals(View.VISIBLE, forward.getVisibility());
    }

    /** The size of the history that a browser with two pages has once Android recreates it. */
    private int historyAfterRecreating(boolean persistent, boolean clearHistory)
    {
        BrowserActivity activity = launch(persistent, clearHistory);
        shadowOf(webView(activity)).pushEntryToHistory(PAGE);
        shadowOf(webView(activity)).pushEntryToHistory(PAGE + "next");
        // recreate destroys the activity and builds a new one from its saved state, so
        // browser.get() afterwards returns the new instance.
        browser.recreate();
        idle();
        int size = webView(browser.get()).copyBackForwardList().getSize();
        destroy();
        return size;
    }

    @Test
    public void onlyAPersistentBrowserKeepsItsHistoryUnlessToldToClearIt()
    {
        assertEquals(2, historyAfterRecreating(true, false));
        assertEquals(0, historyAfterRecreating(true, true));
        // Only a persistent browser not told to clear keeps both entries; clearing, or a
        // non-persistent browser, gives an empty history.
        assertEquals(0, historyAfterRecreating(false, false));
    }
}
