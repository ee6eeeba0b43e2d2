package com.lornenex.app.lib.device.module;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Reply to the command list query: every Cmd element is one command the device supports.
 */
@Root(name = "Function", strict = false)
public class DvrInfoCmdList {

    @ElementList(entry = "Cmd", inline = true, required = false)
    private List<String> cmd = new ArrayList<>();

    public List<String> getCmd() {
        return cmd;
    }

    public void setCmd(List<String> cmd) {
        this.cmd = cmd;
    }
}
