/*
 * Drives the manager from DeviceMsgManagerFactory against a DashcamRule built with 3333, and
 * records every CommonInfo that the message view model's LiveData emits. Set-up binds
 * DeviceMessageService by hand: the shadow application is told which binder to return for the
 * SocketService intent. Each test starts the service and waits for a cmd 200 message before
 * acting. It then changes state on the dashcam directly and waits for the matching message to
 * arrive.
 */
package com.lornenex.app.lib.device.manager;

import static org.robolectric.Shadows.shadowOf;
import static stubs.dashcam.DashcamRule.waitFor;
import static stubs.dashcam.DashcamRule.waitOnWifi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.app.lib.device.factory.DeviceMsgManagerFactory;
import com.lornenex.app.lib.device.factory.DeviceServiceHost;
import com.lornenex.app.lib.device.module.CommonInfo;
import com.lornenex.app.lib.device.service.DeviceMessageService;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.device.DeviceSettingAct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.dashcam.DashcamRule;

/** The dashcam's notifications on its socket reaching the app's message view model. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMsgManagerImplTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule(3333);

    /**
     * A copy-on-write list lets the polling checks iterate over it while the observer keeps
     * adding.
     */
    private final List<CommonInfo> received = new CopyOnWriteArrayList<>();
    private DeviceServiceHost manager;

    /** The system's part: the socket service binds as it would in its own process. */
    @Before
    public void setUp() {
        dashcam.connect();
        Application app = RuntimeEnvironment.getApplication();
        // Setting the package aims the action intent at this app; the same intent is then
        // registered with the shadow, so a bind with it gets the service's binder.
        Intent bind = new Intent("android.intent.action.SocketService").setPackage(app.getPackageName());
        DeviceMessageService service = Robolectric.buildService(DeviceMessageService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DeviceMessageService.class), service.onBind(new Intent(bind).putExtra("auto_heartbeat", true)));
        manager = DeviceMsgManagerFactory.getManager();
        // observeForever needs no lifecycle owner, so every value posted during the test is
        // recorded.
        manager.getMsgViewModel().getDataLiveData().observeForever(received::add);
    }

    private boolean got(String cmd, String status) {
        // A null status matches any status; null messages are skipped.
        return received.stream().anyMatch(m -> m != null && cmd.equals(m.getCmd()) && (status == null || status.equals(m.getStatus())));
    }

    @Test
    public void recordingStartedOnTheDeviceReachesTheViewModel() {
        manager.startService(true);
        waitOnWifi(() -> got("200", null));

        // The change is made on the dashcam itself, so the only way it can reach the view model is
        // the notification on the socket.
        dashcam.query("2001&par=1", "<Status>(-?\\d+)");

        waitOnWifi(() -> got("3020", "1"));
    }

    @Test
    public void socketClosedByTheDeviceIsOpenedAgain() {
        manager.startService(true);
        waitOnWifi(() -> got("200", null));
        // The system lists the bound service as running, so the manager no longer binds it anew.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), DeviceMessageService.class);
        // The service now shows as running, matching the state after a real bind.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setServices(List.of(running));
        // Clearing the list means the next 200 must come from a new connection, not from the first
        // one.
        received.clear();

        // dropClients closes the server's side of every open socket.
        dashcam.server().dropClients();

        waitOnWifi(() -> got("200", null));
    }

    @Test
    public void recordingStartedWhileTheSettingsAreOpenIsStopped() {
        manager.startService(true);
        waitOnWifi(() -> got("200", null));
        // setup() brings the settings activity to resumed; the wait for list items makes sure its
        // settings have loaded before recording starts.
        DeviceSettingAct act = Robolectric.buildActivity(DeviceSettingAct.class).setup().get();
        RecyclerView list = act.findViewById(R.id.recycler_view_setting_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        dashcam.query("2001&par=1", "<Status>(-?\\d+)");

        // Both conditions must hold: the message arrived, and the dashcam's recording time is back
        // to 0 while the settings screen is open.
        waitFor(() -> got("3020", "1") && dashcam.recTime() == 0);
    }
}
