/*
 * Maps a Function reply holding repeated Cmd and Status elements into two separate string lists.
 * Both lists are inline and, lacking a required flag of false, take Simple XML's default of
 * required.
 */
package com.lornenex.app.lib.device.module;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class WiFiMenuValueInfo {

    @ElementList(entry = "Cmd", inline = true)
    private List<String> Cmd;
    @ElementList(entry = "Status", inline = true)
    private List<String> Status;

    public List<String> getCmd() {
        return Cmd;
    }

    public List<String> getStatus() {
        return Status;
    }

    public void setCmd(List<String> Cmd) {
        this.Cmd = Cmd;
    }

    public void setStatus(List<String> Status) {
        this.Status = Status;
    }
}
