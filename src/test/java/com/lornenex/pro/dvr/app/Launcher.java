package com.lornenex.pro.dvr.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenex.app.lib.device.config.DeviceConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.dashcam.DashcamServer;
import stubs.vendor.VendorServer;

/**
 * Starts the app as a phone would, with the dashcam and vendor stand-ins on 127.0.0.1, and prints the
 * screen it lands on. Run: mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Rule
    public TemporaryFolder sd = new TemporaryFolder();
    @Rule
    public TemporaryFolder vendorFiles = new TemporaryFolder();

    /**
     * A phone creates the manifest's content providers as the process starts (the app's start-up
     * work runs in them); Robolectric creates them only when first queried.
     */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is built from its manifest class name and created with its own
            // ProviderInfo, as the system would do when the process starts.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    @Test
    public void launch() throws Exception {
        File movies = sd.newFolder("Novatek", "Movie");
        Files.write(new File(movies, "2024_0101_120000_001F.MP4").toPath(), new byte[1024]);
        Files.write(new File(movies, "2024_0101_120100_002F.MP4").toPath(), new byte[1024]);
        // The SD card root holds Novatek/Movie with two movies of 1024 bytes each.
        DashcamServer server = new DashcamServer(0, 3333, sd.getRoot());
        server.start();
        File firmware = vendorFiles.newFolder("firmware");
        // FW_2.bin is the firmware file the vendor server offers.
        Files.write(new File(firmware, "FW_2.bin").toPath(), new byte[1024]);
        VendorServer vendor = new VendorServer(0, firmware, vendorFiles.newFolder("logs"));
        vendor.start();
        try {
            // The constants are set before installProviders, so the start-up work already uses the
            // local servers.
            DeviceConstants.INSTANCE.setBASE_URL(server.getBaseUrl());
            DeviceConstants.INSTANCE.setVENDOR_URL(vendor.getBaseUrl());
            DeviceConstants.INSTANCE.setPING_HOST("127.0.0.1");
            // Registers 1,000,000 blocks for "/", all free and available, so storage checks see
            // free space.
            ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000);
            System.out.println("dashcam stand-in at " + server.getBaseUrl() + ", SD card " + sd.getRoot());
            System.out.println("vendor stand-in at " + vendor.getBaseUrl() + ", firmware " + firmware);
            installProviders();
            Application app = RuntimeEnvironment.getApplication();
            // The package's launch intent gives the first screen, as it would when started from a
            // phone's home screen.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            while (intent != null) {
                System.out.println("start " + intent.getComponent().getClassName());
                screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                // One second of main-looper time lets posted start-up work and delayed navigation
                // run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // A null next intent ends the loop, and screen is then the last activity that was
                // set up.
                intent = shadowOf(screen).getNextStartedActivity();
            }
            System.out.println("screen " + screen.getClass().getSimpleName() + ":");
            print(screen.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
            vendor.stop();
        }
    }

    /** Prints each shown view: class, id name, text or content description. */
    private static void print(View view, String indent) {
        // A hidden view returns before the recursion, so its whole subtree is left out.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // An id without a resource entry name falls back to being printed as a number.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (android.content.res.Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        // TextViews with empty text print no quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) {
            line.append(" [").append(view.getContentDescription()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of children is indented two more spaces.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
