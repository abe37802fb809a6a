/*
 * Checks the push path from delivery to Unity. With PUSH_OPENED, deliverPush hands the intent
 * receiver the opened intent and runs deep_link_action's default action. The test then expects
 * UnityPlugin to hold the link and a UnityPlayerActivity to have been started. With PUSH_RECEIVED,
 * neither changes.
 */
package com.urbanairship.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.urbanairship.actions.Situation;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UrbanAirshipApplicationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOpenedPushKeepsTheDeepLinkAndBringsTheGameForward() {
        PushManager.shared().deliverPush(Situation.PUSH_OPENED, Map.of("deep_link_action", "game://level/3"));

        assertEquals("game://level/3", UnityPlugin.shared().getDeepLink());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The flags must equal exactly these two, so any further flag on the launch intent fails
        // this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
    }

    @Test
    public void aPushThatOnlyArrivesLeavesTheLinkAndTheGameAsTheyWere() {
        // The link is preset, so the test can tell a value left alone from one the received push
        // overwrote.
        UnityPlugin.shared().setDeepLink("game://level/1");

        PushManager.shared().deliverPush(Situation.PUSH_RECEIVED, Map.of("deep_link_action", "game://level/3"));

        assertEquals("game://level/1", UnityPlugin.shared().getDeepLink());
        // Null means no activity was started on the application.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
