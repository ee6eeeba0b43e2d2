/*
 * Runs DeviceBridgeImpl's connect job against a DashcamServer on the loopback address and checks
 * the manager it yields. The tests cover four cases: the firmware version is read and cached, a
 * setting is written and read back, a command missing from the command table fails, and an
 * unreachable device fails. setUp points the global DeviceConstants.BASE_URL at the server and
 * saves the previous URL, which tearDown restores. Every test depends on that swap. The static
 * await is also used by other test classes.
 */
package app.control.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lornenex.app.lib.device.BaseDeviceBridge;
import com.lornenex.app.lib.device.config.DeviceConstants;
import com.lornenex.app.lib.device.exception.CmdException;
import com.lornenex.app.lib.device.exception.WiFiException;
import com.lornenex.app.lib.novatek.control.module.WiFiCommand;
import com.lornenex.app.lib.novatek.db.WiFiCommandDao;
import com.lornenex.app.lib.novatek.utils.CmdDbManager;
import com.lordenor.lib.net.AbNetDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.TestObserver;
import stubs.dashcam.DashcamServer;

/** The connect job and the device manager it gives, against the dashcam stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeImplTest {

    @Rule
    public TemporaryFolder sd = new TemporaryFolder();

    private DashcamServer server;
    private Context context;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        // The server's card root is the per-test temporary folder, which JUnit deletes after each
        // test.
        server = new DashcamServer(0, 0, sd.getRoot());
        server.start();
        baseUrl = DeviceConstants.INSTANCE.getBASE_URL();
        DeviceConstants.INSTANCE.setBASE_URL(server.getBaseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        DeviceConstants.INSTANCE.setBASE_URL(baseUrl);
    }

    private BaseDeviceBridge connect() {
        AbNetDelegate.Builder builder = new AbNetDelegate.Builder(DeviceConstants.INSTANCE.getBASE_URL(), context);
        // connect fails the test if the connect stream reports an error. It takes the first bridge
        // emitted, and values().get(0) throws if nothing arrived within await's limit.
        return await(new DeviceBridgeImpl(builder).observeDevice()).assertNoErrors().values().get(0);
    }

    /** Waits for the stream, running the main looper the replies are observed on. */
    public static <T> TestObserver<T> await(Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        // Thirty seconds bound the wait. After that the observer is returned as it is, and the
        // caller's assertions report what is missing.
        long end = System.currentTimeMillis() + 30_000;
        try {
            // Each 20 ms wait that ends unfinished is followed by idling the main looper, so tasks
            // posted there can run and complete the stream.
            while (!observer.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure rather than swallowed.
            throw new AssertionError(e);
        }
        return observer;
    }

    @Test
    public void connectReadsFirmwareVersionAndStoresIt() {
        server.setFirmwareVersion("NVT_TEST_2.0.1");

        BaseDeviceBridge bridge = connect();

        // The first call reads the version from the device. The cached read must return the same
        // string, which shows the first call stored it.
        assertEquals("NVT_TEST_2.0.1", await(bridge.getFWVersion(true)).values().get(0).getFwVersion());
        assertEquals("NVT_TEST_2.0.1", await(bridge.getFWVersionByCache()).values().get(0).getFwVersion());
    }

    @Test
    public void settingChangedThroughManagerChangesOnDevice() {
        BaseDeviceBridge bridge = connect();

        // The test expects status "0" in the reply to a successful write.
        assertEquals("0", await(bridge.deviceSetting("2003", "3", "")).values().get(0).getStatus());

        Map<String, String> settings = await(bridge.getDeviceSettingInfo()).values().get(0);
        // Reading back the whole settings map shows that the server kept the new value under the
        // same key.
        assertEquals("3", settings.get("2003"));
    }

    @Test
    public void symbolicCommandMissingFromTableFailsWithCmdException() {
        BaseDeviceBridge bridge = connect();
        // The CMD_SENSOR_NUM row is deleted so getCameraNum finds no command to send. The row is
        // kept in a variable so finally can reinsert it even if the assertion fails.
        WiFiCommandDao dao = CmdDbManager.Companion.getInstance(context).getDaoSession().getWiFiCommandDao();
        WiFiCommand row = dao.queryBuilder().where(WiFiCommandDao.Properties.ActionName.eq("CMD_SENSOR_NUM")).unique();
        dao.queryBuilder().where(WiFiCommandDao.Properties.ActionName.eq("CMD_SENSOR_NUM"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        try {
            await(bridge.getCameraNum()).assertError(CmdException.class);
        } finally {
            dao.insert(row);
        }
    }

    @Test
    public void noDeviceGivesWiFiException() throws Exception {
        int closedPort;
        // Binding port 0 asks the OS for a free port, and closing the socket leaves a port with
        // nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        server.stop();
        // BASE_URL now points at the closed port, so the connect job has no device to reach and
        // must end with WiFiException; tearDown restores the saved URL.
        DeviceConstants.INSTANCE.setBASE_URL("http://127.0.0.1:" + closedPort);
        AbNetDelegate.Builder builder = new AbNetDelegate.Builder(DeviceConstants.INSTANCE.getBASE_URL(), context);

        TestObserver<BaseDeviceBridge> observer = await(new DeviceBridgeImpl(builder).observeDevice());

        observer.assertError(WiFiException.class);
    }
}
