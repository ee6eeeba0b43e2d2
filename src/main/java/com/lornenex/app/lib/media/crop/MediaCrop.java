/*
 * Forwards cancel and trim requests to the shared YQMediaCrop instance, creating it from the given
 * Context on first use.
 */
package com.lornenex.app.lib.media.crop;

import android.content.Context;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public class MediaCrop {

    /**
     * The context matters only if no instance exists yet; otherwise the existing one is cancelled
     * and this context is ignored.
     */
    public void cancel(Context context) {
        YQMediaCrop.getInstance(context).cancel();
    }

    public Observable<String> trimVideo(
            Context mContext,
            long startPosition,
            long endPosition,
            String inputVideoPath, String parentRootPath, String childPath
    ) {
        return YQMediaCrop.getInstance(mContext).trimVideo(
                startPosition, endPosition, inputVideoPath,
                parentRootPath, childPath
        );
    }

    public Observable<ExecuteProgress> trimVideo(
            Context mContext,
            List<String> cmds
    ) {
        return YQMediaCrop.getInstance(mContext).trimVideo(cmds);
    }
}
