/*
 * A Robolectric test puts one file on the SD folder served by DashcamRule and connects to it. It
 * then opens the camera list in the file manager, taps the first file, and checks that the player
 * reaches the playing state with that file's URL on the server.
 */
package com.lornenex.pro.dvr.app.ui.preview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lornenex.pro.dvr.app.ui.file.FileManagerActTest;
import com.lornenex.pro.dvr.app.widget.video.BaseMediaControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubs.dashcam.DashcamRule;

/** Playing a camera video tapped in the file manager. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    @Test
    public void cameraVideoPlaysFromItsAddress() throws Exception {
        File movies = new File(dashcam.card(), "Novatek/Movie");
        movies.mkdirs();
        // The file holds 64 zero bytes; the test checks only its listing and its address, not its
        // content.
        Files.write(new File(movies, "2024_0101_120000_001F.MP4").toPath(), new byte[64]);
        dashcam.connect();
        Intent intent = FileManagerActTest.tapFirst(FileManagerActTest.open(FileManagerActTest.CAMERA), 0);

        VideoViewAct act = Robolectric.buildActivity(VideoViewAct.class, intent).setup().get();

        DashcamRule.waitFor(() -> act.getMediaControl().getMCurrentState() == BaseMediaControl.CURRENT_STATE_PLAYING);
        assertEquals(dashcam.server().getBaseUrl() + "/Novatek/Movie/2024_0101_120000_001F.MP4",
                act.getMediaControl().getMUrl());
    }
}
