package com.lornenex.app.lib.device.module;

/**
 * Marks one page of a group as already shown, so paging does not show it twice.
 */
public class QueryLog {
    private Long id;
    private String groupName;
    private int queryPage;

    public QueryLog() {
    }

    public QueryLog(Long id, String groupName, int queryPage) {
        this.id = id;
        this.groupName = groupName;
        this.queryPage = queryPage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getQueryPage() {
        return queryPage;
    }

    public void setQueryPage(int queryPage) {
        this.queryPage = queryPage;
    }

}
