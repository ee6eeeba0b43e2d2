/*
 * Root of an XML file listing whose ALLFile entries each become a DvrFileInfo; strict=false lets
 * unknown elements be ignored.
 */
package com.lornenex.app.lib.device.module;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DvrFileListInfo {

    /**
     * Inline means entries sit directly under the root with no wrapper element; if none appear the
     * list stays null rather than empty.
     */
    @ElementList(inline = true, entry = "ALLFile", name = "ALLFile", required = false)
    private List<DvrFileInfo> ALLFile;

    public List<DvrFileInfo> getALLFile() {
        return ALLFile;
    }

    public void setALLFile(List<DvrFileInfo> ALLFile) {
        this.ALLFile = ALLFile;
    }
}
