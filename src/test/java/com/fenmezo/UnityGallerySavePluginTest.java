/*
 * Checks that saving to the gallery inserts an image into the media store and writes its bytes.
 * Format 0 expects the PNG copied byte for byte with MIME type image/png. Format 1 expects a JPEG
 * re-encode of the same 4 by 3 size. Setup writes a red 4 by 3 PNG into the activity's files
 * directory. nextImage primes Robolectric's content resolver so that the next insert gets a chosen
 * id and its output lands in memory.
 */
package com.fenmezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UnityGallerySavePluginTest {

	private ShadowContentResolver resolver;
	private File png;

	@Before
	public void startUnityWithAnImage() throws Exception {
		Activity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		resolver = shadowOf(activity.getContentResolver());
		png = new File(activity.getFilesDir(), "shot.png");
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** What the gallery's next inserted image is written to. */
	private ByteArrayOutputStream nextImage(int id) {
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		resolver.setNextDatabaseIdForInserts(id);
		// The insert URI is the external images URI with the id appended, so the registered stream
		// must use the same id as setNextDatabaseIdForInserts, or the test would not see the
		// written bytes.
		resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), written);
		return written;
	}

	@Test
	public void copiesThePngOrReencodesItAsJpeg() throws Exception {
		ByteArrayOutputStream copy = nextImage(1);
		assertTrue(UnityGallerySavePlugin.instance().saveToGallery(png.getPath(), "Shot", 80, 0));
		assertArrayEquals(Files.readAllBytes(png.toPath()), copy.toByteArray());
		// get(0) is the first insert, the PNG one; the JPEG save below adds a second statement.
		assertEquals("image/png", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

		ByteArrayOutputStream jpeg = nextImage(2);
		assertTrue(UnityGallerySavePlugin.instance().saveToGallery(png.getPath(), "Shot", 80, 1));
		byte[] bytes = jpeg.toByteArray();
		// 0xFF 0xD8 is the JPEG start-of-image marker, so these two bytes show the output was
		// re-encoded and not copied.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(4, decoded.getWidth());
		// Decoding back to 4 by 3 checks that the re-encode kept the source size.
		assertEquals(3, decoded.getHeight());
		// MEDIA_MOUNTED is a protected broadcast: an app that sends it gets a SecurityException.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertNotEquals(Intent.ACTION_MEDIA_MOUNTED, sent.getAction());
		}
	}

	@Test
	public void aFileThatCannotBeReadGivesFalse() {
		// The resolver is primed anyway, so the false result can only come from the unreadable
		// path and not from a missing output stream.
		nextImage(1);
		assertFalse(UnityGallerySavePlugin.instance().saveToGallery(png.getPath() + ".missing", "Shot", 80, 0));
	}
}
