/*
 * Tests the OTA updater's vendor-server calls through a BaseDeviceBridge, with DashcamRule
 * supplying the device and VendorRule the vendor server. Set-up installs the manifest content
 * providers, takes the first bridge that observeDevice emits, and reads the device firmware
 * version, all before any test makes its vendor call. Each result is read as the first value of
 * its stream. Refusals come back as values (500, "fail"), not as errors.
 */
package com.lornenex.app.lib.device.internal.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.control.impl.DeviceBridgeImpl;
import app.control.impl.DeviceBridgeImplTest;

import com.lornenex.app.lib.device.BaseDeviceBridge;
import com.lornenex.app.lib.device.config.DeviceConstants;
import com.lornenex.pro.dvr.app.Launcher;
import com.lordenor.lib.cache.SharedPreferencesProvider;
import com.lordenor.lib.net.AbNetDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubs.dashcam.DashcamRule;
import stubs.vendor.VendorRule;

/** The vendor server calls of the OTA updater: upgrade info, log upload and the licence checks. */
@RunWith(RobolectricTestRunner.class)
public class RemoteVersionImplTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();
    @Rule
    public VendorRule vendor = new VendorRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private BaseDeviceBridge bridge;

    @Before
    public void setUp() throws Exception {
        // The app's start-up work runs in its content providers, which Robolectric would otherwise
        // create only when they are first queried.
        Launcher.installProviders();
        AbNetDelegate.Builder builder = new AbNetDelegate.Builder(DeviceConstants.INSTANCE.getBASE_URL(), context);
        bridge = DeviceBridgeImplTest.await(new DeviceBridgeImpl(builder).observeDevice()).values().get(0);
        // The device firmware version is read here, before the upgrade check in the first test
        // runs.
        DeviceBridgeImplTest.await(bridge.getFWVersion(true)).assertNoErrors();
    }

    @Test
    public void firmwareNotNewerThanDeviceGivesNoUpgrade() throws Exception {
        // The vendor offers FW_1.bin, a one-byte file.
        vendor.firmware("FW_1.bin", new byte[]{1});

        // A null download URL is the no-upgrade result.
        assertNull(DeviceBridgeImplTest.await(bridge.getRemoteVersionInfo()).values().get(0).getDownloadUrl());
    }

    @Test
    public void actionLogsAreZippedAndUploaded() throws Exception {
        File logs = new File(context.getCacheDir(), "log/action");
        logs.mkdirs();
        // Logs placed under the cache's log/action folder are what the upload packs.
        Files.write(new File(logs, "CARDV_STANDIN_action.log").toPath(), "connect".getBytes());

        // reportErrorData emits the status 200 as its value; the vendor's log folder then lists a
        // .zip file as its first entry.
        assertEquals(Integer.valueOf(200), DeviceBridgeImplTest.await(
                bridge.reportErrorData(new Handler(Looper.getMainLooper()))).assertNoErrors().values().get(0));
        assertTrue(vendor.logs().list()[0].endsWith(".zip"));
    }

    @Test
    public void appAuthorisationRefusedIsStoredAsFail() {
        assertEquals("fail", DeviceBridgeImplTest.await(bridge.appAuth()).values().get(0));
        // The refusal is also saved in shared preferences under the key "AUTH".
        assertEquals("fail", SharedPreferencesProvider.getStringValue(context, "AUTH"));
    }

    @Test
    public void deviceActivationIsRefused() {
        // The refused activation comes back as the value 500 and raises no stream error.
        assertEquals(Integer.valueOf(500), DeviceBridgeImplTest.await(bridge.deviceAuth()).assertNoErrors().values().get(0));
    }
}
