/*
 * Robolectric tests for the home activity against a DashcamRule server built with 3333. connect
 * fakes the phone joining the camera's Wi-Fi by answering each network callback the app registers,
 * and it keeps idling the main looper until the caller's condition holds or 30 seconds pass.
 * openLivePreview chains connect with building the preview activity the home screen started, and
 * waits until video plays. The lost-connection test binds the socket service by hand, so the
 * preview can see the link drop. The Back tests check the two-press exit.
 */
package com.lornenex.pro.dvr.app.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.dashcam.DashcamRule.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;

import com.lornenex.app.lib.device.service.DeviceMessageService;
import com.lornenex.app.lib.player.view.YQLiveVideoView;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.preview.LivePreviewAct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
    public DashcamRule dashcam = new DashcamRule(3333);

    private ActivityController<DeviceInfoAct> controller;
    private DeviceInfoAct home;

    @Before
    public void setUp() {
        // The controller is kept so the tests can pause, stop, restart and resume the home
        // activity and deliver new intents to it.
        controller = Robolectric.buildActivity(DeviceInfoAct.class).setup();
        home = controller.get();
    }

    /**
     * Taps connect with the phone on the camera's Wi-Fi: the phone's network stack answers each
     * network callback the app registers with a Wi-Fi network named after the camera.
     */
    private void connect(BooleanSupplier done) {
        // Grants fine location before the tap, so the connect flow runs with that permission
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(1);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID carries the surrounding quotes that WifiInfo uses for named networks.
        shadowOf(info).setSSID("\"CARDV\"");
        shadowOf(wifi).setTransportInfo(info);
        // An identity set, so each callback object gets exactly one onCapabilitiesChanged,
        // whatever its equals does.
        Set<NetworkCallback> answered = Collections.newSetFromMap(new IdentityHashMap<>());

        home.findViewById(R.id.bt_main).performClick();

        // A wall-clock limit of 30 seconds; each pass also advances the main looper by 50 ms.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Copies the registered callbacks first, so the registry can change while callbacks
            // run.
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
        // peek leaves the intent queued, so the assertion below can still take it.
        connect(() -> shadowOf(home).peekNextStartedActivity() != null);

        assertEquals(LivePreviewAct.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Connects from home and opens the live preview it starts, as the system would, until it plays. */
    private LivePreviewAct openLivePreview() {
        connect(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Pausing and stopping home mirrors the system covering it with the preview before the
        // preview is built.
        controller.pause().stop();
        LivePreviewAct live = Robolectric.buildActivity(LivePreviewAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits until the first child of the video container, cast to YQLiveVideoView, reports
        // that it is playing.
        waitFor(() -> ((YQLiveVideoView) ((ViewGroup) live.findViewById(R.id.fl_video_container)).getChildAt(0)).isPlaying());
        return live;
    }

    @Test
    public void lostConnectionLandsOnHomeWhichStaysAndConnectsAgain() {
        // The system's part: the socket service binds as it would in its own process.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("android.intent.action.SocketService").setPackage(app.getPackageName());
        // Creates the service directly and registers its binder for this bind intent; the binder
        // comes from onBind with auto_heartbeat set to true.
        DeviceMessageService service = Robolectric.buildService(DeviceMessageService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DeviceMessageService.class), service.onBind(new Intent(bind).putExtra("auto_heartbeat", true)));
        LivePreviewAct live = openLivePreview();

        // disconnectClients returns how many clients were dropped, so the wait ends once at least
        // one connection is cut.
        waitFor(() -> dashcam.server().disconnectClients() > 0);

        waitFor(live::isFinishing);
        assertEquals(app.getString(R.string.alert_dvr_lose_connection), ShadowToast.getTextOfLatestToast());
        // Home, under the preview, takes the back-home intent and the preview's result, and shows again.
        controller.newIntent(shadowOf(live).getNextStartedActivity());
        // Delivers RESULT_CANCELED for an intent naming LivePreviewAct, as if the preview closed
        // without a result.
        shadowOf(home).receiveResult(new Intent(home, LivePreviewAct.class), Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        // After coming back, home must neither finish nor start another screen on its own.
        assertNull(shadowOf(home).getNextStartedActivity());

        // A second full connect-and-play shows that the earlier drop left nothing that blocks a
        // new session.
        LivePreviewAct again = openLivePreview();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isFinishing());
    }

    @Test
    public void connectWithoutCameraShowsWifiHelp() {
        // With the server stopped no camera answers, so the end state is the Wi-Fi help fragment,
        // found by its simple class name tag.
        dashcam.server().stop();

        connect(() -> home.getSupportFragmentManager().findFragmentByTag(WiFiConnectFrag.class.getSimpleName()) != null);

        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesApp() {
        // Two presses with no time passing between them fall inside the two-second window.
        home.onBackPressed();
        home.onBackPressed();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        // ShadowProcess records the kill of this process instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void singleBackOnlyWarns() {
        home.onBackPressed();

        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // A single press must show exactly one toast and nothing else.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
