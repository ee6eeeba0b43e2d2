/*
 * Exercises FileDownloader directly, and then through DownloadFileService's AIDL binder, against a
 * DashcamServer whose card the test fills. Each test starts from a file database that holds one
 * camera row queued for download: use action 2, with its absolute path set to the server URL of
 * MOVIE. The resume test seeds a partial cache file named from the URL by Md5FileNameGenerator
 * plus ".download". The service test leaves the card empty, so the server has no file to send.
 */
package com.lornenex.app.lib.device.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.lornenex.app.lib.device.aidl.IDownloadCallback;
import com.lornenex.app.lib.device.aidl.IDownloadService;
import com.lornenex.app.lib.device.bean.FileInfo;
import com.lornenex.app.lib.device.dao.FileInfoDao;
import com.lornenex.app.lib.device.db.DashcamManagerDatabase;
import com.lornenex.app.lib.device.service.DownloadFileService;
import com.lordenor.lib.net.AbNetDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.control.impl.DeviceBridgeImplTest;
import stubs.dashcam.DashcamRule;

/** Downloads from the camera's card: a partial file resumes; a file the camera no longer has stops the run. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private static final String MOVIE = "2024_0101_120000_001F.MP4";

    @Rule
    public DashcamRule dashcam = new DashcamRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> errors = new ArrayList<>();
    private FileInfoDao dao;
    private String url;

    @Before
    public void setUp() {
        // Clearing the DAO first makes the inserted row the only one that the downloader or the
        // service can pick up.
        dao = DashcamManagerDatabase.Companion.getDatabase(app).getFileManagerInfoDao();
        dao.deleteAll();
        url = dashcam.server().getBaseUrl() + "/Novatek/Movie/" + MOVIE;
        // The camera list row the user picked for download (use action 2).
        FileInfo row = new FileInfo();
        // The id joins the name, the parent folder id and the folder id with '#', matching the
        // values set below.
        row.setId(MOVIE + "#20#201");
        row.setName(MOVIE);
        row.setAbsolutePath(url);
        row.setMediaType(1);
        row.setFolderId(201);
        row.setParentFolderId(20);
        // The folder path sets the subfolder of the phone copy; the resume test expects the copy
        // under Downloads/VIDEO/NORMAL.
        row.setFolderPath("VIDEO/NORMAL");
        row.setSource("device");
        row.setUseAction(2);
        dao.insert(row);
    }

    @Test
    public void partialDownloadResumesFromWhereItStopped() throws Exception {
        File movies = new File(dashcam.card(), "Novatek/Movie");
        movies.mkdirs();
        // The camera copy is the ten bytes "0123456789".
        Files.write(new File(movies, MOVIE).toPath(), "0123456789".getBytes());
        // An earlier run stopped after four bytes.
        File cache = AppDirs.INSTANCE.cacheDir(app);
        cache.mkdirs();
        // The cache file gets the name the downloader derives from the same URL, plus ".download",
        // so the downloader finds it as the partial copy.
        Files.write(new File(cache, new Md5FileNameGenerator().generateFileName(url) + ".download").toPath(),
                "abcd".getBytes());

        AbNetDelegate.Builder builder = new AbNetDelegate.Builder(dashcam.server().getBaseUrl(), app);
        // The listener does nothing; the test checks only that the returned stream completes and
        // what was written.
        DeviceBridgeImplTest.await(new FileDownloader(builder).startDownload(new DownloadListener() {
            @Override
            public void onProgress(FileInfo fileInfo) {
            }

            @Override
            public void onMaxProgress(int maxProgress) {
            }

            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onDownloadError(FileInfo fileInfo, Exception e) {
            }
        })).assertComplete();

        File target = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "VIDEO/NORMAL/" + MOVIE);
        // Worked example: the four cached bytes "abcd" are kept, and the download continues at
        // offset 4 with "456789" from the camera copy, giving "abcd456789". A fresh download would
        // give "0123456789".
        assertArrayEquals("abcd456789".getBytes(), Files.readAllBytes(target.toPath()));
        // After completion, the phone-file record found by name holds the target's absolute path
        // as its local path.
        assertEquals(target.getAbsolutePath(), dao.findPhoneFileByName(MOVIE).getLocalPath());
    }

    @Test
    public void fileGoneFromCameraStopsTheServiceAndUnqueuesIt() throws Exception {
        // The service is created in-process; asInterface wraps the binder that onBind returns.
        DownloadFileService service = Robolectric.buildService(DownloadFileService.class).create().get();
        IDownloadService binder = IDownloadService.Stub.asInterface(service.onBind(new Intent()));
        binder.registerCallback(new IDownloadCallback.Stub() {
            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onDownloadError(String message, FileInfo fileInfo) {
                // Error messages are collected here for the checks after the wait.
                errors.add(message);
            }

            @Override
            public void onDownloadProgress(FileInfo fileInfo) {
            }

            @Override
            public void onDownloadedCount(int count, int total) {
            }

            @Override
            public void onMaxProgress(int maxProgress) {
            }
        });

        binder.startDownload();

        // Both conditions are polled because the error callback and the removal of the row from
        // the use-action 2 queue happen asynchronously.
        DashcamRule.waitFor(() -> !errors.isEmpty() && dao.findByUseAction(2).isEmpty());
        // The card has no copy of MOVIE, so the server's 404 status appears in the message, and no
        // phone copy is recorded.
        assertTrue(errors.get(0).contains("404"));
        assertNull(dao.findPhoneFileByName(MOVIE));
    }
}
