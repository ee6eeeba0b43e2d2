/*
 * XML root LIST holding two optional live-view link strings. The @Element annotations give no
 * name, so Simple XML matches the field names MovieLiveViewLink and PhotoLiveViewLink.
 */
package com.lornenex.app.lib.device.module;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 行车记录仪 视频预览
 */
@Root(name = "LIST")
public class PreviewVideoUrlInfo {
    /**
     * Optional, so a response carrying only the photo link still parses and leaves this field
     * null.
     */
    @Element(required = false)
    private String MovieLiveViewLink;
    @Element(required = false)
    private String PhotoLiveViewLink;

    public String getMovieLiveViewLink() {
        return MovieLiveViewLink;
    }

    public String getPhotoLiveViewLink() {
        return PhotoLiveViewLink;
    }

    public void setMovieLiveViewLink(String movieLiveViewLink) {
        MovieLiveViewLink = movieLiveViewLink;
    }

    public void setPhotoLiveViewLink(String photoLiveViewLink) {
        PhotoLiveViewLink = photoLiveViewLink;
    }
}
