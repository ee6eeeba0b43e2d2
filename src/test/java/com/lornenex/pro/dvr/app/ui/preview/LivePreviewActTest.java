/*
 * Runs the live preview activity against the dashcam rule's server, checking the stream URL,
 * recording, photos, camera switching, card states, the settings guard and full screen.
 * startPreview connects, builds the activity into the controller field and waits until the player
 * plays, so every test starts from a running stream. Device state is read back through the rule,
 * by recTime, card folders and raw command queries, rather than only from the screen. The
 * controller is kept so a test can push a configuration change into the same activity.
 */
package com.lornenex.pro.dvr.app.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.dashcam.DashcamRule.waitFor;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lornenex.app.lib.player.view.YQLiveVideoView;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.device.DeviceSettingAct;
import com.lornenex.pro.dvr.app.ui.dialog.AlertDialogFrag;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.dashcam.DashcamRule;

/** The live preview screen against the dashcam stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewActTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    private ActivityController<LivePreviewAct> controller;

    private static YQLiveVideoView player(LivePreviewAct act) {
        // The player is taken to be the first child of the video container, so a change in that
        // layout breaks this lookup.
        return (YQLiveVideoView) ((ViewGroup) act.findViewById(R.id.fl_video_container)).getChildAt(0);
    }

    /** Connects, opens the screen and waits until the live stream plays. */
    private LivePreviewAct startPreview() {
        dashcam.connect();
        controller = Robolectric.buildActivity(LivePreviewAct.class).setup();
        LivePreviewAct act = controller.get();
        // Blocks until the stream is playing, so tests start only once the preview is live.
        waitFor(() -> player(act).isPlaying());
        return act;
    }

    @Test
    public void previewPlaysTheCameraLiveUrlAndStartsRecording() {
        LivePreviewAct act = startPreview();

        // The stream is RTSP on the loopback address with any port and the path xxx.mov.
        assertTrue(player(act).getDataSource().matches("rtsp://127\\.0\\.0\\.1:\\d+/xxx\\.mov"));
        // A record time above zero shows the device started recording on its own when the preview
        // opened.
        assertTrue(dashcam.recTime() > 0);
        assertTrue(act.findViewById(R.id.btn_change_record_state).isSelected());
    }

    @Test
    public void recordButtonStopsTheRunningRecording() {
        LivePreviewAct act = startPreview();
        View record = act.findViewById(R.id.btn_change_record_state);

        record.performClick();

        // Both the device and the button must reach the stopped state, the button showing it as
        // not selected.
        waitFor(() -> dashcam.recTime() == 0 && !record.isSelected());
    }

    @Test
    public void pictureButtonTakesAPhotoOnTheCard() {
        LivePreviewAct act = startPreview();

        act.findViewById(R.id.btn_taking_picture).performClick();

        File photos = new File(dashcam.card(), "Novatek/Photo");
        // Exactly one new file in the Photo folder of the card counts as the picture taken.
        waitFor(() -> photos.list().length == 1);
    }

    @Test
    public void pictureWhileNotRecordingStartsTheRecordingFirst() {
        LivePreviewAct act = startPreview();
        // The command is sent straight to the server to take it out of recording before the button
        // is pressed.
        dashcam.query("2001&par=0", "<Status>(-?\\d+)");

        act.findViewById(R.id.btn_taking_picture).performClick();

        File photos = new File(dashcam.card(), "Novatek/Photo");
        // The picture and a restarted recording must both appear for the wait to end.
        waitFor(() -> photos.list().length == 1 && dashcam.recTime() > 0);
    }

    @Test
    public void cameraButtonSwitchesThePictureInPictureOfATwoCameraDevice() {
        // With two sensors the camera switch button is shown; the next assertion checks it before
        // clicking.
        dashcam.server().setSensors(2);
        LivePreviewAct act = startPreview();
        View camera = act.findViewById(R.id.btn_change_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());

        camera.performClick();

        // The regex takes the Status that follows Cmd 3028 in the 3014 reply and waits for it to
        // read 1.
        waitFor(() -> "1".equals(dashcam.query("3014", "<Cmd>3028</Cmd>\\s*<Status>(\\d+)")));
    }

    @Test
    public void fullCardLeavesThePreviewPlayingWithoutRecording() {
        // A capacity of 0 makes the card full before the screen opens.
        dashcam.server().setCapacity(0);

        LivePreviewAct act = startPreview();

        assertEquals(0, dashcam.recTime());
        assertFalse(act.findViewById(R.id.btn_change_record_state).isSelected());
    }

    @Test
    public void missingCardBlocksTheRecordButton() {
        dashcam.delete();
        LivePreviewAct act = startPreview();

        act.findViewById(R.id.btn_change_record_state).performClick();

        // The toast is the card-removed message, and recording stays at zero.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sd_remove), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dashcam.recTime());
    }

    @Test
    public void settingsWhileRecordingOpenOnlyAfterConfirming() {
        LivePreviewAct act = startPreview();

        act.findViewById(R.id.btn_setting).performClick();
        // Idling runs the click's queued work, so a null started screen means settings were held
        // back, not just not yet started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(act).getNextStartedActivity());
        Fragment confirm = act.getSupportFragmentManager().findFragmentByTag(AlertDialogFrag.class.getName());
        confirm.getView().findViewById(R.id.alert_sure).performClick();

        assertEquals(DeviceSettingAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullScreenTurnsToLandscapeAndBackLeavesIt() {
        LivePreviewAct act = startPreview();

        act.findViewById(R.id.btn_change_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());
        // Setting landscape qualifiers and passing the new configuration to the controller plays
        // the rotation the requested orientation would cause.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(act.getResources().getConfiguration()));
        assertTrue(player(act).isPlaying());

        act.onBackPressed();

        // Back from full screen returns to portrait and keeps the activity rather than finishing
        // it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        assertFalse(act.isFinishing());
    }
}
