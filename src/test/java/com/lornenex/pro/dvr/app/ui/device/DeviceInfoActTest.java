package com.lornenex.pro.dvr.app.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.os.Process;

import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.preview.LivePreviewAct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.dashcam.DashcamRule;

/** The home screen: connecting to the dashcam, and leaving with Back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    private DeviceInfoAct home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(DeviceInfoAct.class).setup().get();
    }

    /**
     * Taps connect with the phone on the camera's Wi-Fi: the phone's network stack answers each
     * network callback the app registers with a Wi-Fi network named after the camera.
     */
    private void connect(BooleanSupplier done) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(1);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"CARDV\"");
        shadowOf(wifi).setTransportInfo(info);
        Set<NetworkCallback> answered = Collections.newSetFromMap(new IdentityHashMap<>());

        home.findViewById(R.id.bt_main).performClick();

        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            for (NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                if (answered.add(callback)) {
                    callback.onCapabilitiesChanged(network, wifi);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void connectButtonOpensLivePreview() {
        connect(() -> shadowOf(home).peekNextStartedActivity() != null);

        assertEquals(LivePreviewAct.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectWithoutCameraShowsWifiHelp() {
        dashcam.server().stop();

        connect(() -> home.getSupportFragmentManager().findFragmentByTag(WiFiConnectFrag.class.getSimpleName()) != null);

        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesApp() {
        home.onBackPressed();
        home.onBackPressed();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void singleBackOnlyWarns() {
        home.onBackPressed();

        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
