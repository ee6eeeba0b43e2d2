/*
 * Root LIST element of a menu response; its inline Item entries become MenuModule objects.
 * strict=false lets other elements be ignored, and without items the list stays null.
 */
package com.lornenex.app.lib.device.module;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST", strict = false)
public class MenuModuleList {

    @ElementList(entry = "Item", inline = true, required = false)
    private List<MenuModule> Item;

    public List<MenuModule> getItem() {
        return Item;
    }

    public void setItem(List<MenuModule> Item) {
        this.Item = Item;
    }
}
