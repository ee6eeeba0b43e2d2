/*
 * Plain entity for one logged device command, stored by UserActionInfoDao with createTime as its
 * primary key. It is filled by the seven-argument constructor or by the no-argument constructor
 * plus setters, and toString renders every field.
 */
package com.lornenex.app.lib.device.module;

/**
 * One command sent to the device, kept for the error report. state 1 means no notification followed it.
 */
public class UserActionInfo {
    /**
     * This is also the table key, so two actions created in the same millisecond cannot both be
     * inserted.
     */
    private long createTime;
    private String dateFormat;
    private String cmd;
    private int action;
    private String dataSource;
    private String content;
    /**
     * Per the class comment, 1 marks an action that no notification followed; other values are not
     * checked here.
     */
    private int state;

    public UserActionInfo() {
    }

    public UserActionInfo(long createTime, String dateFormat, String cmd, int action, String dataSource, String content, int state) {
        this.createTime = createTime;
        this.dateFormat = dateFormat;
        this.cmd = cmd;
        this.action = action;
        this.dataSource = dataSource;
        this.content = content;
        this.state = state;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // String fields are quoted and a null prints as null, so a null cmd shows as cmd='null'
        // while an empty one shows as cmd='', which lets the two cases be told apart.
        return "UserActionInfo{" +
                "createTime=" + createTime +
                ", dateFormat='" + dateFormat + '\'' +
                ", cmd='" + cmd + '\'' +
                ", action=" + action +
                ", dataSource='" + dataSource + '\'' +
                ", content='" + content + '\'' +
                ", state=" + state +
                '}';
    }

}
