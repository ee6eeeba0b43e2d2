/*
 * Drives the file manager activity under Robolectric against the dashcam rule's HTTP server and
 * card folder, covering camera listing, the phone album, downloads, the free-space check,
 * edit-mode selection and deletion. Each test first lays down real files, either on the rule's
 * card or under the app's Downloads folder, and only then connects and opens the screen. The
 * public helpers open, albumFile, files and tapFirst are also used by the photo viewer test, so
 * their waits and return values are part of that test's setup. Views are reached through the
 * fragment of the tab on screen, and background work is awaited by polling a condition until it
 * holds.
 */
package com.lornenex.pro.dvr.app.ui.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.lornenex.app.lib.device.bean.FileInfo;
import com.lornenex.app.lib.device.bean.FolderInfo;
import com.lornenex.app.lib.device.db.DashcamManagerDatabase;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.device.DeviceInfoAct;
import com.lornenex.pro.dvr.app.ui.dialog.FileDownloadDialogFrag;
import com.lornenex.pro.dvr.app.ui.file.adapter.FileListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.dashcam.DashcamRule;

/** The file manager screen against the dashcam stand-in: browse, album, download, delete. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActTest {

    /** The camera's card, as the live view opens the screen. */
    public static final FolderInfo CAMERA = new FolderInfo(20, -1, null, 1);
    /**
     * Its name follows the card's date and time naming, so the list orders it by that stamp
     * against the other files the tests add.
     */
    private static final String MOVIE = "2024_0101_120000_001F.MP4";
    /**
     * Every file written by these tests gets these same bytes, so a download can be checked by
     * comparing the copy to this array.
     */
    private static final byte[] BYTES = "moov-sample-bytes".getBytes();

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the folder chain first, since Files.write fails when the parent directory does not
     * exist, and overwrites any file already there.
     */
    private static File write(File dir, String name) throws Exception {
        dir.mkdirs();
        return Files.write(new File(dir, name).toPath(), BYTES).toFile();
    }

    private File sdFile(String folder, String name) throws Exception {
        // Paths are relative to the rule's card root, which the server lists and serves once the
        // test connects.
        return write(new File(dashcam.card(), folder), name);
    }

    /** A file the app keeps on the phone (downloaded earlier), under its Downloads folder. */
    public static File albumFile(String folder, String name) throws Exception {
        return write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), folder), name);
    }

    /** Opens the screen as the live view (camera folder) or the home screen (album, no folder) does. */
    public static FileManagerAct open(FolderInfo folder) {
        // The media read permissions are granted before the activity is built so the album can be
        // read without a permission prompt.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(app, FileManagerAct.class);
        // With no folder extra the screen opens the phone album; with one it browses that folder
        // on the camera.
        if (folder != null) {
            intent.putExtra("folder_info", folder);
        }
        FileManagerAct act = Robolectric.buildActivity(FileManagerAct.class, intent).setup().get();
        // Waits only until the tab's list has an adapter with at least one item, which may be a
        // header or the empty placeholder rather than a file.
        DashcamRule.waitFor(() -> adapter(act) != null && adapter(act).getItemCount() > 0);
        return act;
    }

    /** The list of the tab on screen. */
    private static RecyclerView list(FileManagerAct act) {
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which is
        // the position here; null comes back while the page or its view is not yet created.
        Fragment tab = act.getSupportFragmentManager().findFragmentByTag("f" + act.getCurrentTabPosition());
        return tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.recycler_file_list);
    }

    private static FileListAdapter adapter(FileManagerAct act) {
        RecyclerView list = list(act);
        return list == null ? null : (FileListAdapter) list.getAdapter();
    }

    /** The file items the tab on screen shows (group headers and the empty placeholder left out). */
    public static List<FileInfo> files(FileManagerAct act) {
        List<FileInfo> files = new ArrayList<>();
        FileListAdapter adapter = adapter(act);
        // The null check sits in the loop condition, so a list with no adapter yet gives an empty
        // result instead of failing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Only view type 2 is kept; files() treats the other types as headers and the
            // placeholder.
            if (adapter.getItem(i).getViewType() == 2) {
                files.add(adapter.getItem(i));
            }
        }
        return files;
    }

    /** Taps the first file of the tab; outside edit mode this opens it and gives the started screen. */
    public static Intent tapFirst(FileManagerAct act, int tab) {
        ((TabLayout) act.findViewById(R.id.tab_layout_folder)).getTabAt(tab).select();
        // Selecting a tab loads it in the background, so this waits for at least one file before
        // looking for a row to tap.
        DashcamRule.waitFor(() -> !files(act).isEmpty());
        FileListAdapter adapter = adapter(act);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getViewType() == 2) {
                list(act).findViewHolderForAdapterPosition(i).itemView.performClick();
                break;
            }
        }
        // Idling runs the work the click queued, such as starting the next screen;
        // getNextStartedActivity then gives null when nothing was started, as in edit mode.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(act).getNextStartedActivity();
    }

    /** Runs the main looper one task at a time until done holds, so nothing queued after that has run. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // A fixed 30 second limit; the assertion below fails the test once it is passed.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A zero time means the main looper has no task queued, so the thread sleeps briefly
            // to let background threads post work instead of spinning.
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
                Thread.sleep(10);
            } else {
                // Running exactly one task lets a test act between two posted tasks, which idle()
                // would run together.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private static List<String> names(FileManagerAct act) {
        List<String> names = new ArrayList<>();
        for (FileInfo file : files(act)) {
            names.add(file.getName());
        }
        return names;
    }

    /** Enters edit mode and taps the first file, as a user selects it. */
    private static void selectFirst(FileManagerAct act) {
        act.findViewById(R.id.tv_media_edit).performClick();
        tapFirst(act, 0);
    }

    @Test
    public void remoteFolderListsCameraFiles() throws Exception {
        sdFile("Novatek/Movie", MOVIE);
        sdFile("Novatek/Movie", "2024_0101_120100_002F.MP4");
        dashcam.connect();

        FileManagerAct act = open(CAMERA);

        // The later stamp (120100) comes first, so the list is newest first; the second item's
        // path is the server's base URL plus its card path.
        assertEquals(List.of("2024_0101_120100_002F.MP4", MOVIE), names(act));
        assertEquals(dashcam.server().getBaseUrl() + "/Novatek/Movie/" + MOVIE, files(act).get(1).getAbsolutePath());
    }

    @Test
    public void phoneAlbumListsDownloadsAndDropsUnfinishedOnes() throws Exception {
        File movie = albumFile("VIDEO/NORMAL", MOVIE);
        File partial = albumFile("VIDEO/NORMAL", "2024_0101_120100_002F.MP4.download");

        FileManagerAct act = open(null);

        // Only the finished file is listed, and the assertion after the next shows the unfinished
        // ".download" copy is deleted, not just hidden.
        assertEquals(List.of(MOVIE), names(act));
        assertEquals(movie.getAbsolutePath(), files(act).get(0).getLocalPath());
        assertFalse(partial.exists());
    }

    @Test
    public void downloadCopiesSelectedCameraFileIntoApp() throws Exception {
        sdFile("Novatek/Movie", MOVIE);
        dashcam.connect();
        // A system property is visible to the whole process, so it is cleared in the finally block
        // whatever the test outcome.
        System.setProperty("robolectric.bindRealServices", "true");
        // A second client keeps the download service alive when the dialog unbinds on completion.
        Intent service = new Intent("android.intent.action.file.download.service").setPackage(app.getPackageName());
        // The connection does nothing; only the binding matters, with BIND_AUTO_CREATE creating
        // the service if needed.
        app.bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        try {
            FileManagerAct act = open(CAMERA);
            selectFirst(act);

            act.findViewById(R.id.btn_file_download).performClick();

            // The copy is expected in the same VIDEO/NORMAL layout that albumFile uses for phone
            // files.
            File target = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "VIDEO/NORMAL/" + MOVIE);
            // Waits for both the copied file and the list row to gain a local path, since the two
            // are updated separately.
            DashcamRule.waitFor(() -> target.isFile() && files(act).get(0).getLocalPath() != null);
            assertArrayEquals(BYTES, Files.readAllBytes(target.toPath()));
            // The database record for the phone file must point at the same path as the file
            // written on disk.
            assertEquals(target.getAbsolutePath(), DashcamManagerDatabase.Companion.getDatabase(app)
                    .getFileManagerInfoDao().findPhoneFileByName(MOVIE).getLocalPath());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void downloadRefusedWhenPhoneHasUnder1GbFree() throws Exception {
        sdFile("Novatek/Movie", MOVIE);
        dashcam.connect();
        // 1000 blocks of 4,096 bytes is 4,096,000 bytes, well under the 1 GB the screen requires.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        FileManagerAct act = open(CAMERA);
        selectFirst(act);

        act.findViewById(R.id.btn_file_download).performClick();

        DashcamRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.alert_phone_space_less), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadGoesAheadWithBetween1And2GbFree() throws Exception {
        sdFile("Novatek/Movie", MOVIE);
        dashcam.connect();
        // 1.5 GB in 4 KB blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 366_211, 366_211, 366_211);
        FileManagerAct act = open(CAMERA);
        selectFirst(act);

        act.findViewById(R.id.btn_file_download).performClick();

        // Stops once the dialog is added, before it binds the download service.
        BooleanSupplier dialogShown = () -> act.getSupportFragmentManager().getFragments().stream()
                .anyMatch(tab -> tab.getChildFragmentManager().findFragmentByTag(FileDownloadDialogFrag.class.getName()) != null);
        // runUntil is used rather than idling the looper, which would run the queued work past the
        // dialog as well.
        runUntil(() -> dialogShown.getAsBoolean() || ShadowToast.getTextOfLatestToast() != null);
        // No toast at all means the space check did not refuse the download.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingEditModeFromTheNothingSelectedDialogFreesTheTabs() throws Exception {
        sdFile("Novatek/Movie", MOVIE);
        dashcam.connect();
        FileManagerAct act = open(CAMERA);
        // Edit mode is entered with nothing selected, so the download button opens the
        // nothing-selected dialog instead of starting anything.
        act.findViewById(R.id.tv_media_edit).performClick();

        act.findViewById(R.id.btn_file_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();

        // Tab 1 clickable again shows that cancelling the dialog left edit mode and released the
        // tabs.
        assertTrue(((TabLayout) act.findViewById(R.id.tab_layout_folder)).getTabAt(1).view.isClickable());
    }

    @Test
    public void deleteRemovesSelectedFileFromCameraCard() throws Exception {
        File movie = sdFile("Novatek/Movie", MOVIE);
        sdFile("Novatek/Movie", "2024_0101_120100_002F.MP4");
        dashcam.connect();
        FileManagerAct act = open(CAMERA);
        selectFirst(act);

        act.findViewById(R.id.btn_file_delete).performClick();
        // The delete only runs after the confirm button of the latest dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_sure).performClick();

        DashcamRule.waitFor(() -> files(act).size() == 1);
        // selectFirst picks the newest file, 120100_002F, so that is the file gone from the card
        // while MOVIE, held in the movie variable, is the one still listed.
        assertFalse(new File(movie.getParentFile(), "2024_0101_120100_002F.MP4").exists());
        assertEquals(List.of(MOVIE), names(act));
    }

    /** Picks the first file, runs undo on the screen, then picks the last file and deletes: only that one goes. */
    private void deleteAfterUndoingThePickOfTheFirst(Consumer<FileManagerAct> undo) throws Exception {
        // Written as in the delete test: the newer file is listed first and picked, and MOVIE ends
        // up in the last row.
        File kept = sdFile("Novatek/Movie", "2024_0101_120100_002F.MP4");
        File movie = sdFile("Novatek/Movie", MOVIE);
        dashcam.connect();
        FileManagerAct act = open(CAMERA);
        selectFirst(act);
        undo.accept(act);
        // The last row is MOVIE, the older file; if the undo failed the first pick would still be
        // selected and both files would be deleted.
        list(act).findViewHolderForAdapterPosition(adapter(act).getItemCount() - 1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        act.findViewById(R.id.btn_file_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_sure).performClick();

        // kept, the first pick, must still exist once the delete of MOVIE has finished.
        DashcamRule.waitFor(() -> !movie.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void selectAllThenNoneDropsTheEarlierPick() throws Exception {
        deleteAfterUndoingThePickOfTheFirst(act -> {
            // The selector is pressed twice: select all, then select none, which must clear the
            // earlier single pick too.
            act.findViewById(R.id.btn_file_selector).performClick();
            act.findViewById(R.id.btn_file_selector).performClick();
        });
    }

    @Test
    public void groupHeaderOnThenOffDropsTheEarlierPick() throws Exception {
        deleteAfterUndoingThePickOfTheFirst(act -> {
            // Position 0 is the group header; tapping it twice toggles the whole group on and off.
            list(act).findViewHolderForAdapterPosition(0).itemView.performClick();
            list(act).findViewHolderForAdapterPosition(0).itemView.performClick();
        });
    }

    @Test
    public void albumDeleteRemovesPhoneFile() throws Exception {
        File movie = albumFile("VIDEO/NORMAL", MOVIE);
        FileManagerAct act = open(null);
        selectFirst(act);

        act.findViewById(R.id.btn_file_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_sure).performClick();

        // The album had one file, so an empty list means its deletion has reached the screen.
        DashcamRule.waitFor(() -> files(act).isEmpty());
        assertFalse(movie.exists());
    }

    @Test
    public void backWhileThumbnailsLoadKeepsAppRunningAndShowsHome() throws Exception {
        sdFile("Novatek/Movie", "2024_0102_080000_010F.MP4");
        sdFile("Novatek/RO", "2024_0102_080100_011F.MP4");
        sdFile("Novatek/Photo", "2024_0102_080200_012.JPG");
        dashcam.connect();
        // The handler in place is kept so the finally block can restore it for later tests.
        Thread.UncaughtExceptionHandler acra = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // ACRA would end the process on a crash; the test keeps the crash to report it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The home screen is built and taken to stopped, as it is while the file manager sits
            // on top of it.
            ActivityController<DeviceInfoAct> home = Robolectric.buildActivity(DeviceInfoAct.class).setup().pause().stop();
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
            ActivityController<FileManagerAct> browser = Robolectric.buildActivity(FileManagerAct.class,
                    new Intent(app, FileManagerAct.class).putExtra("folder_info", CAMERA)).setup();
            FileManagerAct act = browser.get();
            // Back comes once the file's thumbnail is in and before the list has been told.
            runUntil(() -> !files(act).isEmpty() && files(act).get(0).getThumbnailPath() != null);

            ((TabLayout) act.findViewById(R.id.tab_layout_folder)).getTabAt(2).select();
            // The third tab is selected first, so back is pressed while the camera tab's thumbnail
            // work is still running.
            act.onBackPressed();
            assertTrue(act.isFinishing());
            // Lifecycle steps follow the platform order for finishing a screen: pause it, bring
            // home back to resumed, then stop and destroy the finished one.
            browser.pause();
            home.restart().start().resume();
            browser.stop().destroy();

            // The thumbnail batch ends within a few looper turns; the app must outlive it.
            long end = System.currentTimeMillis() + 2_000;
            DashcamRule.waitFor(() -> !crashes.isEmpty() || System.currentTimeMillis() > end);
            assertEquals(List.of(), crashes);
            assertTrue(home.get().findViewById(R.id.bt_main).isShown());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(acra);
        }
    }
}
