/*
 * A stand-in for the native library yqparse (with yqffmpeg) behind YQVideoParser, as a
 * Robolectric shadow. The track parsers read the NMEA RMC sentences ($GPRMC, $GNRMC) the video
 * file holds, one track point per sentence, and leave their decoding to the caller as the library
 * does; _travelInfo builds one record per valid sentence; _videoWidth asks Debian's ffprobe.
 */
package com.lornenex.app.lib.parse.control.impl;

import android.content.Context;

import com.lornenex.app.lib.parse.control.entity.AccSpeedInfo;
import com.lornenex.app.lib.parse.control.entity.GPSInfo;
import com.lornenex.app.lib.parse.control.entity.HDM7Message;
import com.lornenex.app.lib.parse.control.entity.OBDInfo;
import com.lornenex.app.lib.parse.control.entity.PoseInfo;
import com.lornenex.app.lib.parse.control.entity.VideoTrackInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(className = "com.lornenex.app.lib.parse.control.impl.YQVideoParser", isInAndroidSdk = false)
public class ShadowYQVideoParser {

    /** One RMC sentence up to its checksum; fields hold no '$', '*' or line breaks. */
    private static final Pattern RMC = Pattern.compile("\\$G[PNLAB]RMC,[^$*\\r\\n\\x00]*");
    /** The longest sentence NMEA allows; chunks overlap by this much so none is cut. */
    private static final int MAX_SENTENCE = 82;

    @Implementation
    protected void native_setup(Context context) {
    }

    @Implementation
    protected List<VideoTrackInfo> parseCommon(String videoPath) {
        return readTracks(videoPath);
    }

    @Implementation
    protected List<VideoTrackInfo> parseHisi(String videoPath) {
        return readTracks(videoPath);
    }

    @Implementation
    protected List<VideoTrackInfo> parseTS(String videoPath) {
        return readTracks(videoPath);
    }

    @Implementation
    protected ArrayList<HDM7Message> _travelInfo(String videoPath) {
        ArrayList<HDM7Message> messages = new ArrayList<>();
        for (String sentence : readSentences(videoPath)) {
            String[] fields = sentence.split(",", -1);
            if (fields.length < 9 || !"A".equals(fields[2])) {
                continue;
            }
            HDM7Message message = new HDM7Message();
            GPSInfo gpsInfo = new GPSInfo();
            gpsInfo.setNSInd(fields[4]);
            gpsInfo.setEWInd(fields[6]);
            gpsInfo.setLatitude(degrees(fields[3], "S".equals(fields[4])));
            gpsInfo.setLongitude(degrees(fields[5], "W".equals(fields[6])));
            gpsInfo.setSpeed(fields[7].isEmpty() ? "0" : String.format(Locale.US, "%.2f",
                    Double.parseDouble(fields[7]) * 1.852));
            message.setGpsInfo(gpsInfo);
            message.setObdInfo(new OBDInfo());
            message.setPoseInfo(new PoseInfo());
            message.setSpeedInfo(new AccSpeedInfo());
            messages.add(message);
        }
        return messages;
    }

    @Implementation
    protected int _videoWidth(String videoPath) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width", "-of", "csv=p=0", videoPath)
                    .redirectErrorStream(true)
                    .start();
            String out;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                out = reader.readLine();
            }
            process.waitFor();
            return out == null ? 0 : Integer.parseInt(out.trim());
        } catch (IOException | InterruptedException | NumberFormatException e) {
            return 0;
        }
    }

    private static List<VideoTrackInfo> readTracks(String videoPath) {
        List<VideoTrackInfo> tracks = new ArrayList<>();
        for (String sentence : readSentences(videoPath)) {
            VideoTrackInfo info = new VideoTrackInfo();
            info.setRmc(sentence);
            tracks.add(info);
        }
        return tracks;
    }

    /**
     * The RMC sentences of the file in order. A file that can't be read holds none.
     */
    private static List<String> readSentences(String videoPath) {
        List<String> sentences = new ArrayList<>();
        File file = new File(videoPath);
        if (!file.isFile()) {
            return sentences;
        }
        byte[] buffer = new byte[1 << 20];
        String carry = "";
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                String text = carry + new String(buffer, 0, read, StandardCharsets.ISO_8859_1);
                Matcher matcher = RMC.matcher(text);
                int consumed = 0;
                while (matcher.find()) {
                    // A sentence running into the chunk's end may go on in the next chunk.
                    if (matcher.end() == text.length()) {
                        break;
                    }
                    sentences.add(matcher.group());
                    consumed = matcher.end();
                }
                int keepFrom = Math.max(consumed, text.length() - MAX_SENTENCE);
                carry = text.substring(keepFrom);
            }
            Matcher last = RMC.matcher(carry);
            while (last.find()) {
                sentences.add(last.group());
            }
        } catch (IOException e) {
            sentences.clear();
        }
        return sentences;
    }

    /**
     * NMEA ddmm.mmmm as decimal degrees, e.g. "3130.5000" gives "31.508333".
     */
    private static String degrees(String value, boolean negative) {
        if (value.isEmpty()) {
            return "0";
        }
        double raw = Double.parseDouble(value);
        double degrees = (int) (raw / 100) + (raw - (int) (raw / 100) * 100) / 60;
        return String.format(Locale.US, "%.6f", negative ? -degrees : degrees);
    }
}
