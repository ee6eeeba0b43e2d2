/*
 * Robolectric tests drive VideoEditAct on real clips made with the ffmpeg command line, so ffmpeg
 * and ffprobe must be on the PATH. setUp finishes a folder listing and calls VideoEditImpl.reset
 * before each test. video writes a test-pattern clip, edit opens the editor on it through a
 * FileInfo extra, and outputs lists the files under the app's Downloads/video folder, where the
 * trim test looks for its result. One test reaches the editor from the player's crop menu, one
 * checks the trimmed clip's length and the share intent, and one checks that unreadable input
 * leaves no file and starts nothing.
 */
package com.lornenex.pro.dvr.app.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.control.impl.DeviceBridgeImplTest;
import app.device.presenter.VideoEditImpl;
import app.filemanage.FolderPresenter;

import com.lornenex.app.lib.device.bean.FileInfo;
import com.lornenex.app.lib.device.bean.FolderInfo;
import com.lornenex.app.lib.device.factory.FileManagerFactory;
import com.lornenex.pro.dvr.app.Launcher;
import com.lornenex.pro.dvr.app.R;
import com.lornenex.pro.dvr.app.ui.file.FileManagerActTest;
import com.lordenor.lib.net.AbNetDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import stubs.dashcam.DashcamRule;

/** Trimming a phone video to the 30 s window with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActTest {

    /**
     * Gives each test a fresh root folder that is deleted afterwards; the trim test and the
     * broken-file test put their input files there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Launcher.installProviders();
        // The phone album the editor is reached from sets the file repository and its folders.
        new FolderPresenter(app);
        // The listing is awaited and must finish without an error, so it is complete before any
        // test starts.
        DeviceBridgeImplTest.await(FileManagerFactory.getFileManager(new AbNetDelegate.Builder(app))
                .getChildFolderList(new FolderInfo(10, -1, null, 1))).assertNoErrors();
        VideoEditImpl.reset();
    }

    /**
     * Runs a command with stderr merged into stdout and returns the first line it prints, or null
     * when it prints nothing; it waits for the process to end before returning.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line = out.readLine();
            process.waitFor();
            return line;
        }
    }

    /**
     * Opens the editor on a local file passed as a FileInfo under the "file_info" extra, with
     * source "phone" and folder "video"; setup() takes the activity through create, start and
     * resume, so its views exist when a test clicks.
     */
    private ActivityController<VideoEditAct> edit(File video) {
        FileInfo info = new FileInfo();
        info.setName(video.getName());
        info.setLocalPath(video.getPath());
        info.setFolderPath("video");
        info.setSource("phone");
        return Robolectric.buildActivity(VideoEditAct.class,
                new Intent(app, VideoEditAct.class).putExtra("file_info", info)).setup();
    }

    /**
     * listFiles gives null when the folder does not exist, for example when no trim has run, so an
     * empty array is returned and the length check in the broken-file test still works.
     */
    private static File[] outputs(Application app) {
        File[] files = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "video").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Makes a clip of the given length in dir under a fixed file name; mkdirs comes first because
     * ffmpeg does not create missing folders.
     */
    private static File video(File dir, int seconds) throws Exception {
        File video = new File(dir, "2024_0101_120000_001F.MP4");
        dir.mkdirs();
        // The lavfi testsrc source draws a 64x36 pattern at 5 frames per second for the given
        // time, so a 40 s clip has 200 frames and encodes quickly; with -v error, ffmpeg prints
        // nothing unless it fails.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=s=64x36:r=5:d=" + seconds, video.getPath());
        return video;
    }

    @Test
    public void cropInPlayerOpensEditorForVideoLongerThanFifteenSeconds() throws Exception {
        // A 20 s clip goes into the app's Downloads VIDEO/NORMAL folder; the test then opens the
        // file manager, taps its first item and starts the player with the intent that tap
        // produced.
        video(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "VIDEO/NORMAL"), 20);
        Intent intent = FileManagerActTest.tapFirst(FileManagerActTest.open(null), 0);
        VideoViewAct player = Robolectric.buildActivity(VideoViewAct.class, intent).setup().get();
        // The crop menu is used only after the player reports a duration above zero, that is, once
        // the clip is loaded.
        DashcamRule.waitFor(() -> player.getMediaControl().getDuration() > 0);

        player.onMenuClick(R.id.menu_crop);

        // Only the class of the started activity is checked, not the extras it was given.
        assertEquals(VideoEditAct.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneTrimsFirstThirtySecondsAndSharesResult() throws Exception {
        // A 40 s clip is longer than the window, so a 30 s result shows the editor cut the clip
        // rather than copying it.
        File video = video(folder.getRoot(), 40);
        VideoEditAct act = edit(video).get();

        act.findViewById(R.id.finishBtn).performClick();

        // Runs the main looper for at most 30 s, until the editor starts an activity, which is the
        // share step checked below.
        DashcamRule.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals(app.getString(R.string.finish), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser intent does.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The first entry in Downloads/video is taken as the trimmed clip; listFiles gives no
        // order, so this relies on the folder holding only that clip.
        File out = new File(outputs(app)[0].getPath());
        // The shared Uri must end in the name of the file the editor wrote.
        assertEquals(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment(), out.getName());
        // With these options, ffprobe prints the container duration as one bare number, such as
        // 30.000000, which run returns as its first line; if nothing is printed, run gives null
        // and parseDouble fails the test.
        double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", out.getPath()));
        // The one-second delta lets any duration from 29.0 to 31.0 pass.
        assertEquals(30, seconds, 1.0);
    }

    @Test
    public void fileThatIsNoVideoGivesNoResult() throws Exception {
        File video = new File(folder.getRoot(), "broken.mp4");
        // Three bytes give a file with a video name but no content that can be decoded.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        VideoEditAct act = edit(video).get();

        act.findViewById(R.id.finishBtn).performClick();
        // This is a fixed 5 s wait while the main looper keeps running, which gives the editor
        // time to fail or to write and start anything it would; the condition turns true only
        // after end.
        long end = System.currentTimeMillis() + 5_000;
        DashcamRule.waitFor(() -> System.currentTimeMillis() > end);

        assertEquals(0, outputs(app).length);
        // peek leaves any started activity queued; here it must find none.
        assertNull(shadowOf(act).peekNextStartedActivity());
    }
}
