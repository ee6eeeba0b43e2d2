/*
 * A stand-in for the native libraries yqffmpeg and yqvideo_crop behind YQMediaCrop, as a
 * Robolectric shadow. runFFmpegCmd hands the ffmpeg command line on to Debian's ffmpeg program,
 * reports its progress through YQMediaCrop.onProgressCallback as the library does, and returns
 * the final state; cancelTask stops the running program.
 */
package com.lornenex.app.lib.media.crop;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * runFFmpegCmd reads the merged output one character at a time. It takes the expected length from
 * -ss/-to, or else from the first Duration line, and reports each time= value as a percent.
 * cancelTask sets a flag and destroys the process, so the final state becomes cancel.
 */
@Implements(className = "com.lornenex.app.lib.media.crop.YQMediaCrop", isInAndroidSdk = false)
public class ShadowYQMediaCrop {
    private static final int STATE_RUNNING = 1;
    private static final int STATE_FINISH = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_CANCEL = 4;

    private static final String TIME = "(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)";
    private static final Pattern DURATION_LINE = Pattern.compile("Duration: " + TIME);
    private static final Pattern PROGRESS_LINE = Pattern.compile("time=" + TIME);

    private volatile Process mProcess;
    private volatile boolean mCancelled;

    @Implementation
    protected void native_setup(Context context) {
    }

    @Implementation
    protected int runFFmpegCmd(String[] commands) {
        mCancelled = false;
        List<String> command = Arrays.asList(commands);
        long total = rangeOf(command);
        int state;
        try {
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectInput(new File("/dev/null"))
                    .start();
            mProcess = process;
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                // ffmpeg ends its progress lines with '\r'.
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher duration = DURATION_LINE.matcher(line);
                if (total <= 0 && duration.find()) {
                    total = millis(duration);
                }
                Matcher progress = PROGRESS_LINE.matcher(line);
                if (progress.find()) {
                    long time = millis(progress);
                    // With -ss 00:00:10 and -to 00:00:40, total is 30000 ms, so time=00:00:15.00
                    // gives 15000*100/30000 = 50.
                    int percent = total > 0 ? (int) Math.min(100, time * 100 / total) : 0;
                    YQMediaCrop.onProgressCallback(percent, (int) time, STATE_RUNNING);
                }
                line.setLength(0);
            }
            int exit = process.waitFor();
            state = mCancelled ? STATE_CANCEL : exit == 0 ? STATE_FINISH : STATE_ERROR;
        } catch (IOException | InterruptedException e) {
            state = mCancelled ? STATE_CANCEL : STATE_ERROR;
        } finally {
            mProcess = null;
        }
        YQMediaCrop.onProgressCallback(state == STATE_FINISH ? 100 : 0, (int) Math.max(total, 0), state);
        return state;
    }

    @Implementation
    protected void cancelTask(int state) {
        mCancelled = true;
        Process process = mProcess;
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * The length the command asks for, from its -ss and -to values; 0 when it names no end.
     */
    private static long rangeOf(List<String> command) {
        int ss = command.indexOf("-ss");
        int to = command.indexOf("-to");
        if (to < 0 || to + 1 >= command.size()) {
            return 0;
        }
        long end = parse(command.get(to + 1));
        long start = ss >= 0 && ss + 1 < command.size() ? parse(command.get(ss + 1)) : 0;
        return Math.max(end - start, 0);
    }

    private static long parse(String value) {
        Matcher matcher = Pattern.compile(TIME).matcher(value);
        if (matcher.matches()) {
            return millis(matcher);
        }
        try {
            return (long) (Double.parseDouble(value) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long millis(Matcher matcher) {
        return Long.parseLong(matcher.group(1)) * 3600000 + Long.parseLong(matcher.group(2)) * 60000
                + Math.round(Double.parseDouble(matcher.group(3)) * 1000);
    }
}
