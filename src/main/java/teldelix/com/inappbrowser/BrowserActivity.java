/*
 * Hosts a full-screen WebView page viewer configured through Intent extras, with a title line and
 * optional close, back and forward buttons. onCreate reads the extras, wires a WebViewClient whose
 * page start, finish and error callbacks refresh the title and button states, optionally restores
 * saved history, then loads the initial URL. Lifecycle and navigation events are reported as
 * Messages through one static Handler on the main looper, which passes each message to every
 * callback registered with AddStaticEventCallback. With no callback registered the events are
 * dropped, so a listener must register before the activity starts to see its CREATED and SHOWN
 * events.
 */
package teldelix.com.inappbrowser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class BrowserActivity extends Activity
{
    /* Const/Statics */
    public static final String TAG = "InAppBrowser";
    /**
     * Intent extra keys read once in onCreate: a string initial URL, and booleans for showing the
     * back/forward buttons, saving WebView history across recreation, and skipping the restore of
     * saved history.
     */
    public static final String INTENT_CONFIG_KEY_URL = "BROWSER_CONFIG_URL";
    public static final String INTENT_CONFIG_KEY_NAVBUTTONS = "BROWSER_CONFIG_NAVBUTTONS";
    public static final String INTENT_CONFIG_KEY_PERSISTENT = "BROWSER_CONFIG_PERSISTENT";
    public static final String INTENT_CONFIG_KEY_CLEARHISTORY = "BROWSER_CONFIG_CLEARHISTORY";

    /**
     * Event codes carried in Message.arg1, with the sending activity in Message.obj; CREATED and
     * SHOWN are sent at the end of onCreate, HIDDEN then DESTROYED in onDestroy, and the two
     * navigation codes carry a data Bundle with "URL" plus, for failures, "ErrorCode".
     */
    public static final int MSG_CODE_BROWSER_CREATED = 1;
    public static final int MSG_CODE_BROWSER_SHOWN = 2;
    public static final int MSG_CODE_BROWSER_HIDDEN = 3;
    public static final int MSG_CODE_BROWSER_DESTROYED = 4;
    public static final int MSG_CODE_BROWSER_NAVCOMPLETED = 5;
    public static final int MSG_CODE_BROWSER_NAVFAILED = 6;

    /* Defaults */
    private static final boolean DEFAULTS_NAV_BUTTONS = true;
    private static final boolean DEFAULTS_CLOSE_BUTTON = true;
    private static final boolean DEFAULTS_PERSISTENT = false;
    private static final boolean DEFAULTS_CLEAR_HISTORY = false;
    private static final String DEFAULTS_INITIAL_URL = null;

    private static final String BUNDLE_HISTORY_KEY = "BROWSER_HISTORY";

    /* Globals */
    private static Handler staticEventHandler = null;
    /**
     * Static, so shared by every instance; the handler exists only while at least one callback is
     * registered, and both are reset to null when the last callback is removed.
     */
    private static ArrayList<Handler.Callback> staticEventCBs = null;

    private WebView m_webView; /* Main browser tab view */

    private ImageButton m_butClose;
    private ImageButton m_butBack;
    private ImageButton m_butForward;
    private TextView m_title;

    /**
     * Decides in onSaveInstanceState whether the WebView back/forward history goes into the saved
     * state.
     */
    private boolean m_persistentBrowser;

    /**
     * Pending history direction for the next onPageStarted: false after the back button, true
     * after forward, null for any other load.
     */
    private Boolean m_historyNavDirection;
    /**
     * Set to false in onCreate, so the nav buttons show only while at least one direction is
     * enabled.
     */
    private Boolean m_alwaysDisplayNavButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        String initialURL = DEFAULTS_INITIAL_URL;
        Boolean naviationButtonsAllowed = DEFAULTS_NAV_BUTTONS;
        Boolean closeButtonAllowed = DEFAULTS_CLOSE_BUTTON;
        Boolean persistentBrowser = DEFAULTS_PERSISTENT;
        Boolean clearHistoryOnStartup = DEFAULTS_CLEAR_HISTORY;

        super.onCreate(savedInstanceState);

        Intent curIntent = getIntent();
        if(curIntent != null)
        {
            if(curIntent.hasExtra(BrowserActivity.INTENT_CONFIG_KEY_URL))
                initialURL = curIntent.getStringExtra(BrowserActivity.INTENT_CONFIG_KEY_URL);

            // Missing extras keep their defaults; the close button is not read from the Intent and
            // always takes its default.
            naviationButtonsAllowed = curIntent.getBooleanExtra(BrowserActivity.INTENT_CONFIG_KEY_NAVBUTTONS, naviationButtonsAllowed);
            closeButtonAllowed = DEFAULTS_CLOSE_BUTTON;
            persistentBrowser = curIntent.getBooleanExtra(BrowserActivity.INTENT_CONFIG_KEY_PERSISTENT, persistentBrowser);
            clearHistoryOnStartup = curIntent.getBooleanExtra(BrowserActivity.INTENT_CONFIG_KEY_CLEARHISTORY, clearHistoryOnStartup);
        }

        setContentView(R.layout.activity_browser);
        m_persistentBrowser = persistentBrowser;
        m_alwaysDisplayNavButtons = false;

        m_webView = (WebView)findViewById(R.id.webView);
        m_title = (TextView) findViewById(R.id.text_title);
        m_butClose = (ImageButton)findViewById(R.id.browser_but_close);
        m_butBack = (ImageButton)findViewById(R.id.browser_but_back);
        m_butForward = (ImageButton)findViewById(R.id.browser_but_forward);
        m_historyNavDirection = null;

        WebSettings webViewSettings = m_webView.getSettings();

        webViewSettings.setJavaScriptEnabled(true); /* Enable JS to work (eg. youtube videos) */
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setAllowUniversalAccessFromFileURLs(false);
        webViewSettings.setSupportZoom(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setDisplayZoomControls(false); /* Hide the zoom controls */

        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            webViewSettings.setDatabasePath("/data/data/" + m_webView.getContext().getPackageName() + "/databases/"); /* DEPRECATED method - used for 4.3 and below */

        m_webView.setWebChromeClient(new WebChromeClient());

        /* Local reference to the activity for the client callbacks */
        final BrowserActivity activity = this;

        m_webView.setWebViewClient(new WebViewClient() //WebViewClient base class handles the web-page view, the chrome/interface is handled above
        {
            // Returning false lets the WebView itself load every link followed inside the page
            // instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);

                Boolean forcedBackState = null;
                Boolean forcedForwardState = null;

                /* Force the button state matching a history navigation, otherwise forward is unavailable on a new page load */
                if(m_historyNavDirection != null)
                {
                    // Example: after Back (false) the page just left is now ahead, so forward is
                    // forced on while back comes from canGoBack; after Forward (true) back is
                    // forced on. The flag is cleared so the next ordinary load is not treated as a
                    // history step.
                    if(m_historyNavDirection)
                        forcedBackState = true;
                    else
                        forcedForwardState = true;

                    m_historyNavDirection = null;
                }
                else forcedForwardState = false;

                UpdateNavButtonsState(forcedBackState, forcedForwardState); /* Apply forced back/fwd state while loading */
                SetTitleText(getString(R.string.viewText_loading)); /* Set app title text */
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url); /* Should do nothing */
                UpdateNavButtonsState(); /* Renable buttons on load complete */

                /* Update title text & send completed message */
                String newTitle = view.getTitle();
                // A page without a title falls back to a name guessed from the URL, e.g.
                // ".../docs/report.pdf" gives "report.pdf".
                if(newTitle == null || newTitle.length() == 0)
                    newTitle = URLUtil.guessFileName(url, null, null);
                SetTitleText(newTitle);

                Bundle tmpBundle = new Bundle();
                tmpBundle.putString("URL", url);

                SendStaticMessage(activity, BrowserActivity.MSG_CODE_BROWSER_NAVCOMPLETED, tmpBundle);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                UpdateNavButtonsState(); /* Renable buttons on load failed */

                /* Update title text & send failed message */
                String newTitle = BrowserActivity.this.getString(R.string.viewText_error);
                if(newTitle == null) newTitle = "";
                else
                {
                    // The !ERR_CODE!, !ERR_DESC! and !ERR_URL! placeholders in the error string
                    // are replaced with the callback values; for example code -2 turns !ERR_CODE!
                    // into "-2", and a null description becomes the text "null" through the string
                    // concatenation.
                    newTitle = newTitle.replace("!ERR_CODE!", ""+errorCode);
                    newTitle = newTitle.replace("!ERR_DESC!", ""+description);
                    newTitle = newTitle.replace("!ERR_URL!", ""+failingUrl);
                }

                SetTitleText(newTitle);

                Bundle tmpBundle = new Bundle();
                // Listeners read these under the keys "URL" and "ErrorCode".
                tmpBundle.putString("URL", failingUrl);
                tmpBundle.putInt("ErrorCode", errorCode);

                SendStaticMessage(activity, BrowserActivity.MSG_CODE_BROWSER_NAVFAILED, tmpBundle);
            }
        });

        /* Attempt to restore persistent browser state -> if applicable */
        if(savedInstanceState != null)
        {
            // Saved history is applied only when clear-history is off, but the key is removed from
            // the bundle either way.
            if(savedInstanceState.containsKey(BUNDLE_HISTORY_KEY)) /* Check if we need to restore history */
            {
                if(!clearHistoryOnStartup) /* Possible check if restore wanted/needed @ all */
                {
                    Bundle historyBundle = savedInstanceState.getBundle(BUNDLE_HISTORY_KEY);
                    if(historyBundle != null)
                        m_webView.restoreState(historyBundle);
                }

                savedInstanceState.remove(BUNDLE_HISTORY_KEY);
            }
        }

        // Runs after any restore, so a non-empty initial URL becomes the current page; a null or
        // empty URL leaves the restored page, or nothing, loaded.
        if(initialURL != null && initialURL.length() > 0)
            Navigate(initialURL);

        if(closeButtonAllowed)
        {
            m_butClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    CloseBrowser();
                }
            });
        }
        else
        {
            // Hidden buttons are nulled so UpdateNavButtonsState and DestroyWebView treat them as
            // absent.
            m_butClose.setVisibility(View.GONE);
            m_butClose = null;
        }

        if(naviationButtonsAllowed)
        {
            m_butBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    HandleBackButtonPress();
                }
            });

            m_butForward.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    HandleForwardButtonPress();
                }
            });
        }
        else
        {
            // With both nav buttons nulled, UpdateNavButtonsState skips its state logic entirely.
            m_butBack.setVisibility(View.GONE);
            m_butForward.setVisibility(View.GONE);
            m_butBack = null;
            m_butForward = null;
        }

        // Sets the initial button state before any page callback has run.
        UpdateNavButtonsState();

        // Both events are queued back to back, CREATED first, and reach listeners on the main
        // looper only after onCreate returns.
        SendStaticMessage(this, MSG_CODE_BROWSER_CREATED);
        SendStaticMessage(this, MSG_CODE_BROWSER_SHOWN);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The null check covers calls after DestroyWebView has released the view.
        if(m_webView != null)
            m_webView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(m_webView != null)
            m_webView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        Bundle historyBundle = new Bundle();

        // Only a persistent browser fills the bundle; if its history is null or empty nothing is
        // stored under the key, while a non-persistent browser stores the bundle empty.
        if(m_persistentBrowser)
        {
            WebBackForwardList history = m_webView.saveState(historyBundle);
            if((history == null || history.getSize() == 0))
                historyBundle = null;
        }

        if(outState.containsKey(BUNDLE_HISTORY_KEY)) /* Clear current bundle state @ key - will reset if available */
            outState.remove(BUNDLE_HISTORY_KEY);

        if(historyBundle != null)
            outState.putBundle(BUNDLE_HISTORY_KEY, historyBundle);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy()
    {
        // The view is torn down first; the two events that follow are queued and reach listeners
        // after onDestroy returns.
        DestroyWebView();

        SendStaticMessage(this, MSG_CODE_BROWSER_HIDDEN); /* Hidden message, sent before the destroyed one */
        SendStaticMessage(this, MSG_CODE_BROWSER_DESTROYED); /* Actual destroyed message */
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The back key first steps back through page history; only when there is none does the
        // default activity handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            /* Return to last web page */
            boolean navBackAllowed = true;

            if (navBackAllowed && m_webView.canGoBack())
            {
                m_webView.goBack();
                return true; /* We short-cut handled the back buttons press */
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        boolean relayout = false; /* Disabled */

        if(relayout)
        {
            setContentView(R.layout.activity_browser);
        }
    }

    /* Public Methods */
    public static void AddStaticEventCallback(Handler.Callback cb)
    {
        // A null callback is ignored; the same callback added twice is stored twice and then
        // receives each message twice.
        if(cb != null)
        {
            if(staticEventCBs == null)
                staticEventCBs = new ArrayList<>();

            staticEventCBs.add(cb);

            if(staticEventHandler == null)
            {
                /* Dispatch every message on the main looper to all registered callbacks */
                staticEventHandler = new Handler(Looper.getMainLooper(), new Handler.Callback()
                {
                    @Override
                    public boolean handleMessage(Message message)
                    {
                        boolean ret = false;
                        // The size is re-read on every pass and a null list counts as empty, so
                        // the loop ends if the list is cleared during dispatch; the result is true
                        // when any callback returned true, yet every callback still runs.
                        for(int i = 0; i < (staticEventCBs != null ? staticEventCBs.size() : 0); i++)
                        {
                            Handler.Callback cb = staticEventCBs.get(i);
                            if(cb != null && cb.handleMessage(message))
                                ret = true;
                        }

                        return ret;
                    }
                });
            }
        }
    }

    public static void RemoveStaticEventCallback(Handler.Callback cb)
    {
        if(staticEventCBs != null)
        {
            // Removing the last callback drops the handler as well, so later SendStaticMessage
            // calls do nothing until a callback is added again, which builds a new handler.
            staticEventCBs.remove(cb);
            if(staticEventCBs.size() == 0)
            {
                staticEventCBs = null;
                staticEventHandler = null;
            }
        }
    }

    public void CloseBrowser()
    {
        // Finishing leads to onDestroy, which releases the view and sends HIDDEN and DESTROYED.
        finish();
    }

    public void Navigate(String url)
    {
        m_webView.loadUrl(url);
    }

    /* Internal Methods */
    void SetTitleText(String toVal)
    {
        // Null becomes empty text; once DestroyWebView has nulled the title view, calls do
        // nothing.
        if(toVal == null) toVal = "";
        if(m_title != null)
            m_title.setText(toVal);
    }

    void HandleBackButtonPress()
    {
        // The direction is recorded before navigating so onPageStarted can force the opposite
        // button on.
        m_historyNavDirection = false;
        m_webView.goBack();
    }

    void HandleForwardButtonPress()
    {
        m_historyNavDirection = true;
        m_webView.goForward();
    }

    void UpdateNavButtonsState()
    {
        UpdateNavButtonsState(null, null); /* Change nothing */
    }

    /**
     * Null forced states fall back to canGoBack/canGoForward. Example: forward forced false with
     * back history gives back enabled, forward disabled, both visible; with no history both are
     * hidden because m_alwaysDisplayNavButtons is false. With no nav button at all, everything
     * stays false.
     */
    void UpdateNavButtonsState(Boolean forcedBackState, Boolean forcedForwardState)
    {
        boolean backEnabled = false;
        boolean fwdEnabled = false;
        boolean navButtonsVisible = false;
        boolean haveAtleastOneNavButton = m_butBack != null || m_butForward != null;

        if(haveAtleastOneNavButton)
        {
            if (forcedBackState != null) backEnabled = forcedBackState;
            else if(m_webView != null && m_webView.canGoBack()) backEnabled = true;

            if (forcedForwardState != null) fwdEnabled = forcedForwardState;
            else if(m_webView != null && m_webView.canGoForward()) fwdEnabled = true;

            navButtonsVisible = m_alwaysDisplayNavButtons || backEnabled || fwdEnabled; /* Only render nav buttons if we can navigate in either/both directions */
        }

        if(m_butBack != null)
        {
            m_butBack.setEnabled(backEnabled);
            m_butBack.setVisibility(navButtonsVisible ? View.VISIBLE : View.GONE);
        }

        if(m_butForward != null)
        {
            m_butForward.setEnabled(fwdEnabled);
            m_butForward.setVisibility(navButtonsVisible ? View.VISIBLE : View.GONE);
        }
    }

    void SendStaticMessage(final BrowserActivity sender, final int code)
    {
        SendStaticMessage(sender, code, null);
    }

    /**
     * Without a handler, meaning no registered callback, the event is dropped; otherwise the
     * message is queued on the main looper with the sender in obj, the code in arg1 and the
     * optional Bundle as data.
     */
    void SendStaticMessage(final BrowserActivity sender, final int code, Bundle otherArgs)
    {
        if(staticEventHandler != null)
        {
            Message toSend = new Message();
            toSend.obj = sender;
            toSend.arg1 = code;

            if(otherArgs != null)
                toSend.setData(otherArgs);

            staticEventHandler.sendMessage(toSend);
        }
    }

    void DestroyWebView() //Gets rid of the view via calling destroy method
    {
        // Removes every child of the root layout before the WebView itself is released.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.rootLayout);
        if(viewGroup != null) viewGroup.removeAllViews();
        if (m_webView != null && m_webView.getVisibility() != View.GONE)
        {
            // Loading a blank page and detaching both clients before destroy keeps further page
            // callbacks from reaching this activity.
            m_webView.loadUrl("about:blank");
            m_webView.setWebChromeClient(null);
            m_webView.setWebViewClient(null);
            m_webView.destroy();
            m_webView = null;
        }

        // Each view reference is nulled after hiding and unhooking it, so the null checks
        // elsewhere treat it as gone.
        if(m_title != null)
        {
            m_title.setVisibility(View.GONE);
            m_title = null;
        }
        if(m_butClose != null)
        {
            m_butClose.setOnClickListener(null);
            m_butClose.setVisibility(View.GONE);
            m_butClose = null;
        }

        if(m_butBack != null)
        {
            m_butBack.setOnClickListener(null);
            m_butBack.setVisibility(View.GONE);
            m_butBack = null;
        }

        if(m_butForward != null)
        {
            m_butForward.setOnClickListener(null);
            m_butForward.setVisibility(View.GONE);
            m_butForward = null;
        }
    }
}
