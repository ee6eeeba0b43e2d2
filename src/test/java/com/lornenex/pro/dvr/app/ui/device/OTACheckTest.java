package com.lornenex.pro.dvr.app.ui.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import app.control.impl.DeviceBridgeImplTest;
import app.control.impl.DeviceBridgeImpl;

import com.lornenex.app.lib.device.DeviceManagerImpl;
import com.lornenex.app.lib.device.config.DeviceConstants;
import com.lornenex.pro.dvr.app.Launcher;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.dialog.OTAUpdateDialogFrag;
import com.lordenor.lib.net.AbNetDelegate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.dashcam.DashcamRule;
import stubs.vendor.VendorRule;

/** Firmware update check on the home screen, against the dashcam and vendor stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OTACheckTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();
    @Rule
    public VendorRule vendor = new VendorRule();

    @Test
    public void newerFirmwareShowsUpdateDialogAndIgnoreIsStored() throws Exception {
        vendor.firmware("FW_2.bin", new byte[]{1, 2, 3});
        Context context = RuntimeEnvironment.getApplication();
        AbNetDelegate.Builder builder = new AbNetDelegate.Builder(DeviceConstants.INSTANCE.getBASE_URL(), context);
        DeviceBridgeImplTest.await(DeviceBridgeImplTest.await(new DeviceBridgeImpl(builder).observeDevice())
                .values().get(0).getFWVersion(true)).assertNoErrors();
        Launcher.installProviders();

        DeviceInfoAct home = Robolectric.buildActivity(DeviceInfoAct.class).setup().get();

        DashcamRule.waitFor(() -> home.getSupportFragmentManager()
                .findFragmentByTag(OTAUpdateDialogFrag.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(OTAUpdateDialogFrag.class.getName());
        dialog.requireView().findViewById(R.id.btn_ignore).performClick();
        assertEquals(1, DeviceBridgeImplTest.await(new DeviceManagerImpl(builder).getLocalVersionInfo())
                .values().get(0).getIsIgnore());
    }
}
