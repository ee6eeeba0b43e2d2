/*
 * An InputStream base that can push its remaining bytes into a MessageDigest, one read() at a
 * time.
 */
package com.lornenex.app.lib.device.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public abstract class DigestingInputStream extends InputStream {

    public void updateDigest(MessageDigest digest) throws IOException {
        for (int b; (b = read()) != -1; ) {
            digest.update((byte) b);
        }
    }

    public void updateDigestLimited(MessageDigest digest, int limit) throws IOException {
        // Stops after limit bytes or at end of stream, whichever comes first; a limit of zero or
        // less feeds nothing.
        for (int i = 0, b; i < limit && (b = read()) != -1; i++) {
            digest.update((byte) b);
        }
    }
}
