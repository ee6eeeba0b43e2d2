/*
 * Robolectric tests for the About activity, run against the dashcam server that DashcamRule
 * provides. Setup reads the device firmware version through the device bridge before the activity
 * is built. Each test then drives views through click, which idles the main looper so that posted
 * work lands before the assertions. The tests check the shown versions, the map choice kept in the
 * "map_info" preferences, the player engine kept in the "player" preferences, and the log zip
 * handed to a share chooser.
 */
package com.lornenex.pro.dvr.app.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.control.impl.DeviceBridgeImpl;
import app.control.impl.DeviceBridgeImplTest;

import com.lornenex.app.lib.device.BaseDeviceBridge;
import com.lornenex.app.lib.device.config.DeviceConstants;
import com.lornenex.app.lib.parse.control.map.SelectingMapProvider;
import com.lornenex.app.lib.parse.control.map.google.GoogleMapManagerNew;
import com.lornenex.pro.dvr.app.Launcher;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.device.PlayerCoreSettingFrag;
import com.lordenor.lib.net.AbNetDelegate;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import stubs.dashcam.DashcamRule;

/** The About screen: versions, map and player choices, and sharing the log. */
@RunWith(RobolectricTestRunner.class)
public class AboutActTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private AbNetDelegate.Builder builder;
    private AboutAct about;

    @Before
    public void setUp() throws Exception {
        Launcher.installProviders();
        builder = new AbNetDelegate.Builder(DeviceConstants.INSTANCE.getBASE_URL(), app);
        // await blocks on the observed device stream, and the first emitted bridge is the one used
        // to read the firmware version.
        BaseDeviceBridge bridge = DeviceBridgeImplTest.await(new DeviceBridgeImpl(builder).observeDevice()).values().get(0);
        // Fetches the firmware version before the activity exists; assertNoErrors fails setup if
        // the request errors.
        DeviceBridgeImplTest.await(bridge.getFWVersion(true)).assertNoErrors();
        about = Robolectric.buildActivity(AboutAct.class).setup().get();
    }

    private void click(int id) {
        about.findViewById(id).performClick();
        // Idling the main looper runs the callbacks that the click posted, so the caller's next
        // assertion sees their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDeviceFirmwareAndAppVersion() {
        // Polls because the version text arrives asynchronously from the dashcam server.
        DashcamRule.waitFor(() -> "STANDIN_V1.0.0".equals(text(R.id.tv_device_version_name)));
        assertEquals(app.getString(R.string.pref_player_exo), text(R.id.tv_player_choose));

        click(R.id.about_app_version);

        // Tapping the app version row fills in the version name, followed by " : 1.0".
        assertEquals(app.getString(R.string.me_app_version_name) + " : 1.0", text(R.id.app_version_name));
    }

    @Test
    public void googleMapWithoutPlayServicesKeepsPreviousChoice() {
        click(R.id.map_switch);
        click(R.id.switch_baidu);
        // The Google choice is refused with a toast, so key_map stays at the 3 left by the Baidu
        // tap and the radio group stays on switch_baidu.
        click(R.id.switch_google);

        assertEquals(app.getString(R.string.device_not_support_google_play), ShadowToast.getTextOfLatestToast());
        assertEquals(3, app.getSharedPreferences("map_info", Context.MODE_PRIVATE).getInt("key_map", -1));
        assertEquals(R.id.switch_baidu, ((RadioGroup) about.findViewById(R.id.radio_group_map_switch)).getCheckedRadioButtonId());
    }

    @Test
    public void chosenPlayerEngineIsStoredAndUsed() {
        click(R.id.ll_player_choose);
        RecyclerView list = about.findViewById(R.id.recycler_player_core_list);
        // The engine list loads asynchronously, and the test expects exactly four entries before
        // it taps one.
        DashcamRule.waitFor(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping position 1 must store pref.player == 1 and, after Back, show the system player
        // label and install SystemPlayerManager.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        DashcamRule.waitFor(() -> app.getSharedPreferences("player", Context.MODE_PRIVATE).getInt("pref.player", -1) == 1);
        // Back closes the engine list, so the activity's label and the global PlayerFactory
        // manager can be checked.
        about.onBackPressed();

        DashcamRule.waitFor(() -> app.getString(R.string.pref_player_system).equals(text(R.id.tv_player_choose)));
        assertTrue(PlayerFactory.getPlayManager() instanceof SystemPlayerManager);
    }

    @Test
    public void doubleTapOnTitleSharesLogsAsZip() throws Exception {
        // Writes the log under cache/log/action; the test later finds it inside the zip by this
        // file name.
        File log = new File(app.getCacheDir(), "log/action/20240101_120000_000_CARDV_log.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "log line".getBytes());

        click(R.id.toolbar);
        // A second toolbar click straight after the first triggers the log share.
        click(R.id.toolbar);

        // Polls for the started chooser intent, since the zip is built asynchronously.
        DashcamRule.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the zip back from cache/zip using the last path segment of the shared URI, then
        // compares the entry's bytes with the log text.
        File zip = new File(app.getCacheDir(), "zip/" + uri.getLastPathSegment());
        try (ZipFile entries = new ZipFile(zip)) {
            assertEquals("log line", new String(entries.getInputStream(entries.getEntry(log.getName())).readAllBytes()));
        }
    }
}
