/*
 * Computes message digests, mostly MD5, over byte arrays or input streams and renders them as
 * lowercase hex. Every path gets a fresh MessageDigest from getDigest and digests through
 * digestBytes or digestStream. The hex variants then pass the raw digest through encodeHex,
 * returning chars, a String, or appending to a caller's StringBuilder, which is returned for
 * chaining.
 */
package com.lornenex.app.lib.device.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestUtils {

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};

    public static final String MD5_ALGORITHM = "MD5";

    public static StringBuilder appendHexDigest(String algorithm, InputStream src, StringBuilder builder) throws IOException {
        builder.append(streamToHexChars(algorithm, src));
        return builder;
    }

    public static StringBuilder appendHexDigest(String algorithm, byte[] src, StringBuilder builder) {
        builder.append(bytesToHexChars(algorithm, src));
        return builder;
    }

    public static StringBuilder appendMd5HexDigest(InputStream src, StringBuilder builder) throws IOException {
        return appendHexDigest(MD5_ALGORITHM, src, builder);
    }

    public static StringBuilder appendMd5HexDigest(byte[] src, StringBuilder builder) {
        return appendHexDigest(MD5_ALGORITHM, src, builder);
    }

    /**
     * A DigestingInputStream feeds itself byte by byte through updateDigest, and any other stream
     * is drained in 4096-byte chunks. The stream is left at its end and not closed. An empty
     * stream yields the digest of zero bytes.
     */
    public static byte[] digestStream(String algorithm, InputStream src) throws IOException {
        MessageDigest digest = getDigest(algorithm);
        if (src instanceof DigestingInputStream) {
            ((DigestingInputStream) src).updateDigest(digest);
            return digest.digest();
        }
        byte[] buffer = new byte[4096];
        for (int bytesRead; (bytesRead = src.read(buffer)) != -1; ) {
            digest.update(buffer, 0, bytesRead);
        }
        return digest.digest();
    }

    public static byte[] digestBytes(String algorithm, byte[] src) {
        return getDigest(algorithm).digest(src);
    }

    public static char[] streamToHexChars(String algorithm, InputStream src) throws IOException {
        return encodeHex(digestStream(algorithm, src));
    }

    public static char[] bytesToHexChars(String algorithm, byte[] src) {
        return encodeHex(digestBytes(algorithm, src));
    }

    public static String streamToHexString(String algorithm, InputStream src) throws IOException {
        return new String(streamToHexChars(algorithm, src));
    }

    public static String bytesToHexString(String algorithm, byte[] src) {
        return new String(bytesToHexChars(algorithm, src));
    }

    /**
     * Always returns 32 characters built from bs[0] through bs[15], the length of an MD5 digest.
     * An array shorter than 16 bytes throws ArrayIndexOutOfBoundsException, and bytes past index
     * 15 are not encoded.
     */
    public static char[] encodeHex(byte[] bs) {
        char[] chars = new char[32];
        for (int i = 0; i < chars.length; i += 2) {
            byte b = bs[i / 2];
            // The byte is sign-extended to int before the shift, so the mask is needed: for (byte)
            // 0xA7 the int is 0xFFFFFFA7, >>> 4 gives 0x0FFFFFFA, and & 0xf gives 10, which is
            // 'a'; b & 0xf gives 7, so the pair is "a7".
            chars[i] = HEX_DIGITS[(b >>> 0x4) & 0xf];
            chars[i + 1] = HEX_DIGITS[b & 0xf];
        }
        return chars;
    }

    /**
     * Each call returns a new instance, so callers never share digest state. An unknown algorithm
     * becomes an unchecked IllegalStateException carrying the original cause.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + algorithm + "\"", e);
        }
    }

    public static byte[] md5DigestStream(InputStream src) throws IOException {
        return digestStream(MD5_ALGORITHM, src);
    }

    public static byte[] md5DigestBytes(byte[] src) {
        return digestBytes(MD5_ALGORITHM, src);
    }

    public static String md5HexStream(InputStream src) throws IOException {
        return streamToHexString(MD5_ALGORITHM, src);
    }

    public static String md5HexBytes(byte[] src) {
        return bytesToHexString(MD5_ALGORITHM, src);
    }
}
