/*
 * A stand-in for the platform's media framework behind MediaMetadataRetriever, which Robolectric
 * does not decode, as a Robolectric shadow: setDataSource hands the file or http URL on to Debian's
 * ffprobe for the duration, video size and rotation, and getScaledFrameAtTime asks Debian's ffmpeg
 * for the frame. Other calls keep Robolectric's own behaviour.
 */
package com.lornenex.app.lib.media.metadata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class ShadowFfprobeMetadataRetriever extends ShadowMediaMetadataRetriever {

    private String mSource;
    private final Map<Integer, String> mMetadata = new HashMap<>();

    @Implementation
    @Override
    protected void setDataSource(String path) {
        if (path == null || !path.contains("://") && !new File(path).isFile()) {
            throw new IllegalArgumentException("no such file: " + path);
        }
        String probe = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "format=duration:stream=width,height:stream_tags=rotate:stream_side_data=rotation",
                "-of", "default=noprint_wrappers=1", path), StandardCharsets.UTF_8);
        mMetadata.clear();
        for (String line : probe.split("\n")) {
            String[] kv = line.trim().split("=", 2);
            if (kv.length < 2 || kv[1].isEmpty() || kv[1].equals("N/A")) {
                continue;
            }
            switch (kv[0]) {
                case "duration":
                    put(MediaMetadataRetriever.METADATA_KEY_DURATION, Math.round(Double.parseDouble(kv[1]) * 1000));
                    break;
                case "width":
                    put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, Long.parseLong(kv[1]));
                    break;
                case "height":
                    put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, Long.parseLong(kv[1]));
                    break;
                case "TAG:rotate":
                    put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, Long.parseLong(kv[1]));
                    break;
                case "rotation":
                    // ffprobe gives the display matrix's counter-clockwise turn; Android the clockwise one.
                    put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, (360 - Math.round(Double.parseDouble(kv[1])) % 360) % 360);
                    break;
                default:
            }
        }
        mSource = path;
    }

    @Implementation
    @Override
    protected void setDataSource(String uri, Map<String, String> headers) {
        setDataSource(uri);
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        return mSource == null ? super.extractMetadata(keyCode) : mMetadata.get(keyCode);
    }

    /** A negative time picks the first frame; null when none can be read, as on a phone. */
    @Implementation
    @Override
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
        if (mSource == null) {
            return super.getScaledFrameAtTime(timeUs, option, dstWidth, dstHeight);
        }
        byte[] png;
        try {
            png = run("ffmpeg", "-v", "error", "-ss", String.valueOf(Math.max(timeUs, 0) / 1e6), "-i", mSource,
                    "-frames:v", "1", "-vf", "scale=" + dstWidth + ":" + dstHeight + ":force_original_aspect_ratio=decrease",
                    "-f", "image2pipe", "-c:v", "png", "-");
        } catch (RuntimeException e) {
            return null;
        }
        return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private void put(int key, long value) {
        mMetadata.put(key, String.valueOf(value));
    }

    /** The program's standard output; a failed run throws, as the platform's native calls do. */
    private static byte[] run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD)
                    .redirectInput(new File("/dev/null")).start();
            byte[] out;
            try (InputStream in = process.getInputStream()) {
                out = in.readAllBytes();
            }
            if (process.waitFor() != 0) {
                throw new RuntimeException(command[0] + " failed: exit " + process.exitValue());
            }
            return out;
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }
}
