/*
 * Request parameters for reading one loop's logs within a work version, paged by page and
 * pageSize. As an AuthEntity it reports the work id, so permission checks run against the owning
 * work rather than the loop.
 */
package com.fr.dp.devwork.instance.domain.entities;

import com.fr.dp.auth.domain.entities.AuthEntity;

public class LoopLogBean implements AuthEntity {
    private String workId;
    private String workVersion;
    private String loopId;
    private int page;
    private int pageSize;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWorkVersion() {
        return workVersion;
    }

    public void setWorkVersion(String workVersion) {
        this.workVersion = workVersion;
    }

    public String getLoopId() {
        return loopId;
    }

    public void setLoopId(String loopId) {
        this.loopId = loopId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns workId, not loopId; a null workId gives a null auth id.
     */
    @Override
    public String getAuthId() {
        return workId;
    }
}
