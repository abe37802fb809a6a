/*
 * Exposes static entry points that Unity calls to open the Android share sheet. Each
 * attemptToShare variant picks a MIME type and builds the text, then calls performBasicShare.
 * performBasicShare turns an optional file path into a Uri and finds every app that handles
 * ACTION_SEND for that type, optionally filtered by name. It then builds one intent per app and
 * starts a chooser. UnityPlayer.currentActivity must be set when these are called, and failures
 * are caught and logged under the "SHARE" tag.
 */
package teldelix.com.sharerplugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SharerBridge
{
    //attemptToShare
    //     Accepts strings for message, path, and url.
    public static void attemptToShare(String message, String atPath, String url)
    {
        if(atPath == null || atPath.length() == 0)
        {
            // share via URL
            attemptToShareURL (message, url);
        }
        else
        {
            // share via image
            performBasicShare("image/png", null, atPath, "", message + " " +url);
        }
    }

    
    //attemptToShareMessage
    //     Accepts strings for message.
    public static void attemptToShareMessage(String message)
    {
        // The empty path makes performBasicShare skip file handling, so no stream extra is
        // attached.
        performBasicShare("text/plain", null, "", "", message);
    }
	
    
    //attemptToShareImage
    //     Accepts strings for message, path.
    public static void attemptToShareImage(String message, String atPath)
    {
    	performBasicShare("image/png", null, atPath, "", message);
    }

    
    //attemptToShareURL
    //     Accepts strings for message, url.
    public static void attemptToShareURL(String message, String url)
    {
        performBasicShare("text/plain", null, "", "", message + " " + url);
    }
    
    
    public static void performBasicShare (String mimeType, String[] includedAppNames, String filePath, String subject, String message)
    {
    	Activity activity = UnityPlayer.currentActivity;
        
        Uri fileUri = null;
        
        try
        {
	        // Only a non-empty path produces a Uri; otherwise fileUri stays null and
	        // CreateSendIntent adds no EXTRA_STREAM.
	        if (filePath != null && filePath.length() > 0) {
		        File fileToShare = new File(filePath);
		        fileUri = Uri.fromFile(fileToShare);
		        
		        // Provide best guess for mimeType
		        if(mimeType == null || mimeType.length() == 0)
		        {
		        	mimeType = activity.getContentResolver().getType(fileUri);
		        }
		        
		        // On API 24 and above the file is shared through the app's FileProvider
		        //     instead of a file: URI.
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// The authority is the package name plus ".fileprovider", so the manifest's
					// provider must declare it; otherwise getUriForFile throws and the catch below
					// ends the share.
					fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", fileToShare);
				}
	        }
			
	        // Debug output of the share parameters
	    	CustomLog ("==========================");
	    	CustomLog ("filePath: " + (filePath != null ? filePath : "<NULL>"));
	    	// fileUri is non-null only when filePath was non-empty, so building a File here to
	    	// report existence is reached only with a real path.
	    	CustomLog ("fileUri: " + (fileUri != null ? (fileUri.toString() + " " + new File(filePath).exists()) : "<NULL>"));
	    	CustomLog ("MimeType: " + (mimeType != null ? mimeType : "<NULL>"));
	    	CustomLog ("message: " + (message != null ? message : "<NULL>"));
			
			// Build one targeted send intent per matching app
			List<ResolveInfo> resInfo = GenerateResolveInfos (activity, mimeType, includedAppNames);
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			
			// When no app matches, nothing is shown and nothing further is logged.
			if (!resInfo.isEmpty()){
			    for (ResolveInfo info : resInfo) {
			        Intent tmp = CreateSendIntent(info.activityInfo.packageName, subject, message, mimeType, fileUri);
			        
			        if (tmp != null) 
			        {
			        	targetedShareIntents.add( tmp );
			        }
			    }
			    
			    if (!targetedShareIntents.isEmpty())
			    {
			        // The first intent becomes the chooser's main target and the rest go in
			        // EXTRA_INITIAL_INTENTS; removing it first keeps that app from being listed
			        // twice.
			        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
			        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
			        activity.startActivity(chooserIntent);
			    }
	        }
        }
        catch (Exception exc)
        {
        	// Passing false logs this regardless of the allowLogging switch.
        	CustomLog("Exception while sending file  " + exc.getMessage(), false);
        }
    }
    
    
    /**
     * Returns null for a null or empty package name, which performBasicShare skips; setPackage
     * limits the intent to that single app.
     */
    public static Intent CreateSendIntent(String packageName, String subject, String message, String mimeType, Uri uri)
    {
    	Intent targetedShare = null;
		
    	CustomLog("CreateSendIntent: " + packageName);
    	
        if (packageName != null && packageName.length() != 0)
        {
        	targetedShare = new Intent(android.content.Intent.ACTION_SEND);
        	
        	if (subject != null)
        	{
        		targetedShare.putExtra(Intent.EXTRA_SUBJECT, subject);
        	}
        	
        	if (message != null)
        	{
        		targetedShare.putExtra(Intent.EXTRA_TEXT, message);
        	}
        	
        	if (uri != null)
        	{
        		targetedShare.putExtra(Intent.EXTRA_STREAM, uri);
        	}
        	
        	if (mimeType != null)
        	{
        		targetedShare.setType(mimeType);
        	}
        	else
        	{
        		// Fallback when the caller gave no type and none could be guessed.
        		targetedShare.setType("text/plain");
        	}
        	
            targetedShare.setPackage(packageName);
        }
        
        return targetedShare;
    }
    
    
    /**
     * Queries with the same type the intents will carry, so only apps accepting it are offered;
     * the list is then culled in place.
     */
    private static List<ResolveInfo> GenerateResolveInfos (Activity activity, String mimeType, String[] includedAppNames)
    {
    	Intent share = new Intent(Intent.ACTION_SEND);
    	share.setType(mimeType);
    	List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(share, 0);
		
		PerformAppCull (resInfo, includedAppNames);
		
		return resInfo;
    }
    
    
    private static void PerformAppCull (List<ResolveInfo> resInfo, String[] includedAppNames)
    {
    	// A null or empty filter leaves every app in the list.
    	if (includedAppNames != null && includedAppNames.length > 0)
    	{
	    	for (int i = 0; i < resInfo.size(); i++)
	    	{
	    		ResolveInfo info = resInfo.get(i);
	    		
	    		if (includedAppNames != null && includedAppNames.length > 0)
		        {
		        	boolean found = false;
		        	
		            for (String nameApp : includedAppNames)
		            {
		            	// Matching is a case-insensitive substring test on package or activity
		            	// class name, so "twitter" matches "com.twitter.android".
		            	nameApp = nameApp.toLowerCase(Locale.US);
		            	
		                if (info.activityInfo.packageName.toLowerCase(Locale.US).contains(nameApp) || info.activityInfo.name.toLowerCase(Locale.US).contains(nameApp)) 
		                {
		                	found = true;
		                	break;
		                }
		            }
		            
		            if (!found)
		            {
		            	// Decrementing i re-examines the entry that slid into this slot; with
		            	// [A,B,C] and A removed, i goes to -1, then 0, checking B.
		            	resInfo.remove(i);
		            	--i;
		            }
		        }
	    	}
	    }
    }
    
    private static void CustomLog (String message)
    {
    	CustomLog (message, true);
    }
    
    private static void CustomLog (String message, boolean optionalLog)
    {
    	// allowLogging is fixed true, so every message is currently logged.
    	boolean allowLogging = true;
    	
    	if (!optionalLog || allowLogging)
    	{
    		Log.v("SHARE", message);
    	}
    }
}
