/*
 * Tests the gallery screen, hugo. It checks the settings written on first launch, the preview of
 * the selected picture and setting the wallpaper. It also checks saving to Downloads, including
 * the permission request, and sharing through the file provider. After each action the test
 * follows the started intent to the result screen, or checks the counters the action bumps in
 * preferences.
 */
package com.dornetor.pictures.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

public class GalleryTest extends Screens {

    @Test
    public void launchReadsSettingsAndShowsEveryPicture() {
        hugo gallery = launch().get();

        // read back by the app from the encoded settings resource
        assertEquals("drawable", prefs().getString("todays", ""));
        assertEquals("config/", prefs().getString("argentina", ""));
        assertEquals(1, prefs().getLong("tabs", 0));
        assertTrue(prefs().getBoolean("getaway", false));
        // The random roll for the primary gallery placement stays within 1 to 100.
        long roll = prefs().getLong("knowinglygallery1", 0);
        assertTrue(roll >= 1 && roll <= 100);
        // A first launch records timestamp 100, the same value RemoteConfigTest sees uploaded as
        // the default.
        assertEquals(100, prefs().getLong("time", 0));
        // The stored config JSON holds the defaults, among them praver 3.
        assertTrue(prefs().getString("nabhas", "").contains("\"praver\":3"));

        Gallery pictures = gallery.findViewById(R.id.hell);
        // There is one gallery item per name in the selector array.
        assertEquals(gallery.getResources().getStringArray(R.array.selector).length,
                pictures.getAdapter().getCount());
        assertNotNull(((ImageView) pictures.getChildAt(0)).getDrawable());
        // The preview starts on the first picture, whose pixel is SUNSET.
        assertEquals(SUNSET, pixel(gallery.findViewById(R.id.mellon)));
    }

    @Test
    public void selectingAnotherPicturePreviewsIt() {
        hugo gallery = launch().get();
        ((Gallery) gallery.findViewById(R.id.hell)).setSelection(2);
        idle();
        // Position 2 is the ocean picture.
        assertEquals(OCEAN, pixel(gallery.findViewById(R.id.mellon)));
    }

    @Test
    public void setAsWallpaperOpensTheResultScreen() {
        hugo gallery = launch().get();
        gallery.findViewById(R.id.astm).performClick();

        // Setting the wallpaper returns RESULT_OK, and the system wallpaper then holds the sunset
        // bitmap.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(SUNSET, shadowOf(WallpaperManager.getInstance(gallery))
                .getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(1, 1));
        // adhita and stimulate each count one wallpaper set.
        assertEquals(1, prefs().getLong("adhita", 0));
        assertEquals(1, prefs().getLong("stimulate", 0));
        shiromani result = follow(gallery, shiromani.class).get();
        assertEquals("Wallpaper set", ((TextView) result.findViewById(R.id.splitting)).getText().toString());
    }

    @Test
    public void saveCopiesThePictureToDownloads() throws Exception {
        // Granting the permission first makes the tap save at once, without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hugo gallery = launch().get();
        gallery.findViewById(R.id.bill).performClick();
        assertSaved(gallery);
        // saving the same picture again replaces the copy
        gallery.findViewById(R.id.bill).performClick();
        assertSaved(gallery);
        // Both saves are counted, so nityagopal and monks reach 2.
        assertEquals(2, prefs().getLong("nityagopal", 0));
        assertEquals(2, prefs().getLong("monks", 0));
    }

    @Test
    public void saveAsksForPermissionAndRunsOnceGranted() throws Exception {
        hugo gallery = launch().get();
        gallery.findViewById(R.id.bill).performClick();
        // Without the permission, the tap only requests WRITE_EXTERNAL_STORAGE.
        String[] asked = shadowOf(gallery).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // This consumes the dialog's intent, so the null check after the denial proves no result
        // screen was opened.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission dialog

        // A denied first result saves nothing and starts no screen.
        gallery.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
        assertFalse(saved().exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Granting runs the pending save and opens the result screen.
        gallery.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_GRANTED, 0, 0});
        assertSaved(gallery);
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hugo gallery = launch().get();
        gallery.findViewById(R.id.naomi).performClick();

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser's send intent grants read access to the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dornetor.pictures.wallpaperhd/shared/image.png", picture.toString());
        assertEquals(picture, send.getData());
        assertEquals("image/png", gallery.getContentResolver().getType(picture));
        // The shared PNG is written under the cache directory at shared/image.png, which the
        // provider URI maps to.
        File png = new File(gallery.getCacheDir(), "shared/image.png");
        assertEquals(SUNSET, BitmapFactory.decodeFile(png.getPath()).getPixel(1, 1));
    }

    private static File saved() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "WallpaperHD_sunset.png");
    }

    private static void assertSaved(hugo gallery) throws Exception {
        // The saved file must equal the raw drawable bytes, so the picture is copied as is rather
        // than re-encoded.
        try (InputStream picture = gallery.getResources().openRawResource(
                gallery.getResources().getIdentifier("sunset", "drawable", gallery.getPackageName()))) {
            assertArrayEquals(picture.readAllBytes(), Files.readAllBytes(saved().toPath()));
        }
        // Each save ends on the result screen naming the saved path.
        shiromani result = follow(gallery, shiromani.class).get();
        assertEquals("Saved to Downloads/WallpaperHD_sunset.png",
                ((TextView) result.findViewById(R.id.splitting)).getText().toString());
    }
}
