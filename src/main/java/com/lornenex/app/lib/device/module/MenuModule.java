/*
 * Maps one menu item from XML with Simple XML: an int Cmd plus an inline list of Option entries,
 * each a pair of String Cmd and Index. Equality and hashing use Cmd alone, so sets or lookups
 * treat items with the same command number as one item whatever their options.
 */
package com.lornenex.app.lib.device.module;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class MenuModule {

    @Element(name = "Cmd", required = false)
    private int Cmd;
    @ElementList(entry = "Option", inline = true, required = false)
    private List<MenuModuleOption> Option;


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MenuModule menuModule = (MenuModule) obj;
        // Options are ignored here, so two items with the same Cmd but different option lists are
        // equal.
        return Cmd == menuModule.Cmd;

    }

    public int getCmd() {
        return Cmd;
    }

    public List<MenuModuleOption> getOption() {
        return Option;
    }

    @Override
    public int hashCode() {
        // Returns Cmd unchanged, which is consistent with equals since equal items share the same
        // Cmd.
        return Cmd;
    }

    public void setCmd(int Cmd) {
        this.Cmd = Cmd;
    }

    public void setOption(List<MenuModuleOption> Option) {
        this.Option = Option;
    }

    /**
     * Here Cmd is a String, unlike the int Cmd of the enclosing item.
     */
    public static class MenuModuleOption {
        @Element(name = "Cmd", required = false)
        private String Cmd;
        @Element(name = "Index", required = false)
        private String Index;

        public String getCmd() {
            return Cmd;
        }

        public String getIndex() {
            return Index;
        }

        public void setCmd(String Cmd) {
            this.Cmd = Cmd;
        }

        public void setIndex(String Index) {
            this.Index = Index;
        }
    }
}
