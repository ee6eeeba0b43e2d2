package com.lornenex.app.lib.media.crop;

/**
 * One progress report of an ffmpeg task: its state, the percentage done and the media time
 * reached, in milliseconds.
 */
public class ExecuteProgress {
    private final int state;
    private final int progress;
    private final long progressTime;

    public ExecuteProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public long getProgressTime() {
        return progressTime;
    }

    @Override
    public String toString() {
        return "ExecuteProgress{state=" + state + ", progress=" + progress + ", progressTime=" + progressTime + '}';
    }
}
