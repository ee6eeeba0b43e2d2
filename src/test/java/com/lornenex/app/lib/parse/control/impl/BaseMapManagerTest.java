/*
 * Runs BaiduMapManagerNew on video files made by ffmpeg and checks the polyline on the map in its
 * DrivingInfo. Set-up creates the manager and sets the track colour and move icon before any
 * getDrivingInfo call. Each video has GPRMC sentences appended after the container data. Positions
 * are given in degrees and minutes, so 4807.0380,N is 48 + 7.0380/60 = 48.11730 degrees, and an S
 * hemisphere gives a negative latitude.
 */
package com.lornenex.app.lib.parse.control.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;

import app.control.impl.DeviceBridgeImplTest;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.lornenex.app.lib.device.bean.FileInfo;
import com.lornenex.app.lib.parse.AppResources;
import com.lornenex.app.lib.parse.control.entity.DrivingInfo;
import com.lornenex.app.lib.parse.control.map.baidu.BaiduMapManagerNew;
import com.lordenor.lib.net.AbNetDelegate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** GPS track of a recorded video: the sentences in the file become the track the map draws. */
@RunWith(RobolectricTestRunner.class)
public class BaseMapManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private BaseMapManager<?> maps;

    @Before
    public void setUp() {
        maps = new BaiduMapManagerNew(new AbNetDelegate.Builder(app));
        maps.onCreate(app, null);
        maps.setTrackColor(AppResources.ColorRes.track_color);
        maps.setMoveIcon(AppResources.DrawableRes.map_move);
    }

    /** A short video from ffmpeg with the given NMEA sentences after its boxes, as dashcams write them. */
    private FileInfo video(String name, String... sentences) throws Exception {
        File file = new File(folder.getRoot(), name);
        // ffmpeg must be on the PATH; the lavfi colour source produces a one-second black 64x36
        // clip.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=black:s=64x36:d=1",
                file.getPath()).redirectErrorStream(true).start();
        // A non-zero exit code fails the test before any sentence is written.
        assertEquals(0, ffmpeg.waitFor());
        // The sentences are joined with CRLF, encoded as ASCII and appended, so the file is a
        // complete video followed by text.
        Files.write(file.toPath(), String.join("\r\n", sentences).getBytes(StandardCharsets.US_ASCII),
                StandardOpenOption.APPEND);
        FileInfo info = new FileInfo();
        info.setName(name);
        info.setLocalPath(file.getPath());
        // The info points at the file on disk and is marked as a phone file.
        info.setSource("phone");
        return info;
    }

    private static Polyline track(DrivingInfo info) {
        // The map view is a group whose first child is the MapView; the first overlay on that map
        // is the track.
        MapView map = (MapView) ((ViewGroup) info.getMapView()).getChildAt(0);
        return (Polyline) map.getMap().getOverlays().get(0);
    }

    @Test
    public void gpsSentencesOfVideoBecomeTrackOnMap() throws Exception {
        FileInfo video = video("2024_0101_120000_001F.MP4",
                "$GPRMC,120000.00,A,4807.0380,N,01131.0000,E,10.0,84.4,010124,,,A*6A",
                "$GPRMC,120001.00,A,4807.0440,N,01131.0120,E,10.0,84.4,010124,,,A*6A",
                "$GPRMC,120002.00,A,4807.0500,N,01131.0240,E,10.0,84.4,010124,,,A*6A");

        Polyline track = track(DeviceBridgeImplTest.await(maps.getDrivingInfo(video)).values().get(0));

        assertEquals(3, track.getPoints().size());
        // 01131.0000,E gives 11 + 31/60 = 11.51667; the third fix, 4807.0500, gives 48 + 7.05/60 =
        // 48.11750.
        assertEquals(48.11730, track.getPoints().get(0).latitude, 1e-4);
        assertEquals(11.51667, track.getPoints().get(0).longitude, 1e-4);
        assertEquals(48.11750, track.getPoints().get(2).latitude, 1e-4);
    }

    @Test
    public void trackIsKeptAfterFirstParse() throws Exception {
        FileInfo video = video("2024_0101_130000_002F.MP4",
                "$GPRMC,130000.00,A,3347.0000,S,15112.0000,E,0.0,0.0,010124,,,A*6A",
                "$GPRMC,130001.00,A,3347.0060,S,15112.0060,E,0.0,0.0,010124,,,A*6A");
        DeviceBridgeImplTest.await(maps.getDrivingInfo(video)).assertNoErrors();
        // With the file deleted, the second call can only return the track from the first parse.
        new File(video.getLocalPath()).delete();

        Polyline track = track(DeviceBridgeImplTest.await(maps.getDrivingInfo(video)).values().get(0));

        assertEquals(2, track.getPoints().size());
        // 3347.0000,S gives -(33 + 47/60) = -33.78333.
        assertEquals(-33.78333, track.getPoints().get(0).latitude, 1e-4);
    }

    @Test
    public void videoWithoutValidFixGivesNoMap() throws Exception {
        FileInfo video = video("2024_0101_140000_003F.MP4",
                "$GPRMC,140000.00,V,,,,,,,010124,,,N*6A");

        DrivingInfo info = DeviceBridgeImplTest.await(maps.getDrivingInfo(video)).values().get(0);

        // Without a valid fix, no map view is added to the container.
        assertEquals(0, info.getMapView().getChildCount());
    }
}
