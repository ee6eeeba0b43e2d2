/*
 * Reads an XML LIST element whose repeated File children each become one string in the list.
 */
package com.lornenex.app.lib.device.module;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST")
public class DeviceGPSFileInfo {
    /**
     * With inline set, the File entries sit directly under LIST without a wrapping list element.
     */
    @ElementList(entry = "File", inline = true, name = "File", required = false)
    private List<String> File;

    public List<String> getFile() {
        return this.File;
    }

    public void setFile(List<String> File) {
        this.File = File;
    }
}
