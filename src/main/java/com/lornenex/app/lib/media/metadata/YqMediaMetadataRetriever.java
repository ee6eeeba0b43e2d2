package com.lornenex.app.lib.media.metadata;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Reads a video's size and frames, from a local path or an http URL, through the platform
 * retriever. Metadata keys follow ffmpeg's names ("video_width", "video_height", "duration",
 * "rotate").
 */
public class YqMediaMetadataRetriever {

    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            mRetriever.setDataSource(path, new HashMap<>());
        } else {
            mRetriever.setDataSource(path);
        }
    }

    public Bundle getMetadata() {
        Bundle metadata = new Bundle();
        putInt(metadata, "video_width", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        putInt(metadata, "video_height", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        putInt(metadata, "duration", MediaMetadataRetriever.METADATA_KEY_DURATION);
        putInt(metadata, "rotate", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        return metadata;
    }

    private void putInt(Bundle metadata, String name, int key) {
        String value = mRetriever.extractMetadata(key);
        if (value != null) {
            try {
                metadata.putInt(name, Integer.parseInt(value.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * A negative time lets the retriever pick a representative frame.
     */
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        return mRetriever.getScaledFrameAtTime(timeUs, option, width, height);
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (Exception ignored) {
        }
    }
}
