package com.lornenex.app.lib.novatek.control.module;

/**
 * One row of the bundled "yqcmd" table WiFiCommand: a symbolic action name and the device command
 * number it stands for.
 */
public class WiFiCommand {

    private String actionName;
    /** 指令编号 */
    private String actionVal;
    private Long createTime;

    public WiFiCommand(String actionName, String actionVal, Long createTime) {
        this.actionName = actionName;
        this.actionVal = actionVal;
        this.createTime = createTime;
    }

    public WiFiCommand() {
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionVal() {
        return actionVal;
    }

    public void setActionVal(String actionVal) {
        this.actionVal = actionVal;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
