/*
 * Plain holder for the paging totals of the device file list, set through the three-argument
 * constructor or through setters after the no-argument one.
 */
package com.lornenex.app.lib.device.module;

/**
 * Page count (pageSize) and file total of the device file list.
 */
public class FilePageInfo {
    private long id;
    /**
     * Per the class comment this is a count of pages, not of items per page.
     */
    private int pageSize;
    private int total;

    public FilePageInfo() {
    }

    public FilePageInfo(long id, int pageSize, int total) {
        this.id = id;
        this.pageSize = pageSize;
        this.total = total;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
