/*
 * Opens the photo viewer the way the file manager does and checks a camera photo shown from the
 * card, plus share and save of a phone photo. openFirstPhoto reuses the file manager test's
 * helpers: it opens the screen, taps the first file on the photo tab, builds the viewer from the
 * intent that tap started and waits until the viewer has its photo list. Camera photos are created
 * through the server, phone photos with albumFile under IMAGE/Photo. The save test replaces the
 * MIME mappings before pressing save so the media provider accepts the insert.
 */
package com.lornenex.pro.dvr.app.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lornenex.app.lib.device.bean.FolderInfo;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.file.FileManagerActTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;

import stubs.dashcam.DashcamRule;

/** The photo viewer opened from the file manager: a camera photo, and save / share of a phone one. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPlayerActTest {

    /**
     * Its name follows the card's date and time naming, like the file manager test's movie.
     */
    private static final String PHOTO = "2024_0101_120000_001F.JPG";

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    private static PhotoPlayerAct openFirstPhoto(FolderInfo folder) {
        // Tab 2 is the tab holding photos; outside edit mode the tap returns the intent started
        // for the viewer, which is then used to build it.
        Intent intent = FileManagerActTest.tapFirst(FileManagerActTest.open(folder), 2);
        PhotoPlayerAct act = Robolectric.buildActivity(PhotoPlayerAct.class, intent).setup().get();
        DashcamRule.waitFor(() -> !act.getPhotoFiles().isEmpty());
        return act;
    }

    @Test
    public void cameraPhotoIsShownFromTheCard() throws Exception {
        // The camera takes a picture (a small JPEG on its card).
        new URL(dashcam.server().getBaseUrl() + "/?custom=1&cmd=2017").openStream().close();
        dashcam.connect();

        PhotoPlayerAct act = openFirstPhoto(FileManagerActTest.CAMERA);

        DashcamRule.waitFor(() -> ((ImageView) act.findViewById(R.id.image_view)).getDrawable() != null);
        // "1/1" reads as the photo shown and the photo count, since the card has only the one
        // photo.
        assertEquals("1/1", ((TextView) act.findViewById(R.id.tv_img_num)).getText().toString());
        // Not downloaded: only share is offered, saving needs a phone copy.
        assertNull(((Toolbar) act.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_save));
    }

    @Test
    public void phonePhotoSharesThroughFileProvider() throws Exception {
        FileManagerActTest.albumFile("IMAGE/Photo", PHOTO);
        PhotoPlayerAct act = openFirstPhoto(null);

        ((Toolbar) act.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_share, 0);

        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, read back with the typed getParcelableExtra
        // form.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The shared URI must come from the app's file provider, whose authority is the package
        // name plus ".fileProvider".
        assertEquals(act.getPackageName() + ".fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(PHOTO));
    }

    @Test
    public void phonePhotoSavedToGallery() throws Exception {
        File photo = FileManagerActTest.albumFile("IMAGE/Photo", PHOTO);
        PhotoPlayerAct act = openFirstPhoto(null);
        // A phone's media provider keeps the name for the wildcard type the app gives; Robolectric's
        // fake one wants the name's type to be that type.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("JPG", "image/*");

        ((Toolbar) act.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);

        // Saving moves the photo: the wait ends once the phone copy under Downloads is gone.
        DashcamRule.waitFor(() -> !photo.exists());
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.RELATIVE_PATH},
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{PHOTO}, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            // The gallery entry is found by display name and must sit under DCIM.
            assertTrue(cursor.getString(0).startsWith(Environment.DIRECTORY_DCIM + "/"));
        }
    }
}
