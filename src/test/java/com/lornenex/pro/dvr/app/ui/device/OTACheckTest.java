/*
 * Robolectric tests of the firmware update offered by the home screen, using DashcamRule and a
 * VendorRule that serves FW_2.bin. Setup registers that firmware, reads the device's firmware
 * version through the bridge, and installs the providers before any activity is built. The
 * full-update test walks the update activity's step timeline through two Wi-Fi dialogs, and
 * answers each one by faking a return from the Wi-Fi settings. The skip test waits until the
 * ignore flag is saved in the local version info, then checks that a new home screen makes no
 * offer.
 */
package com.lornenex.pro.dvr.app.ui.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.control.impl.DeviceBridgeImplTest;
import app.control.impl.DeviceBridgeImpl;
import app.player.model.TimelineElement;

import com.lornenex.app.lib.device.DeviceManagerImpl;
import com.lornenex.app.lib.device.config.DeviceConstants;
import com.lornenex.pro.dvr.app.Launcher;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.dialog.OTAUpdateDialogFrag;
import com.lornenex.pro.dvr.app.ui.dialog.OTAWiFiConnectDialogFrag;
import com.lornenex.pro.dvr.app.ui.dialog.OTAWiFiConnectFrag;
import com.lordenor.lib.net.AbNetDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.dashcam.DashcamRule;
import stubs.vendor.VendorRule;

/** Firmware update from the home screen, against the dashcam and vendor stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OTACheckTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();
    @Rule
    public VendorRule vendor = new VendorRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * These bytes are served as the vendor firmware and later compared with the file the dashcam
     * stores.
     */
    private final byte[] firmware = {1, 2, 3};
    private AbNetDelegate.Builder builder;

    @Before
    public void setUp() throws Exception {
        vendor.firmware("FW_2.bin", firmware);
        builder = new AbNetDelegate.Builder(DeviceConstants.INSTANCE.getBASE_URL(), context);
        DeviceBridgeImplTest.await(DeviceBridgeImplTest.await(new DeviceBridgeImpl(builder).observeDevice())
                .values().get(0).getFWVersion(true)).assertNoErrors();
        Launcher.installProviders();
    }

    private static <T extends Fragment> T shown(FragmentActivity act, Class<T> type) {
        // Finds a fragment by the tag equal to its full class name; it returns null when none is
        // shown.
        return type.cast(act.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** The dialog of that type on screen, or null (the Wi-Fi dialogs carry no tag of their own). */
    private static DialogFragment showing(FragmentActivity act, Class<? extends DialogFragment> type) {
        return (DialogFragment) act.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null);
    }

    /** Taps the dialog's Wi-Fi button, joins the dashcam's Wi-Fi in the settings and comes back. */
    private static void joinWifi(FragmentActivity act, DialogFragment dialog) {
        dialog.requireView().findViewById(R.id.open_wifi_activity).performClick();
        // Answers the settings screen started for result with RESULT_OK, as if the user joined the
        // network and returned.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @Test
    public void upgradeRunsEveryStepAndDashcamRunsServedFirmware() throws Exception {
        DeviceInfoAct home = Robolectric.buildActivity(DeviceInfoAct.class).setup().get();
        DashcamRule.waitFor(() -> shown(home, OTAUpdateDialogFrag.class) != null);
        // Set only for this test and cleared in finally, so other tests don't bind real services.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            shown(home, OTAUpdateDialogFrag.class).requireView().findViewById(R.id.btn_update).performClick();
            Intent update = shadowOf(home).getNextStartedActivity();
            OTAUpdateAct ota = Robolectric.buildActivity(OTAUpdateAct.class, update).setup().get();
            List<TimelineElement> steps = ((OTAUpdateProgressListAdapter) ((RecyclerView) ota
                    .findViewById(R.id.recycler_view_ota_progress_list)).getAdapter()).getItems();

            DashcamRule.waitOnWifi(() -> showing(ota, OTAWiFiConnectFrag.class) != null);
            joinWifi(ota, showing(ota, OTAWiFiConnectFrag.class));
            // Upload, read-back, restart and the 90 s the dashcam takes to update.
            DashcamRule.waitOnWifi(() -> showing(ota, OTAWiFiConnectDialogFrag.class) != null, 150_000);
            joinWifi(ota, showing(ota, OTAWiFiConnectDialogFrag.class));
            // Waits until step 9 leaves states 0 and 1; the loop below then requires every step to
            // be in state 2.
            DashcamRule.waitOnWifi(() -> steps.get(9).getItemState() != 1 && steps.get(9).getItemState() != 0);

            for (TimelineElement step : steps) {
                assertEquals(step.getItemName(), 2, step.getItemState());
            }
            assertTrue(steps.get(9).getItemName().startsWith(context.getString(R.string.txt_ota_success)));
            assertArrayEquals(firmware, Files.readAllBytes(new File(dashcam.card(), "OTA/FW_2.bin").toPath()));
            // After the update the device must report versionCode 2, matching the FW_2.bin it was
            // served.
            assertEquals("2", dashcam.query("3012", "<versionCode>(\\d+)"));
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void skippedVersionIsNotOfferedAgainAtNextStart() throws Exception {
        DeviceInfoAct home = Robolectric.buildActivity(DeviceInfoAct.class).setup().get();
        DashcamRule.waitFor(() -> shown(home, OTAUpdateDialogFrag.class) != null);

        shown(home, OTAUpdateDialogFrag.class).requireView().findViewById(R.id.btn_ignore).performClick();
        // Polls the local version info until isIgnore is 1, so the skip is saved before home is
        // recreated.
        DashcamRule.waitFor(() -> DeviceBridgeImplTest.await(new DeviceManagerImpl(builder).getLocalVersionInfo())
                .values().get(0).getIsIgnore() == 1);
        home.finish();
        DeviceInfoAct next = Robolectric.buildActivity(DeviceInfoAct.class).setup().get();
        // Lets five seconds of wall-clock time pass, so a late offer would have time to appear
        // before the null check.
        long end = System.currentTimeMillis() + 5_000;
        DashcamRule.waitFor(() -> System.currentTimeMillis() > end);

        assertNull(shown(next, OTAUpdateDialogFrag.class));
    }
}
