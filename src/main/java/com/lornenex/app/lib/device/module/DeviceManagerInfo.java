package com.lornenex.app.lib.device.module;

/**
 * Which device manager was detected last (manager) and whether downloads go over the phone network (useNet).
 */
public class DeviceManagerInfo {
    private Long id;
    private int manager;
    private int useNet;

    public DeviceManagerInfo() {
    }

    public DeviceManagerInfo(Long id, int manager, int useNet) {
        this.id = id;
        this.manager = manager;
        this.useNet = useNet;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    public int getUseNet() {
        return useNet;
    }

    public void setUseNet(int useNet) {
        this.useNet = useNet;
    }

}
