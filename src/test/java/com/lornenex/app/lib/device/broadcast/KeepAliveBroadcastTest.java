/*
 * Registers a KeepAliveBroadcast receiver in the test application and inspects which commands the
 * dashcam server received. Set-up first observes the device through DeviceBridgeImpl, with no
 * errors, and only then registers the receiver. Only commands starting with 12000 are counted, so
 * requests made during set-up do not affect the checks.
 */
package com.lornenex.app.lib.device.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.control.impl.DeviceBridgeImpl;
import app.control.impl.DeviceBridgeImplTest;

import com.lornenex.app.lib.device.config.DeviceConstants;
import com.lordenor.lib.net.AbNetDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.dashcam.DashcamRule;

/** Keep-alive: the screens' touch broadcast reaches the dashcam as cmd 12000 with the screen's flag. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveBroadcastTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AbNetDelegate.Builder builder = new AbNetDelegate.Builder(DeviceConstants.INSTANCE.getBASE_URL(), app);
        DeviceBridgeImplTest.await(new DeviceBridgeImpl(builder).observeDevice()).assertNoErrors();
        // RECEIVER_NOT_EXPORTED limits the registration to broadcasts sent from inside the app,
        // which is how these tests send them.
        app.registerReceiver(new KeepAliveBroadcast(), new IntentFilter(KeepAliveBroadcast.COMPONENT_NAME),
                Context.RECEIVER_NOT_EXPORTED);
    }

    private List<String> keepAlives() {
        // Filtering by prefix leaves only entries of the form "12000/<flag>".
        return dashcam.server().getReceivedCommands().stream().filter(c -> c.startsWith("12000")).toList();
    }

    @Test
    public void touchBroadcastSendsKeepAliveWithFlag() {
        app.sendBroadcast(new Intent(KeepAliveBroadcast.COMPONENT_NAME).putExtra("extra_flag", 3));

        // The command reaches the server asynchronously, so the test polls until one arrives;
        // exactly one entry, "12000/3", is then expected.
        DashcamRule.waitFor(() -> !keepAlives().isEmpty());
        assertEquals(List.of("12000/3"), keepAlives());
    }

    @Test
    public void broadcastWithoutFlagSendsNothing() throws Exception {
        app.sendBroadcast(new Intent(KeepAliveBroadcast.COMPONENT_NAME));
        // Idling the main looper delivers the broadcast. The sleep then gives any request time to
        // arrive, because the absence of a command cannot be polled for.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);

        assertEquals(List.of(), keepAlives());
    }
}
