/*
 * Checks, under Robolectric, what the dialog bridge sends to Unity. Each test shows an alert
 * dialog with Binding_ShowDialog and idles the main looper before taking the latest dialog. It
 * then acts on the dialog and reads the messages back from the UnitySendMessage log tag. Setup
 * first creates a UnityPlayerActivity and names the receiver, so every expected message starts
 * with DialogReceiver.
 */
package alriza.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityDialogBridgeTest
{
	@Before
	public void startUnity()
	{
		Robolectric.setupActivity(UnityPlayerActivity.class);
		UnityDialogBridge.Binding_SetUnityReceiverName("DialogReceiver");
	}

	private static AlertDialog show(String cancelButton, String okButton, String neutralButton)
	{
		// The id 3 is given to every dialog, and it comes back after the label in each message, as
		// in OK|3.
		UnityDialogBridge.Binding_ShowDialog(3, "Title", "Message", cancelButton, okButton, neutralButton);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static List<String> sentToUnity()
	{
		shadowOf(Looper.getMainLooper()).idle();
		// The idle lets any posted send run before the log is read; the list keeps the messages in
		// the order they were sent.
		return ShadowLog.getLogsForTag("UnitySendMessage").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void pressingAButtonSendsItsLabelAndId()
	{
		show("Cancel", "OK", "Later").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertEquals(List.of("DialogReceiver.AlertDismissed(OK|3)"), sentToUnity());
	}

	@Test
	public void cancellingSendsCancelElseNeutralElseOk()
	{
		show("Cancel", "OK", "Later").cancel();
		show("", "OK", "Later").cancel();
		// The fallback in three cases: a non-empty cancel label wins; an empty one falls back to
		// the neutral label; a null cancel with an empty neutral falls back to OK.
		show(null, "OK", "").cancel();

		assertEquals(List.of("DialogReceiver.AlertDismissed(Cancel|3)", "DialogReceiver.AlertDismissed(Later|3)",
				"DialogReceiver.AlertDismissed(OK|3)"), sentToUnity());
	}

	@Test
	public void aDialogWithNoButtonsCannotBeCancelled()
	{
		// With cancel and neutral empty and OK null, no label is left to send, and the expectation
		// is a dialog that cannot be cancelled.
		assertFalse(shadowOf(show("", null, "")).isCancelable());
	}

	@Test
	public void nothingIsSentAfterDestroyInstance()
	{
		AlertDialog dialog = show("", "OK", "");
		// The instance is destroyed before the click, and the test expects that the click then
		// sends nothing.
		UnityDialogBridge.Binding_DestroyInstance();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		assertTrue(sentToUnity().isEmpty());
	}
}
