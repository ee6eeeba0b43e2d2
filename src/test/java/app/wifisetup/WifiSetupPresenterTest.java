/*
 * Drives WifiSetupPresenter through a firmware update, with two JUnit rules serving the dashcam
 * and the vendor. Each view call is recorded as a short string in shown, and DashcamRule.waitFor
 * polls that list. setUp connects a bridge and reads the device and remote versions. It then
 * attaches the recording view and keeps the step list the service emits. The tests cover the full
 * update, a download whose MD5 no longer matches, and a missing ping host. download and joinWifi
 * walk through step 0, including reporting a Wi-Fi network to the callbacks the app registered.
 */
package app.wifisetup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.control.impl.DeviceBridgeImpl;
import app.control.impl.DeviceBridgeImplTest;
import app.player.model.TimelineElement;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.lornenex.app.lib.device.BaseDeviceBridge;
import com.lornenex.app.lib.device.config.DeviceConstants;
import com.lornenex.pro.dvr.app.Launcher;
import com.lordenor.lib.net.AbNetDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.rxjava3.observers.TestObserver;

import stubs.dashcam.DashcamRule;
import stubs.vendor.VendorRule;

/** OTA update steps: firmware download from the vendor, MD5 check, upload to the dashcam. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupPresenterTest {

    @Rule
    public DashcamRule dashcam = new DashcamRule();
    @Rule
    public VendorRule vendor = new VendorRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets waitFor read it while view callbacks append to it.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();
    /**
     * This is the payload the vendor serves. The first test compares the dashcam's copy with it
     * byte for byte.
     */
    private final byte[] firmware = {7, 7, 7, 1, 2, 3};
    private BaseDeviceBridge bridge;
    private WifiSetupPresenter presenter;
    private List<TimelineElement> steps;

    @Before
    public void setUp() throws Exception {
        Launcher.installProviders();
        // The vendor offers FW_2.bin, and the local and dashcam paths checked later use the same
        // file name.
        vendor.firmware("FW_2.bin", firmware);
        AbNetDelegate.Builder builder = new AbNetDelegate.Builder(DeviceConstants.INSTANCE.getBASE_URL(), context);
        bridge = DeviceBridgeImplTest.await(new DeviceBridgeImpl(builder).observeDevice()).values().get(0);
        // Setup fails here, before any presenter step runs, if either version read reports an
        // error.
        DeviceBridgeImplTest.await(bridge.getFWVersion(true)).assertNoErrors();
        DeviceBridgeImplTest.await(bridge.getRemoteVersionInfo()).assertNoErrors();
        presenter = new WifiSetupPresenter(context);
        presenter.attachView(new StepsView());
        // steps holds the live TimelineElement objects, so later waits and assertions see the
        // states the presenter changes in place.
        steps = DeviceBridgeImplTest.await(presenter.getService().observeSteps()).values().get(0);
    }

    @Test
    public void firmwareIsDownloadedVerifiedAndUploadedToDashcam() throws Exception {
        download();

        presenter.requestWifiSsid();
        // The flow moves on to the connection check only after the SSID has reached the view.
        DashcamRule.waitFor(() -> shown.contains("ssid:CARDV_STANDIN"));
        presenter.checkWifiConnection();
        DashcamRule.waitFor(() -> shown.contains("upgradeDone"));
        presenter.uploadOta(new Handler(Looper.getMainLooper()));
        // Two result:true entries are needed: the first came from startOta inside download, the
        // second from the upload.
        DashcamRule.waitFor(() -> shown.stream().filter(s -> s.equals("result:true")).count() == 2);

        // Index 4 is the fifth step, and its state must be 2 once the second result has arrived.
        assertEquals(2, steps.get(4).getItemState());
        // The dashcam keeps the uploaded file under OTA/ in its card folder, identical to what the
        // vendor served.
        assertArrayEquals(firmware, Files.readAllBytes(new File(dashcam.card(), "OTA/FW_2.bin").toPath()));
    }

    @Test
    public void firmwareNotMatchingServerMd5FailsVerifyStepAndIsDeleted() throws Exception {
        File local = download();
        // Overwriting the download with a single zero byte makes its MD5 differ from the one the
        // server reports.
        Files.write(local.toPath(), new byte[]{0});

        presenter.requestWifiSsid();
        // State -1 on step 1 is the failure this test waits for; by then the presenter must have
        // deleted the file.
        DashcamRule.waitFor(() -> steps.get(1).getItemState() == -1);

        assertFalse(local.exists());
    }

    @Test
    public void withoutInternetStepsAreNotStarted() {
        // With no ping host, loadSteps must end in onStepsError rather than showSteps.
        DeviceConstants.INSTANCE.setPING_HOST(null);
        presenter.loadSteps();
        DashcamRule.waitFor(() -> shown.contains("listError"));
    }

    /** Step 0: the firmware the vendor offers is queued and fetched into the app's OTA folder. */
    private File download() {
        presenter.startOta();
        // startOta's result:true arrives before the download is queued.
        DashcamRule.waitFor(() -> shown.contains("result:true"));
        // onStartDownload's emissions go to this TestObserver. When the task ends, it is handed
        // back to finishDownload, and that emission is recorded as downloaded.
        TestObserver<Integer> download = bridge.onStartDownload(new DownloadListener2() {
            @Override
            public void taskStart(@NonNull DownloadTask task) {
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, Exception realCause) {
                bridge.finishDownload(task).subscribe(count -> shown.add("downloaded"));
            }
        }).test();
        // joinWifi returns at once if the download has already emitted; otherwise it reports a
        // Wi-Fi network to the registered callbacks.
        joinWifi(download);
        DashcamRule.waitFor(() -> shown.contains("downloaded"));
        // The app downloads into the ota folder under its external Downloads directory, under the
        // vendor's file name.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ota/FW_2.bin");
    }

    /** The phone joins the dashcam's Wi-Fi: the network requests made meanwhile are answered. */
    private void joinWifi(TestObserver<?> waiting) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // Waits until the download has emitted or at least one network callback is registered, so
        // the announcement below has a receiver.
        DashcamRule.waitFor(() -> waiting.values().size() > 0 || !shadowOf(manager).getNetworkCallbacks().isEmpty());
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Every registered callback gets the same network with capabilities that carry only the
        // Wi-Fi transport.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), wifi);
        }
    }

    /**
     * Records each view call as a short tag in shown. updateStep, showLoading and hideLoading
     * record nothing, so the tests read steps directly for progress.
     */
    private class StepsView implements WifiSetupView {
        @Override public void showSteps(@NonNull List<TimelineElement> list) { shown.add("list"); }
        @Override public void onStepsError() { shown.add("listError"); }
        @Override public void updateStep(int position) { }
        @Override public void showOtaResult(boolean success) { shown.add("result:" + success); }
        @Override public void showWifiSsid(@NonNull String ssid) { shown.add("ssid:" + ssid); }
        @Override public void showLastConnect(@NonNull String ssid) { shown.add("last:" + ssid); }
        @Override public void showUpgradeDone() { shown.add("upgradeDone"); }
        @Override public void finishVerify() { shown.add("finish"); }
        /**
         * The exception's string form is kept, so a failure's cause is visible in shown.
         */
        @Override public void showError(int errorType, String errorInfo, Throwable e) { shown.add("error:" + e); }
        @Override public void showLoading(int loadType, boolean autoFinish, int delayMillis) { }
        @Override public void hideLoading(int loadType, boolean autoFinish) { }
    }
}
