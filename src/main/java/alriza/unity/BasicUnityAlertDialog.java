/*
 * Builds an Android alert dialog from strings sent by Unity scripts and reports the text of the
 * button the user chose back through UnityDialogBridge.SendUnityDialogMessage, together with the
 * dialog id. ShowBasicAlert stores only the non-empty strings and the id in the fragment arguments
 * and shows the fragment under a tag built from the id. onCreateDialog later reads them back,
 * builds up to three buttons, and picks the label that a cancel should report. The fields _id and
 * _onCancelMessage are filled in onCreateDialog and read later by the button listeners and
 * onCancel.
 */
package alriza.unity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

//Used strictly for controlling alerts from unity scripts
public class BasicUnityAlertDialog extends DialogFragment
{
	/**
	 * Label reported when the dialog is cancelled rather than closed by a button; null means a
	 * cancel reports nothing.
	 */
	String _onCancelMessage = null;
	/**
	 * Stays -1 until onCreateDialog reads the id back from the arguments.
	 */
	int _id = -1; //SendMessage alert id
	
	/**
	 * UnityDialogBridge calls this inside runOnUiThread. Because empty strings are never stored,
	 * the "" defaults in onCreateDialog stand for both null and empty input.
	 */
	public DialogFragment ShowBasicAlert (FragmentManager fragmentManager, int id, String title, String msg, String cancelButton, String okButton, String neutralButton)
	{
        Bundle args = new Bundle();
        if((title != null) && ( !title.isEmpty() ) )  {
        	args.putString("title", title);
        } 
        if((msg != null) && ( !msg.isEmpty() ) )  {
        	args.putString("message", msg);
        } 
        if((cancelButton != null) && ( !cancelButton.isEmpty() ) )  {
        	args.putString("cancelButton", cancelButton);
        } 
        if((neutralButton != null) && ( !neutralButton.isEmpty() ) )  {
        	args.putString("neutralButton", neutralButton);
        } 
        if((okButton != null) && ( !okButton.isEmpty() ) )  {
        	args.putString("okButton", okButton);
        } 
        args.putInt("dialogId", id);
       
		this.setArguments(args);
        // For id 7 the tag is "basicunityalert7", so dialogs shown with the same id share a tag.
        this.show(fragmentManager, "basicunityalert" + String.valueOf(id));
        return this;
     }
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Bundle args = this.getArguments();
		// A key that ShowBasicAlert left out reads back as "", which removes that element from the
		// dialog.
		String title = args.getString("title", "");
		String message = args.getString("message", "");
		String buttonCancel = args.getString("cancelButton", "");
		String buttonConfirm = args.getString("okButton", "");
		String buttonNeutral = args.getString("neutralButton", "");
		
		_id = args.getInt("dialogId", -1);
		
		//Make sure cancel is prioritized above other types on cancelling
        if(!buttonCancel.isEmpty()) {
        	// Example: with cancel "No" and ok "Yes", a cancel reports "No"; with only ok "Yes", a
        	// cancel reports "Yes" as if it had been pressed.
        	_onCancelMessage = buttonCancel;
        } 
        else if(!buttonNeutral.isEmpty()) {
        	_onCancelMessage = buttonNeutral;
        } 
        else if(!buttonConfirm.isEmpty()) {
        	_onCancelMessage = buttonConfirm;
        } 
        else {
        	_onCancelMessage = null; //Nothing to return, can't cancel
        }
        
		
	    // getActivity() is only non-null while the fragment is attached, which holds during
	    // onCreateDialog.
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Set the dialog title
	    if(!title.isEmpty()){
	    	builder.setTitle(title);
	    }
        
        //Set the message
        if(!message.isEmpty()){
        	builder.setMessage(message);
        }
        
        //Cancel button
        if(!buttonCancel.isEmpty()){	
	        // Each listener reports its own label, so Unity tells the buttons apart only by their
	        // text; two buttons with the same text look identical to it.
	        builder.setNegativeButton(buttonCancel, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	sendMessageToUnity(buttonCancel);
	            	dialog.dismiss();
	            }
	        });
        }
        
      //Confirm button
        if(!buttonConfirm.isEmpty()){	
	        builder.setPositiveButton(buttonConfirm, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	sendMessageToUnity(buttonConfirm);
	            	dialog.dismiss();
	            }
	        });
        }
        
      //Neutral button
        if(!buttonNeutral.isEmpty()){	
	        builder.setNeutralButton(buttonNeutral, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	sendMessageToUnity(buttonNeutral);
	            	dialog.dismiss();
	            }
	        });
        }
        
        // The fragment's flag, not the builder's: DialogFragment applies its own to the dialog.
        if(_onCancelMessage == null){
        	// With no buttons and cancelling disabled, the user has no action that closes the
        	// dialog.
        	setCancelable(false);
        }

        return builder.create();
    }
	
	@Override
    public void onCancel(DialogInterface dialog) {
		// Runs on back press or outside touch. Button presses call dismiss, which does not trigger
		// onCancel, so each close is reported once.
		sendMessageToUnity(_onCancelMessage);
	}
	
	void sendMessageToUnity(String messageToSend){
    	// A null or empty label is dropped. Otherwise the bridge appends the id, so "Yes" on
    	// dialog 7 arrives as "Yes|7".
    	if((messageToSend != null) && ( !messageToSend.isEmpty() ) )  {
    		UnityDialogBridge.SendUnityDialogMessage(_id, messageToSend);
	    }
    }
}
