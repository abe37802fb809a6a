package alriza.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseArray;

import com.unity3d.player.UnityPlayer;

/**
 * Static holder for the Unity object name that receives "AlertDismissed" messages from dialogs.
 */
public class UnityDialogBridge
{
	private static UnityDialogBridge _instance = null;
	//Pointer to the destination unity behavior
	private String _unityReceiverName = null;
	//list of dialogs
	private SparseArray<AlertDialog> _dialogs;
		
	public UnityDialogBridge ()
	{
		
	}
	
	// Get the singleton instance
	public static UnityDialogBridge GetInstance ()
	{
		// Returns null until GetOrNewInstance runs, or until a non-empty receiver name is set.
		return _instance; 
	}
	
	public static UnityDialogBridge GetOrNewInstance ()
	{
		if (_instance == null)
		{
			_instance = new UnityDialogBridge ();
		}
		
		return _instance;
	}
	
	//_unityReceiverName functions
	
	public  String  GetUnityReceiverName ()
	{
		// Never returns null; an unset name reads as "".
		return (_unityReceiverName == null) ? "" : _unityReceiverName;
	}
	
	public  void  SetUnityReceiverName (String toName)
	{
		_unityReceiverName = toName;
	}
	
	
	//binding functions ==========================================
	
	//Releases the references held by the stored instance so we don't leak them.
	public static void Binding_DestroyInstance()
	{
		// Clears the fields but keeps _instance itself, so later calls reuse it with no receiver
		// name.
		if( _instance != null ){
			if(_instance._dialogs != null){
				_instance._dialogs.clear();
				_instance._dialogs = null;
			}
			
		 	if(_instance._unityReceiverName != null) {
		 		_instance._unityReceiverName = null; //release the object
		 	}
		}
	}
	
	//Sets the name of an unity object to search for the interface functions
	//can be set to null or empty string.  Create a new instance if not already created.
	public static void Binding_SetUnityReceiverName (String toName)
	{

		// Only a non-empty name can create the instance; null or empty just clears an existing
		// name.
		if ((toName != null) && (!toName.isEmpty()))
		{
			GetOrNewInstance().SetUnityReceiverName (toName);
		} 
		else if(_instance != null)
		{
			_instance.SetUnityReceiverName (null);
		}
	}
	
	//Only works when unity is part of the activity.  
	public static void Binding_ShowDialog(final int id, 
			final String title, 
			final String msg, 
			final String cancelButton, 
			final String okButton, 
			final String neutralButton)
	{
		// Needs UnityPlayer.currentActivity to be set. The fragment is shown on the UI thread,
		// hence runOnUiThread.
		final Activity activity = UnityPlayer.currentActivity;

		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				BasicUnityAlertDialog newDialog = new BasicUnityAlertDialog();
				newDialog.ShowBasicAlert(activity.getFragmentManager(), id, title, msg, cancelButton, okButton, neutralButton);
			}
		});
	}
	
	public static void SendUnityDialogMessage(int id, String buttonMessage){
		if( _instance != null &&  _instance._unityReceiverName != null){
			if(!_instance._unityReceiverName.isEmpty()){
				// The payload is label|id, e.g. "OK|3". Nothing is sent without an instance or a
				// non-empty receiver name.
				UnityPlayer.UnitySendMessage(_instance._unityReceiverName, "AlertDismissed", buttonMessage + "|" + id);
			}
		}
	}
}
