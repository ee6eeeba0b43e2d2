/*
 * Turns a URL into the file name a download is stored under.
 */
package com.lornenex.app.lib.device.download;

public interface FileNameGenerator {

    String generateFileName(String url);

}
