package stubs.dashcam;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.lornenex.app.lib.device.BaseDeviceBridge;
import com.lornenex.app.lib.device.config.DeviceConstants;
import com.lordenor.lib.net.AbNetDelegate;
import com.lornenex.pro.dvr.app.Launcher;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.control.impl.DeviceBridgeImpl;
import io.reactivex.rxjava3.observers.TestObserver;

/** Runs the dashcam stand-in on a temporary SD folder and points DeviceConstants.BASE_URL at it. */
public class DashcamRule extends TemporaryFolder {
    private final int mSocketPort;
    private final File[] mCards;
    private DashcamServer mServer;
    private String mBaseUrl;

    /** A device with cards SD cards (folders), its notification socket on socketPort (0: any). */
    public DashcamRule(int socketPort, int cards) {
        mSocketPort = socketPort;
        mCards = new File[cards];
    }

    public DashcamRule(int socketPort) {
        this(socketPort, 1);
    }

    public DashcamRule() {
        this(0);
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        for (int i = 0; i < mCards.length; i++) {
            mCards[i] = mCards.length == 1 ? getRoot() : newFolder("SD" + (i + 1));
        }
        mServer = new DashcamServer(0, mSocketPort, mCards);
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            try {
                mServer.start();
                break;
            } catch (java.net.BindException e) {
                mServer.stop();
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        mBaseUrl = DeviceConstants.INSTANCE.getBASE_URL();
        DeviceConstants.INSTANCE.setBASE_URL(mServer.getBaseUrl());
        // The phone's storage has room for what the app downloads.
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
        Launcher.installProviders();
    }

    @Override
    protected void after() {
        mServer.stop();
        DeviceConstants.INSTANCE.setBASE_URL(mBaseUrl);
        super.after();
    }

    public DashcamServer server() {
        return mServer;
    }

    public File card() {
        return mCards[0];
    }

    /** Connects as the home screen's connect job does: the device's SSID and command list get stored. */
    public void connect() {
        AbNetDelegate.Builder builder = new AbNetDelegate.Builder(mServer.getBaseUrl(), RuntimeEnvironment.getApplication());
        TestObserver<BaseDeviceBridge> observer = new DeviceBridgeImpl(builder).observeDevice().test();
        waitFor(() -> {
            try {
                return observer.await(1, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        observer.assertNoErrors();
    }

    /** Sends one command to the stand-in as a client would; gives group 1 of pattern in the reply. */
    public String query(String cmd, String pattern) {
        try (InputStream in = new URL(mServer.getBaseUrl() + "/?custom=1&cmd=" + cmd).openStream()) {
            Matcher m = Pattern.compile(pattern).matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? m.group(1) : null;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The device's recording time in seconds, 0 while it is not recording. */
    public int recTime() {
        return Integer.parseInt(query("2016", "<Value>(\\d+)"));
    }

    /**
     * Runs the main looper until done holds, the phone being on the camera's Wi-Fi: each network
     * callback the app registers is answered with a Wi-Fi network.
     */
    public static void waitOnWifi(BooleanSupplier done) {
        waitOnWifi(done, 30_000);
    }

    /** As waitOnWifi, for at most millis. */
    public static void waitOnWifi(BooleanSupplier done, long millis) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Set<NetworkCallback> answered = Collections.newSetFromMap(new IdentityHashMap<>());
        waitFor(() -> {
            for (NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                if (answered.add(callback)) {
                    callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), wifi);
                }
            }
            return done.getAsBoolean();
        }, millis);
    }

    /** Runs the main looper until done holds, for at most 30 s. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, 30_000);
    }

    /** Runs the main looper until done holds, for at most millis. */
    public static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
