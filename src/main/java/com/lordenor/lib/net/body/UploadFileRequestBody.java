/*
 * Wraps a file-backed request body so that writing it reports upload progress to a Handler.
 * writeTo routes every byte through a CountingSink. The sink counts each chunk and posts a
 * MSG_UPLOAD_PROGRESS Message: arg1 holds the total size in thousands of bytes and arg2 holds the
 * percentage. The total is read on the first write and cached in mContentLength, which the outer
 * body and its inner sink share. Content length and type are passed straight through from the
 * wrapped body.
 */
package com.lordenor.lib.net.body;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lordenor.lib.utils.BaseUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadFileRequestBody extends RequestBody {
    /**
     * Minimum gap in milliseconds, measured with uptimeMillis, between progress messages while the
     * throttled part of the upload runs.
     */
    private static final int minInterval = 300;

    private final RequestBody mRequestBody;

    private final Handler mHandler;

    /**
     * Total size divided by 1000; 0 means not yet read, and the first write fills it in.
     */
    private int mContentLength = 0;

    private static final String TAG = "UploadFileRequestBody";

    public UploadFileRequestBody(File file, Handler handler) {
        // The media type is always multipart/form-data, whatever the file holds.
        mRequestBody = RequestBody.create(file, MediaType.parse("multipart/form-data"));
        mHandler = handler;
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // A fresh CountingSink is made per writeTo call, so bytesWritten restarts from 0 if the
        // body is written again, while mContentLength keeps its cached value.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        mRequestBody.writeTo(bufferedSink);
        // 必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    public final class CountingSink extends ForwardingSink {
        public long bytesWritten = 0L;
        public long lastUpdateTime = 0L;

        public CountingSink(@NonNull Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(@NonNull Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);

            bytesWritten += byteCount;
            // Example: after 250,000 bytes writtenKBytes is 250; the integer cast drops any
            // remainder.
            int writtenKBytes = (int) (bytesWritten / 1000);
            if (mContentLength == 0) {
                mContentLength = (int) (contentLength() / 1000);
            }

            long now = SystemClock.uptimeMillis();
            // Only the first 100 KB, except the final write, are throttled to one message per
            // 300 ms; after that every write posts a message.
            if (writtenKBytes < 100) {
                // 限制进度条更新，减少消耗
                if (now - lastUpdateTime < minInterval && bytesWritten < contentLength()) {
                    return;
                }
                lastUpdateTime = now;
            }

            // Example: 40 of a 200 KB total gives 40.0 / 200 * 100 = 20; doing this in double
            // avoids the integer division 40 / 200, which would give 0.
            int percent = (int) (writtenKBytes * 1.0 / mContentLength * 100);

            Message msg = new Message();
            msg.arg1 = mContentLength;
            msg.arg2 = percent;
            msg.what = BaseUtils.MSG_UPLOAD_PROGRESS;
            // sendMessage only queues the message; the Handler delivers it on its own Looper's
            // thread, not on the thread that is writing the upload.
            mHandler.sendMessage(msg);
        }
    }
}
