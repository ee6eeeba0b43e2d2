/*
 * Builds the camera file list with FileManagerImpl from files the test writes onto the
 * DashcamServer card, then reads and deletes entries. Set-up connects to the dashcam and sets the
 * folder resource config before any list is built. load has to run first: it requests CAMERA's
 * child folders and then its file list, and only then can list look up folders 201, 202 and 203 by
 * id. Only entries with view type 2 are returned, so the other rows in a folder's list are never
 * counted.
 */
package com.lornenex.app.lib.novatek.control.impl.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Environment;

import com.lornenex.app.lib.device.bean.FileInfo;
import com.lornenex.app.lib.device.bean.FolderInfo;
import com.lornenex.app.lib.device.bean.FolderResConfig;
import com.lordenor.lib.net.AbNetDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

import app.control.impl.DeviceBridgeImplTest;
import stubs.dashcam.DashcamRule;

/** The camera file list as the app builds it from WIFIAPP_CMD_FILELIST, and deleting from it. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerImplTest {

    /**
     * The root folder handed to both list calls.
     */
    private static final FolderInfo CAMERA = new FolderInfo(20, -1, null, 1);

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private FileManagerImpl files;

    @Before
    public void setUp() {
        dashcam.connect();
        files = new FileManagerImpl(new AbNetDelegate.Builder(dashcam.server().getBaseUrl(), app));
        files.initFolderResConfig(new FolderResConfig(1, 2, 3));
    }

    private File cardFile(String folder, String name) throws Exception {
        File dir = new File(dashcam.card(), folder);
        dir.mkdirs();
        // Each card file is eight zero bytes; the written file is returned so tests can delete or
        // check it.
        return Files.write(new File(dir, name).toPath(), new byte[8]).toFile();
    }

    /** Loads the camera list, then gives the files of one of its folders (201 normal, 202 event, 203 photo). */
    private List<FileInfo> load(long folderId) {
        // concatMap starts the file list only after the folder list has emitted, so the folder ids
        // exist when the files are sorted into folders.
        DeviceBridgeImplTest.await(files.getChildFolderList(CAMERA).concatMap(f -> files.initFileList(CAMERA)))
                .assertComplete();
        return list(folderId);
    }

    private List<FileInfo> list(long folderId) {
        FolderInfo folder = files.getMFolderInfoImpl().getFolderById(folderId);
        List<FileInfo> result = new ArrayList<>();
        for (FileInfo file : DeviceBridgeImplTest.await(files.getFileList(folder)).values().get(0)) {
            // With this filter, a folder holding one file gives a list of size one.
            if (file.getViewType() == 2) {
                result.add(file);
            }
        }
        return result;
    }

    @Test
    public void filesGoToTheirTabsAndPhoneCopiesAreMarked() throws Exception {
        cardFile("Novatek/Movie", "2024_0101_120000_001F.MP4");
        cardFile("Novatek/RO", "2024_0101_120500_002F.MP4");
        cardFile("Novatek/Photo", "2024_0101_121000_003F.JPG");
        // A phone copy with the same name sits under Downloads/VIDEO/NORMAL.
        File copy = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "VIDEO/NORMAL/2024_0101_120000_001F.MP4");
        copy.getParentFile().mkdirs();
        Files.write(copy.toPath(), new byte[8]);

        List<FileInfo> normal = load(201);

        // Only the Movie-folder file lands in folder 201, and it carries the phone copy's path as
        // its local path.
        assertEquals(1, normal.size());
        assertEquals(copy.getAbsolutePath(), normal.get(0).getLocalPath());
        // Files from the RO folder go to 202, and photos go to 203 with media type 2.
        assertEquals("2024_0101_120500_002F.MP4", list(202).get(0).getName());
        assertEquals(2, list(203).get(0).getMediaType());
    }

    @Test
    public void deleteLeavesOutFilesTheCameraRefuses() throws Exception {
        File first = cardFile("Novatek/Movie", "2024_0101_120000_001F.MP4");
        File second = cardFile("Novatek/Movie", "2024_0101_120100_002F.MP4");
        List<FileInfo> normal = load(201);
        // The second file is gone from the card before the user deletes both.
        second.delete();

        // Both listed files are queued with action 1 before deleteFile runs.
        DeviceBridgeImplTest.await(files.addFileListToTask(normal, 1)).assertComplete();
        List<FileInfo> deleted = DeviceBridgeImplTest.await(files.deleteFile()).values().get(0);

        // Only the first file is reported deleted and is gone from the card; the refused second
        // file stays listed in folder 201.
        assertEquals(1, deleted.size());
        assertEquals(first.getName(), deleted.get(0).getName());
        assertFalse(first.exists());
        assertEquals(List.of(second.getName()), List.of(list(201).get(0).getName()));
    }

    @Test
    public void deleteWithNothingSelectedFails() {
        load(201);

        // With nothing queued, deleteFile fails with EmptyStackException instead of emitting an
        // empty list.
        DeviceBridgeImplTest.await(files.deleteFile()).assertError(EmptyStackException.class);
    }
}
