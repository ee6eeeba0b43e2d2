/*
 * Names a file after the lowercase hex MD5 of its URL, keeping the URL's extension when it is
 * short.
 */
package com.lornenex.app.lib.device.download;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator implements FileNameGenerator {

    public static final int MAX_EXTENSION_LENGTH = 4;

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();

        for (byte b : bytes) {
            // A negative byte prints unsigned, so -1 gives ff; 16 digest bytes give 32 characters.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    public static String md5(String s) {
        try {
            // Every Java platform must supply MD5; the checked exception is rethrown unchecked.
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String generateFileName(String url) {
        String extension = getFileExtension(url);
        String fileName = md5(url);
        return TextUtils.isEmpty(extension) ? fileName : fileName + '.' + extension;
    }

    public final String getFileExtension(String url) {

        int i = url.lastIndexOf('.');
        int p = url.lastIndexOf('/');

        // only a dot in the last path segment with at most MAX_EXTENSION_LENGTH characters after it
        if (i != -1 && i > p && i + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            return url.substring(i + 1);
        }
        return "";
    }

}
