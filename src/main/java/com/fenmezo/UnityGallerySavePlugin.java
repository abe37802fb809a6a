/*
 * Saves an image file into the device's shared images collection through one lazily created
 * instance. saveToGallery inserts a new media entry with the given title. It then either copies
 * the file's bytes unchanged, labelled as PNG, or, when format is 1, decodes the file and
 * re-encodes it as JPEG at the given quality. It finishes by broadcasting a media-scan request and
 * returning true; any exception is logged and gives false. Every step goes through
 * UnityPlayer.currentActivity, so a Unity activity must be current.
 */
package com.fenmezo;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

public class UnityGallerySavePlugin {
	
	private static UnityGallerySavePlugin m_instance;
	
	private UnityGallerySavePlugin(){
	}


    /**
     * Created on the first call and reused after that.
     */
    public static UnityGallerySavePlugin instance(){
		if(m_instance == null){
			m_instance = new UnityGallerySavePlugin();
		}
		return m_instance;
	}

	public boolean saveToGallery(String sourceFile, String title, int quality, int format) {
		try{
			
			Log.d("Unity", "UnityGallerySavePlugin.saveToGallery");
			
			Log.d("Unity", "Title: " + title + " quality: " + quality );
			
			
			File file = new File(sourceFile);
			Log.d("Unity", "file: " + file.getPath() + " Exists: " + file.exists());
			
			// Any format value other than 1 takes this byte-copy path, where quality is not used
			// and the MIME type is image/png whatever the file holds.
			if(format != 1){
				Log.d("Unity", "start copy");
				ContentValues values = new ContentValues(2);
				values.put(MediaStore.Images.Media.TITLE, title);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				// insert returns the Uri of a new, empty entry, which the following block opens
				// and fills.
				Uri imageUri = UnityPlayer.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				
				try (OutputStream outputStream = UnityPlayer.currentActivity.getContentResolver().openOutputStream(imageUri);
					InputStream inputStream = new FileInputStream(file)) {
				    // Copy the bits from instream to outstream
				    byte[] buf = new byte[1024];
				    int len;
				    // Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
				    while ((len = inputStream.read(buf)) > 0) {
				        outputStream.write(buf, 0, len);
				    }
				}
				Log.d("Unity", "File Copied");
				
			}
			else{
				Bitmap bitmap = BitmapFactory.decodeFile(sourceFile);
				Log.d("Unity", "bitmap: w" + bitmap.getWidth() + " h: " + bitmap.getHeight());
				
				ContentValues values = new ContentValues(2);
				values.put(MediaStore.Images.Media.TITLE, title);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				Uri imageUri = UnityPlayer.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				
				try (OutputStream outputStream = UnityPlayer.currentActivity.getContentResolver().openOutputStream(imageUri)) {
					// Bitmap.compress takes quality from 0 to 100; 90, for example, trades some
					// detail for a smaller file.
					bitmap.compress(Bitmap.CompressFormat.JPEG,quality,outputStream);
					outputStream.flush();
				}
			}
			
			UnityPlayer.currentActivity.sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.parse("file://"
							+ Environment.getExternalStorageDirectory())));
			Log.d("Unity", "UnityGallerySavePlugin.saveToGallery complete");
			
			return true;
		}
		catch(MalformedURLException e){
			e.printStackTrace();
			Log.d("Unity", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("Unity", e.getMessage());
		} catch(Exception e){
			// Also catches runtime exceptions, so Unity receives false instead of an exception.
			e.printStackTrace();
			Log.d("Unity", e.getMessage());
		}
		
		return false;
	}

	
}
